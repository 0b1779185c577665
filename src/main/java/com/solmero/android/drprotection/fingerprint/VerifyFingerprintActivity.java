/*
 * Confirms the user's fingerprint and reports the outcome through the activity result. The stage
 * extra, defaulting to 1, picks the prompt text. Success finishes with RESULT_OK. Repeated
 * failures reported with code 7 swap the prompt for a notice dialog, while any other error is
 * shown as a toast and the prompt stays open. The cancel paths use finishWithError, which ends
 * with RESULT_CANCELED and an "extra_verify_fingerprint_error" of -1 or -2.
 */
package com.solmero.android.drprotection.fingerprint;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.solmero.android.component.BaseActivity;
import com.solmero.android.drprotection.R;

import unnamed.CommonDialog;
import unnamed.FingerprintAuthenticator;
import unnamed.FingerprintDialogNegativeListener;
import unnamed.FingerprintDialogPositiveListener;
import unnamed.PlainToast;

public class VerifyFingerprintActivity extends BaseActivity {
    private static final int STAGE_SET_NEW_GESTURE = 1;

    private static final int STAGE_SWITCH_TO_GESTURE = 2;

    private FingerprintDialogFragment fingerprintDialog;

    private int stage = STAGE_SET_NEW_GESTURE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means STAGE_SET_NEW_GESTURE.
        stage = getIntent().getIntExtra("extra_verify_fingerprint_stage", STAGE_SET_NEW_GESTURE);
        // 1 selects the set-new text, 2 the switch-to-gesture text, and any other value such as 3
        // the disable text.
        int content = stage == STAGE_SET_NEW_GESTURE
                ? R.string.drprotection_verify_fingerprint_dialog_set_new_content : stage == STAGE_SWITCH_TO_GESTURE
                ? R.string.drprotection_verify_fingerprint_dialog_switch_to_gesture
                : R.string.drprotection_verify_fingerprint_dialog_disable_content;

        // The negative button is routed back to this activity through the
        // FingerprintDialogPositiveListener helper.
        fingerprintDialog = FingerprintDialogFragment.newInstance(1)
                .setTitle(getString(R.string.drprotection_fingerprint_title))
                .setContent(getString(content))
                .setNegativeListener(FingerprintDialogPositiveListener.create(this));
        fingerprintDialog.setCancelable(false);
        fingerprintDialog.setCallback(new FingerprintAuthenticator.Callback() {
            @Override
            public void onSuccess() {
                // Success carries no data intent, only RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int code, String content) {
                // 7: 失败次数过多
                if (code == 7) {
                    showTooManyAttemptsDialog();
                } else {
                    PlainToast.show(VerifyFingerprintActivity.this, content);
                }
            }
        });
        fingerprintDialog.show(getSupportFragmentManager(), VerifyFingerprintActivity.class.getSimpleName());
    }

    private void showTooManyAttemptsDialog() {
        // The prompt is dismissed first so only the notice is on screen.
        fingerprintDialog.dismiss();
        CommonDialog ad = new CommonDialog(VerifyFingerprintActivity.this).setContent(R.string.drprotection_verify_fingerprint_dialog_failed_too_many_content)
                .setVisibleButtons(new int[] { DialogInterface.BUTTON_NEGATIVE }).setButtonText(DialogInterface.BUTTON_NEGATIVE, R.string.drprotection_message_i_know)
                .setClickListener(FingerprintDialogNegativeListener.create(this));
        ad.setTitle(getString(R.string.drprotection_verify_fingerprint_dialog_failed_too_many_title));
        ad.setOwnerActivity(VerifyFingerprintActivity.this);
        // The notice is skipped if the activity is already finishing, so no window is shown on a
        // closing activity.
        if (ad.getOwnerActivity() != null && !ad.getOwnerActivity().isFinishing()) {
            ad.show();
        }
    }

    private void onCancelDialogButton(DialogInterface dialog, int button) {
        // Only the negative button acts, ending with error code -1; other buttons leave the dialog
        // as it is.
        if (button == DialogInterface.BUTTON_NEGATIVE) {
            finishWithError(-1);
        }
    }

    public static void dispatchCancelDialogButton(VerifyFingerprintActivity activity, DialogInterface dialog, int button) {
        activity.onCancelDialogButton(dialog, button);
    }

    private void onStageDialogButton(DialogInterface dialog, int button) {
        // The dialog is dismissed for any button, but only the negative one finishes, with code
        // -2.
        dialog.dismiss();
        if (button == DialogInterface.BUTTON_NEGATIVE) {
            finishWithError(-2);
        }
    }

    public static void dispatchStageDialogButton(VerifyFingerprintActivity activity, DialogInterface dialog, int button) {
        activity.onStageDialogButton(dialog, button);
    }

    /**
     * Always RESULT_CANCELED, with the given code under "extra_verify_fingerprint_error" for the
     * caller to tell the cancel paths apart.
     */
    private void finishWithError(int errorCode) {
        Intent data = new Intent();
        data.putExtra("extra_verify_fingerprint_error", errorCode);
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
