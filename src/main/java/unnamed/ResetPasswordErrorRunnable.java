/*
 * Holds an activity and an error until run() passes them to
 * ResetPasswordActivity.dispatchPostError. This lets the error be handled later from any place
 * that accepts a Runnable.
 */
package unnamed;

import com.solmero.android.account.register.ResetPasswordActivity;

public final class ResetPasswordErrorRunnable implements Runnable {
    private final ResetPasswordActivity activity;
    private final Throwable error;

    private ResetPasswordErrorRunnable(final ResetPasswordActivity activity, final Throwable error) {
        this.activity = activity;
        this.error = error;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static Runnable forActivityError(final ResetPasswordActivity activity, final Throwable e) {
        return new ResetPasswordErrorRunnable(activity, e);
    }

    @Override
    public void run() {
        ResetPasswordActivity.dispatchPostError(activity, error);
    }
}
