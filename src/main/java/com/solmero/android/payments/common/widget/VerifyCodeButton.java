/*
 * A button that runs a one-per-second resend countdown on a Handler and stays disabled until it
 * ends, then shows the refetch text. The remaining count lives inside the posted Runnable, so
 * stopping, detaching and reattaching all work on that one task. Detaching removes the pending
 * callback and marks it paused, and reattaching posts it again at once. Time spent detached does
 * not count toward the countdown.
 */
package com.solmero.android.payments.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.solmero.android.payments.R;

public class VerifyCodeButton extends Button {

    public VerifyCodeButton(Context context) {
        super(context);
    }

    @TargetApi(21)
    public VerifyCodeButton(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public VerifyCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created with the constructing thread's Looper, so the ticks run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable task;
    private boolean paused;

    public void startCountdown() {
        this.setEnabled(false);
        task = new Runnable() {
            // Pre-decremented before display, so the text goes from 60 down to 0, and one second
            // after 0 the button is enabled again.
            int count = 61;

            @Override
            public void run() {
                if (count > 0) {
                    setText(getContext().getString(R.string.resendAfterXMin, --count));
                    handler.postDelayed(this, 1000);
                } else {
                    task = null;
                    setEnabled(true);
                    setText(R.string.refetch);
                }
            }
        };
        handler.postDelayed(task, 0);
    }

    public void stopCountdown() {
        // Removes any pending tick so a finished countdown cannot re-disable or relabel the
        // button.
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
        setText(getContext().getString(R.string.refetch));
        setEnabled(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a countdown that a detach paused goes on; a running one keeps its pace.
        if (paused && task != null) {
            handler.removeCallbacks(task);
            handler.post(task);
        }
        paused = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // paused is set only when a countdown was running, so reattaching never starts one that
        // had ended or been stopped.
        if (task != null) {
            handler.removeCallbacks(task);
            paused = true;
        }
        super.onDetachedFromWindow();
    }
}
