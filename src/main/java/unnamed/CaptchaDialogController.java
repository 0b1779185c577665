/*
 * Runs the GeeTest captcha step for a screen. loadCaptcha shows a loading dialog and subscribes to
 * an init request, and the helper actions send its result to onGeeTestEntity and its error to
 * onCaptchaInitError. A non-null entity opens a GeeTestDialog whose callbacks are passed to the
 * caller's CaptchaDialogListener. A null entity or an error ends in onVerifyResult(false). The
 * dialog and subscription fields hold only the latest load.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import com.solmero.android.account.R;
import com.solmero.android.account.register.net.CaptchaRequest;
import com.solmero.android.account.register.net.entity.CaptchaModeEntity;
import com.solmero.android.account.register.net.entity.GeeTestEntity;

import rx.Observable;
import rx.Subscription;

public class CaptchaDialogController {

    private Activity activity;
    private CaptchaDialogListener listener;
    private CaptchaRequest captchaRequest;

    private GeeTestDialog captchaDialog;
    private Subscription subscription;
    private LoadingDialogManager progressHelper;


    public CaptchaDialogController(Activity activity, CaptchaDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
        captchaRequest = NetworkManager.getRetrofit().create(CaptchaRequest.class);
        progressHelper = new LoadingDialogManager(activity);
    }

    /**
     * Hides the loading dialog first, so it closes on both paths: the dialog opens, or the
     * listener gets false.
     */
    void onGeeTestEntity(GeeTestEntity geeTestEntity) {
        progressHelper.hide(true);
        if (geeTestEntity != null) {
            showGeeTestDialog(geeTestEntity.getChallenge(), geeTestEntity.getGt(), geeTestEntity.isSuccess());
        } else {
            listener.onVerifyResult(false);
        }
    }

    private void showGeeTestDialog(String challenge, String gt, boolean success) {
        captchaDialog = new GeeTestDialog(activity, gt, challenge, success);
        captchaDialog.setOwnerActivity(activity);
        captchaDialog.setOnCancelListener(CaptchaCancelListener.getInstance());
        captchaDialog.setListener(new GeeTestDialog.GeeTestDialogListener() {
            @Override
            public void onStarted() {
                // no action needed
            }

            @Override
            public void onLoadResult(Boolean hide) {
                listener.onVerifyResult(hide);
            }

            @Override
            public void onSuccess(boolean success, GeeTestResult geeTestResult) {
                // When success is false the GeeTestResult is never read, and onFallback is called
                // instead of onValidated.
                if (success) {
                    listener.onValidated(geeTestResult.challenge, geeTestResult.validate, geeTestResult.seccode);
                } else {
                    listener.onFallback();
                }
            }
        });
        captchaDialog.show();
    }

    void onCaptchaInitError(Throwable throwable) {
        // The throwable is not used. onInitFailed is posted through runOnUiThread because it hides
        // a dialog and calls the listener.
        activity.runOnUiThread(CaptchaRetryRunnable.create(this));
    }

    final void onInitFailed() {
        progressHelper.hide(true);
        listener.onVerifyResult(false);
    }

    /**
     * Dismisses only when all of these hold: the dialog is non-null, it has an owner activity that
     * is not finishing, and it is showing. A dialog with no owner activity set is left alone.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null) {
            if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * The old dialog is dismissed and the old subscription ended before the new request starts, so
     * an answer to an earlier load no longer reaches the callbacks.
     */
    public void loadCaptcha() {
        dismiss(captchaDialog);
        progressHelper.show(false);
        ViewUtils.unsubscribeIfNeeded(subscription);
        Observable<GeeTestEntity> observable;
        // A service set in AccountHelper.RequestHolder replaces the captchaInit request built from
        // captchaRequest.
        if (AccountHelper.RequestHolder.isServiceSet()) {
            observable = AccountHelper.RequestHolder.getService().fetchGeeTest();
        } else {
            observable = captchaInit();
        }
        subscription = observable.subscribe(CaptchaInitSuccessAction.create(this), CaptchaInitErrorAction.create(this));
    }

    /** Ends an init request still in flight, so that its answer reaches no screen that has gone. */
    public void release() {
        ViewUtils.unsubscribeIfNeeded(subscription);
    }

    private Observable<GeeTestEntity> captchaInit() {
        Observable<CaptchaModeEntity> observable = TokenLoginHelper.requestWithLogin("captchaInit",
                captchaRequest.captchaInit(activity.getString(R.string.drregister_api_captcha_init)));
        return observable.map(CaptchaModeGeeTestMapper.getInstance());
    }
    /**
     * onVerifyResult gets false on an init failure or a null entity, and it also carries the
     * dialog's onLoadResult value. onFallback follows a GeeTest check that reported no success.
     */
    public interface CaptchaDialogListener {
        void onValidated(String challenge, String validate, String seccode);

        void onVerifyResult(boolean value);

        void onFallback();
    }
}
