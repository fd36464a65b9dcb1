/*
 * Shows a consent dialog that is not cancelable, has no title and no background dim, and offers
 * two paths: agree and refuse buttons, or links to read the terms. Its views, style, layout and
 * string ids are looked up by name through ResourceUtils once the dialog is first created. Tapping
 * a link in the tip text hides the tip layout and shows the detail layout filled with the matching
 * string resource, and the close image swaps back. Agree and refuse dismiss the dialog first, then
 * call the listener that was set, if any.
 */
package com.dalvilix.wd.meta;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ResourceUtils;

public class ProtocolDialog extends Dialog implements View.OnClickListener {
    private final String logTag = "ProtocolDialog";

    /**
     * Holds the tip text and buttons; shown by default and again after the close image is tapped.
     */
    private LinearLayout privacyTipLayout;

    private TextView tipsText;

    /**
     * Shown in place of the tip layout while the privacy policy or user agreement is being read.
     */
    private RelativeLayout privacyDetailLayout;

    private TextView privacyContentText;

    /**
     * String resource ids resolved in onCreate; the spans only read them when clicked, so they are
     * set before any click can happen.
     */
    int protocolContentId;
    int userAgreementContentId;

    private Context context;

    private ProtocolDialog.AgreeListener agreeListener;
    private ProtocolDialog.RefuseListener refuseListener;

    public interface AgreeListener {
        void onAgree(Dialog dialog);
    }

    public interface RefuseListener {
        void onRefuse(Dialog dialog);
    }

    /**
     * Returns this so the listener setters can be chained.
     */
    public ProtocolDialog setAgreeListener(ProtocolDialog.AgreeListener agreeListener) {
        this.agreeListener = agreeListener;
        return this;
    }

    public ProtocolDialog setRefuseListener(ProtocolDialog.RefuseListener refuseListener) {
        this.refuseListener = refuseListener;
        return this;
    }

    public ProtocolDialog(Context context) {
        // The dialog theme is resolved by style name at construction, before onCreate runs.
        super(context, ResourceUtils.getStyleId(context.getApplicationContext(), "protocolDialog"));
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Ids are compared with values looked up by name on each click, because they come from
        // ResourceUtils at runtime.
        int viewId = view.getId();
        if (viewId == ResourceUtils.getViewId(context.getApplicationContext(), "agree_button")) {
            // The dialog is dismissed before the callback, so a listener that shows another dialog
            // or finishes the activity finds this one already gone.
            dismiss();
            if (agreeListener != null) {
                agreeListener.onAgree(this);
            }
        } else if (viewId == ResourceUtils.getViewId(context.getApplicationContext(), "refuse_button")) {
            dismiss();
            if (refuseListener != null) {
                refuseListener.onRefuse(this);
            }
        } else if (viewId == ResourceUtils.getViewId(context.getApplicationContext(), "close_image")) {
            // Returns from the detail view to the tip view without closing the dialog.
            privacyTipLayout.setVisibility(View.VISIBLE);
            privacyDetailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Android requires requestFeature to be called before any content is set, so this step
        // must stay ahead of setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setDimAmount(0f);
        // With cancel turned off, back and outside touches do nothing, so the agree and refuse
        // buttons are the only ways to dismiss the dialog.
        setCancelable(false);

        int layoutId = ResourceUtils.getLayoutId(context.getApplicationContext(), "pld_233_dialog_protocol");
        setContentView(LayoutInflater.from(context).inflate(layoutId, null));

        tipsText = findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "tips_text"));
        privacyContentText = findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "privacy_content_text"));
        privacyTipLayout = findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "privacy_tip_layout"));
        privacyDetailLayout = findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "privacy_detail_layout"));
        ImageView refuseButton = findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "refuse_button"));
        ImageView agreeButton = findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "agree_button"));
        ImageView closeImage = findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "close_image"));

        // The movement method on tipsText is replaced by LinkMovementMethod in setupClickableText;
        // that class extends ScrollingMovementMethod, so the text still scrolls.
        tipsText.setMovementMethod(ScrollingMovementMethod.getInstance());
        privacyContentText.setMovementMethod(ScrollingMovementMethod.getInstance());

        protocolContentId = ResourceUtils.getStringId(getContext().getApplicationContext(), "protocol_content");
        userAgreementContentId = ResourceUtils.getStringId(getContext().getApplicationContext(), "user_agreement_content");

        // This must run after tipsText is found, since it sets that view's text and movement
        // method.
        setupClickableText();

        refuseButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    /**
     * Both labels must appear word for word in this text; if one is missing, indexOf returns -1
     * and setSpan throws IndexOutOfBoundsException.
     */
    private String tipText = "尊敬的用户，为了您能体验到完整的游戏服务，在游戏前，请点击" +
            "《隐私政策》、《用户协议》查看其全部内容并接受服务，如果您同意我们的服务协议，" +
            "请点击“同意”。";

    private String privacyPolicyLabel = "《隐私政策》";
    private String userAgreementLabel = "《用户协议》";

    private void setupClickableText() {
        // Only the first occurrence of each label is made clickable.
        int privacyPolicyIndex = tipText.indexOf(privacyPolicyLabel);
        int userAgreementIndex = tipText.indexOf(userAgreementLabel);

        SpannableString spannableString = new SpannableString(tipText);

        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUtils.e(logTag, "展示隐私政策内容");
                privacyTipLayout.setVisibility(View.GONE);
                privacyDetailLayout.setVisibility(View.VISIBLE);
                // setText with an int loads the string resource; here it loads the privacy policy
                // text.
                privacyContentText.setText(protocolContentId);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link red and underlined instead of using the theme's link colour.
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUtils.e(logTag, "展示用户协议内容");
                privacyTipLayout.setVisibility(View.GONE);
                privacyDetailLayout.setVisibility(View.VISIBLE);
                privacyContentText.setText(userAgreementContentId);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }
        };

        // Each span covers the label exactly. For a label of 6 characters found at index i, the
        // span runs from i up to but not including i + 6, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge out of the span.
        spannableString.setSpan(privacyPolicySpan, privacyPolicyIndex, privacyPolicyIndex + privacyPolicyLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(userAgreementSpan, userAgreementIndex, userAgreementIndex + userAgreementLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipsText.setText(spannableString);
        // Without LinkMovementMethod, taps are not passed to the ClickableSpans, so the labels
        // would not respond.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
