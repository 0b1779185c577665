/*
 * Dialog that shows a captcha image loaded from the server, lets the user type its text, and hands
 * non-empty input to the caller's CaptchaListener. onCreateDialog inflates the layout into
 * DialogViewHolder, which loads the image, wires the buttons and touch handler, and shows the
 * "title" argument as the message. Tapping the image reloads it, the positive button reports the
 * trimmed text without dismissing, and the negative button dismisses. setCallback must be called
 * before the dialog is created, because the image-load listener is taken from the callback each
 * time an image loads.
 */
package com.solmero.android.account.register;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.solmero.android.account.R;
import com.solmero.android.common.viewholder.AutomaticViewHolder;
import com.solmero.android.common.viewholder.Res;
import com.solmero.android.widgets.MyEditText;
import com.solmero.android.widgets.NetImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.AppLogger;
import unnamed.UrlUtils;

/**
 * 获取短信验证码的对话框.
 */
public class CaptchaDialogFragment extends DialogFragment {
    private String captchaInput;
    private DialogViewHolder viewHolder;
    private AlertDialog dialog;
    private CaptchaListener callback;
    private DismissListener dismissListener;

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must hold a bundle, since the title is read from it unconditionally.
        final String title = getArguments().getString("title");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View v = getActivity().getLayoutInflater().inflate(R.layout.drregister_dialog_captcha, null);
        viewHolder = new DialogViewHolder(v);
        viewHolder.showMessage(title);
        builder.setView(v);

        dialog = builder.create();
        Window window = dialog.getWindow();
        // Sets the enter/exit animation and requests a visible keyboard with pan adjustment so the
        // input stays on screen.
        window.getAttributes().windowAnimations = R.style.DR_Anim_Dialog;
        window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE | LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return dialog;
    }

    public void setCallback(CaptchaListener callback) {
        this.callback = callback;
    }

    /**
     * Notifies dismissListener, when one is set, on every dismissal, whether from the negative
     * button or from the caller.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    /*
     * 验证码输入完成
     */
    public interface CaptchaListener extends NetImageView.OnImageLoadSuccessListener {
        void onCaptchaEntered(String captcha);
    }

    public interface DismissListener {
        void onDismissed();
    }

    class DialogViewHolder extends AutomaticViewHolder implements View.OnClickListener, View.OnTouchListener {
        @Res
        private MyEditText editCaptcha;
        @Res
        private NetImageView imgCaptcha;
        @Res
        private TextView tvTip, tvMsg;
        @Res
        private Button btnNegative, btnPositive;

        public DialogViewHolder(View v) {
            super(v);
            loadCaptchaImage();
            editCaptcha.getEditText().setOnTouchListener(DialogViewHolder.this);
            imgCaptcha.setOnClickListener(DialogViewHolder.this);
            btnNegative.setOnClickListener(DialogViewHolder.this);
            btnPositive.setOnClickListener(DialogViewHolder.this);
        }

        /**
         * Each load builds the captcha URL through UrlUtils, re-attaches the callback as the image
         * listener and clears the tip text.
         */
        private void loadCaptchaImage() {
            imgCaptcha.setImageUrl(UrlUtils.buildUrl(getString(R.string.drregister_captcha)), false, 0);
            imgCaptcha.setOnImageLoadSuccessListener(callback);
            resetInput();
        }

        public void resetInput() {
            tvTip.setText("");
        }

        public void showMessage(CharSequence message) {
            tvMsg.setText(message);
        }

        @Override
        @Instrumented
        public void onClick(View src) {
            VdsAgent.onClick(this, src);
            if (callback == null) {
                AppLogger.log(CaptchaDialogFragment.class.getSimpleName(), "callBack is null");
            }
            if (src == imgCaptcha) {
                loadCaptchaImage();
            } else if (src == btnPositive) {
                // The input is trimmed, so whitespace-only text counts as empty and is ignored;
                // with a null callback the input is also dropped, after the log entry above.
                captchaInput = editCaptcha.getText().toString().trim();
                if (!TextUtils.isEmpty(captchaInput) && callback != null) {
                    callback.onCaptchaEntered(captchaInput);
                }
            } else if (src == btnNegative) {
                CaptchaDialogFragment.this.dismiss();
            }
        }

        /**
         * Any touch on the field clears the tip; returning false lets the EditText still handle
         * the touch.
         */
        @Override public boolean onTouch(View v, MotionEvent event) {
            resetInput();
            return false;
        }
    }
}
