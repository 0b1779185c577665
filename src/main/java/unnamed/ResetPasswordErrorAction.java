/*
 * Passes an Rx error callback to ResetPasswordActivity.dispatchOnError, with the activity bound
 * when the action is created.
 */
package unnamed;

import com.solmero.android.account.register.ResetPasswordActivity;

import rx.functions.Action1;

public final class ResetPasswordErrorAction implements Action1 {
    private final ResetPasswordActivity activity;

    private ResetPasswordErrorAction(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    public static Action1 forActivity(ResetPasswordActivity activity) {
        return new ResetPasswordErrorAction(activity);
    }

    @Override
    public void call(Object throwable) {
        // The raw Action1 receives an Object. It is cast to Throwable, so any other argument type
        // throws ClassCastException.
        ResetPasswordActivity.dispatchOnError(activity, (Throwable) throwable);
    }
}
