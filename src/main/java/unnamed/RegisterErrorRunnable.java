/*
 * Deferred task holding a CreatePasswordActivity and an error so that
 * CreatePasswordActivity.onLoginError can be run later, such as after posting; both values are
 * fixed at construction.
 */
package unnamed;

import com.solmero.android.account.register.CreatePasswordActivity;


public final class RegisterErrorRunnable implements Runnable {

    private final CreatePasswordActivity activity;
    private final Throwable error;

    private RegisterErrorRunnable(CreatePasswordActivity activity, Throwable error) {
        this.activity = activity;
        this.error = error;
    }

    public static Runnable create(CreatePasswordActivity activity, Throwable error) {
        return new RegisterErrorRunnable(activity, error);
    }

    @Override
    public void run() {
        // Calls onLoginError, not onRegisterError, with the stored error.
        CreatePasswordActivity.onLoginError(this.activity, this.error);
    }
}
