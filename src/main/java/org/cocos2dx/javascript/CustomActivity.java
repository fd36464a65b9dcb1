/*
 * Shows a closable screen with a title and scrollable text, choosing the age-rating tip or the
 * privacy policy from the integer "type" extra that start() puts on the launching intent.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ResourceUtils;
import com.tc.ltdmm.meta.R;

public class CustomActivity extends Activity {

    private static final String TAG = "PrivacyActivity";

    /**
     * Pass 1 for the age tip; any other value opens the privacy policy.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, CustomActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime; 0 means no such layout is packaged.
        int layoutId = ResourceUtils.getLayoutId(getApplicationContext(), "custom_activity_privacy");
        if (layoutId == 0) {
            LogUtils.e(TAG, "请导入隐私政策界面布局文件");
            // Returning here leaves the activity with no content view or close button, so the
            // screen stays blank.
            return;
        }
        setContentView(layoutId);
        // 标题
        TextView titleText = findViewById(ResourceUtils.getViewId(this, "privacy_title_text"));
        // 隐私政策内容
        TextView contentText = findViewById(ResourceUtils.getViewId(this, "privacy_content_text"));
        // 关闭图片
        ImageView closeImage = findViewById(ResourceUtils.getViewId(this, "privacy_close_image"));
        // Lets long text scroll inside the TextView itself.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // A missing extra defaults to 0, so it shows the privacy policy.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            // 适龄提示
            titleText.setText("适龄提示");
            contentText.setText(R.string.age_tip);
        } else {
            // 隐私政策
            titleText.setText("隐私政策");
            contentText.setText(R.string.protocol_content);
        }
        // 关闭按钮点击事件
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen.
                finish();
            }
        });
    }

}
