package com.solmero.android.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The payments module's countdown button with a send listener: a tap asks the listener to send a
 * code (the listener starts the countdown when it sends).
 */
public class VerifyCodeButton extends com.solmero.android.payments.common.widget.VerifyCodeButton {
    private OnSendListener onSendListener;

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (onSendListener != null) {
                onSendListener.onSend(this);
            }
        });
    }

    public void setOnSendListener(OnSendListener listener) {
        this.onSendListener = listener;
    }

    public interface OnSendListener {
        void onSend(VerifyCodeButton button);
    }
}
