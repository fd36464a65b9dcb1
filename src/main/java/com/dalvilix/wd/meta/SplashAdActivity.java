/*
 * Launch splash that holds back SDK start-up until privacy consent is given. onCreate either shows
 * the consent dialog or, once consent is stored, goes straight to initSdk. Agreeing stores the
 * flag in "233_wd_pref_file" and starts the SDK; refusing closes the activities in the task and
 * exits the process. When WD reports init, the activity opens the main page, unless it was started
 * through start with showSplashByInvoke true, in which case it only finishes.
 */
package com.dalvilix.wd.meta;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.BaseSplashAdActivity;
import com.dalvilix.wd.listener.WInitListener;
import com.dalvilix.wd.platform.WD;

public class SplashAdActivity extends BaseSplashAdActivity {

    private static final String logTag = "SplashAdActivity";

    //是否由主动调用显示闪屏
    private boolean showSplashByInvoke = false;

    private ProtocolDialog privacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //若Activity是被带到前台而非新建的，则直接关闭自己
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Finishing here skips both consent and SDK init for a splash that was only brought
            // back to the front.
            finish();
            return;
        }

        showSplashByInvoke = getIntent().getBooleanExtra("showSplashByInvoke", false);

        LogUtils.e(logTag, "mShowSplashByInvoke:" + showSplashByInvoke);

        boolean protocolShow = (boolean) SharedPrefsUtils.get(this, 
                "233_wd_pref_file", "233_privacy_show", false);

        if (!protocolShow) {
            //需要展示隐私协议
            showPrivacyDialog();
        } else {
            //不需要展示隐私协议,那么直接初始化sdk，进行下一步操作
            initSdk(false);
        }
    }

    private void showPrivacyDialog() {
        LogUtils.e(logTag, "需要展示隐私协议");
        // The dialog and its window settings are built once; a later call only shows the existing
        // instance again.
        if (privacyDialog == null) {
            privacyDialog = new ProtocolDialog(this);
            //点击Dialog外部不消失
            privacyDialog.setCanceledOnTouchOutside(false);
            //拦截返回键事件
            privacyDialog.setCancelable(false);

            privacyDialog.setRefuseListener(new ProtocolDialog.RefuseListener() {
                @Override
                public void onRefuse(Dialog dialog) {
                    privacyDialog.dismiss();
                    // finishAffinity closes this activity and the ones below it in the task before
                    // the process exits.
                    SplashAdActivity.this.finishAffinity();
                    LogUtils.e(logTag, "不同意隐私协议，退出游戏");
                    AppUtils.exitGameProcess(SplashAdActivity.this);
                }
            });

            privacyDialog.setAgreeListener(new ProtocolDialog.AgreeListener() {
                @Override
                public void onAgree(Dialog dialog) {
                    LogUtils.e(logTag, "用户点击同意隐私政策上报同意隐私");
                    // Storing true before initSdk makes later launches take the initSdk(false)
                    // branch in onCreate.
                    SharedPrefsUtils.put(SplashAdActivity.this, 
                            "233_wd_pref_file",
                            "233_privacy_show", true);
                    privacyDialog.dismiss();
                    //初始化sdk，准备下一步的启动
                    initSdk(true);
                }
            });
            //设置点击屏幕Dialog不消失
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.show();

            // The window is read after show. The dialog is centred and sized to the screen width
            // minus 200 px, so a 1080 px wide screen gives 880 px.
            Window window = privacyDialog.getWindow();

            window.setGravity(Gravity.CENTER);

            int width = getResources().getDisplayMetrics().widthPixels - 200;//设置宽度
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);

            window.setBackgroundDrawable(new BitmapDrawable());
        } else {
            privacyDialog.show();
        }
    }

    public static void start(Activity activity, boolean showSplashByInvoke) {
        Intent intent = new Intent(activity, SplashAdActivity.class);
        intent.putExtra("showSplashByInvoke", showSplashByInvoke);
        activity.startActivity(intent);
    }

    private void initSdk(boolean afterPrivacyDialog) {
        LogUtils.e(logTag, "initActivity");
        // The code and message passed to onInit are ignored; any outcome moves on to
        // jumpToNextPage.
        WD.initActivity(this, afterPrivacyDialog, new WInitListener() {
            @Override
            public void onInit(int code, String msg) {
                jumpToNextPage();
            }
        });
    }

    private void jumpToNextPage() {
        // A splash opened through start with true returns to the calling activity just by
        // finishing.
        if (!showSplashByInvoke) {
            LogUtils.e(logTag, "jump2NextPage---if");
            jump2MainPage();
            finish();
        } else {
            LogUtils.e(logTag, "jump2NextPage---else");
            finish();
        }
    }
}
