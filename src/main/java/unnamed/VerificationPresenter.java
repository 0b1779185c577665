/*
 * Connects the unlock screen to the login model. startLogin runs the saved-token unlock and
 * startPasswordLogin the password unlock, both first hiding the fingerprint prompt. Results return
 * through callbacks that show the keyboard and then either unlock the view or report the failure.
 * Password failures are posted to the main thread through InnerCallback.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Provide user login logic presenter
 */
public class VerificationPresenter {
    FingerprintUnlockContract.UnlockView loginView;
    Handler mainHandler;
    private FingerprintUnlockContract.UserRequests loginModel;
    private FingerprintUnlockContract.Action errorView;

    public VerificationPresenter(FingerprintUnlockContract.UnlockView loginView,
                                 FingerprintUnlockContract.UserRequests loginModel,
                                 FingerprintUnlockContract.Action errorView) {
        this.loginView = loginView;
        this.loginModel = loginModel;
        this.errorView = errorView;
        // Handler on the main looper, which InnerCallback uses to show password errors on the UI
        // thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void startLogin() {
        loginView.hideFingerprintPrompt();
        loginModel.loadUserInfo(new RequestCallbacks.ResultCallback() {
            @Override
            public void onSuccess(Object entity) {
                loginView.showKeyboard();
                loginView.onUnlocked();
            }

            @Override
            public void onError(Throwable throwable) {
                loginView.showKeyboard();
                // Token-unlock failures run errorView without the error itself; the throwable's
                // message is not shown.
                errorView.run();
            }
        });
    }

    public void onDialogClick(int which, String errorMessage) {
        // The negative button shows the fingerprint prompt again, the positive button does
        // nothing, and any other value, such as BUTTON_NEUTRAL, shows errorMessage.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            loginView.showFingerprintPrompt();
        } else if (which != DialogInterface.BUTTON_POSITIVE) {
            loginView.showError(errorMessage);
        }
    }

    public void startPasswordLogin(String verifyCodeEditable) {
        loginView.hideFingerprintPrompt();
        // Passes the typed text as the password; InnerCallback keeps this presenter to reach its
        // view and handler.
        loginModel.loadUserInfoFor(verifyCodeEditable, new InnerCallback(this));
    }
}
