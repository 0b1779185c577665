/*
 * Rx error callback that sends any failure in the registration chain to
 * CreatePasswordActivity.onRegisterError for the captured activity.
 */
package unnamed;

import com.solmero.android.account.register.CreatePasswordActivity;


import rx.functions.Action1;

public final class RegisterErrorAction implements Action1 {

    private final CreatePasswordActivity activity;

    private RegisterErrorAction(CreatePasswordActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(CreatePasswordActivity activity) {
        return new RegisterErrorAction(activity);
    }

    @Override
    public void call(Object throwable) {
        // The element is cast to Throwable, the type Rx error callbacks receive.
        CreatePasswordActivity.onRegisterError(this.activity, (Throwable) throwable);
    }
}
