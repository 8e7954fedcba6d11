/*
 * A full-screen activity version of the privacy consent prompt. It uses the same layout and the
 * same linked message as the dialog fragment. Back is ignored, and confirming saves the
 * "privacyShown" preference and finishes. There is no listener, so a caller learns of consent only
 * through that preference or when this activity returns.
 */
package com.rallelix.xiaomadaishou.main2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.util.StorageUtils;

public class PrivacyDialogActivity extends BaseActivity implements View.OnClickListener {
    private static final String MSG_1 = "　　请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了更好的向你提供服务，我们需要收集你的设备标识、操作日志等信息用于分析、优化应用性能。\n　　你可阅读";
    private static final String MSG_2 = "了解详细信息。如果你同意，请点击下面按钮开始接受我们的服务。";

    @Override
    protected String getPageTitle() {
        return "隐私对话框";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the dialog's layout, so it must contain the message and confirm views looked
        // up below.
        setContentView(R.layout.privacy_dialog);
        TextView txtMsg = (TextView) findViewById(R.id.privacy_dialog_message);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(MSG_1);
        int s1 = builder.length();
        builder.append("《服务协议》");
        // The span runs from s1 to the current length, so it covers exactly the appended title,
        // with no text on either side.
        builder.setSpan(new URLSpan("xmds://open/service"), s1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("和");
        s1 = builder.length();
        builder.append("《隐私政策》");
        builder.setSpan(new URLSpan("xmds://open/privacy"), s1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(MSG_2);
        txtMsg.setText(builder);
        // This makes the link spans respond to taps. Without it they would render but not react.
        txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
        Button btn = (Button) findViewById(R.id.privacy_dialog_confirm);
        if (btn != null) {
            btn.setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog can only be left by confirming
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.privacy_dialog_confirm) {
            // finish runs without setResult, so a caller that started this activity for a result
            // receives the default RESULT_CANCELED.
            StorageUtils.setPreference(this, "privacyShown", "true");
            finish();
        }
    }
}
