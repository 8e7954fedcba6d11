package com.rallelix.xiaomadaishou.main2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.util.StorageUtils;

public class PrivacyDialog extends DialogFragment implements View.OnClickListener {
    private static final String MSG_1 = "　　请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了更好的向你提供服务，我们需要收集你的设备标识、操作日志等信息用于分析、优化应用性能。\n　　你可阅读";
    private static final String MSG_2 = "了解详细信息。如果你同意，请点击下面按钮开始接受我们的服务。";
    /**
     * Optional. If it is null, confirming still saves the preference and dismisses the dialog, but
     * nothing else is notified.
     */
    private OnConfirmListener mOnConfirmListener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 lets the fragment pick the default theme for STYLE_NORMAL.
        setStyle(DialogFragment.STYLE_NORMAL, 0);
        // Back presses and outside taps cannot close the dialog, so the confirm button is the only
        // way out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.privacy_dialog, container, false);
        TextView txtMsg = (TextView) contentView.findViewById(R.id.privacy_dialog_message);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(MSG_1);
        // s1 records where the title starts, so the span covers only the bracketed text. It is
        // reused below for the second title.
        int s1 = builder.length();
        builder.append("《服务协议》");
        // EXCLUSIVE_EXCLUSIVE keeps the "和" appended right after the title out of the link span.
        builder.setSpan(new URLSpan("xmds://open/service"), s1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("和");
        s1 = builder.length();
        builder.append("《隐私政策》");
        builder.setSpan(new URLSpan("xmds://open/privacy"), s1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(MSG_2);
        txtMsg.setText(builder);
        // Without LinkMovementMethod, the URLSpans would still look like links but taps on them
        // would do nothing.
        txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
        View btnConfirm = contentView.findViewById(R.id.privacy_dialog_confirm);
        if (btnConfirm != null) {
            btnConfirm.setOnClickListener(this);
        }
        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.privacy_dialog_confirm) {
            // The flag is stored as the string "true", not a boolean. It is written before dismiss
            // and the callback, so the listener already sees it saved.
            StorageUtils.setPreference(getContext(), "privacyShown", "true");
            dismiss();
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm();
            }
        }
    }
}
