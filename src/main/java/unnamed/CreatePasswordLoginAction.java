/*
 * Wraps one CreatePasswordActivity in an Rx callback; create makes a new instance for each
 * activity, and each item received goes to the activity's static onLoginSuccess along with that
 * activity.
 */
package unnamed;

import com.solmero.android.account.register.CreatePasswordActivity;
import com.solmero.android.account.register.net.entity.UserInfoEntity;


import rx.functions.Action1;

/**
 * Success handler that hands the UserInfoEntity to onLoginSuccess on the bound activity.
 */
public final class CreatePasswordLoginAction implements Action1 {

    private final CreatePasswordActivity activity;

    private CreatePasswordLoginAction(CreatePasswordActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(CreatePasswordActivity activity) {
        return new CreatePasswordLoginAction(activity);
    }

    @Override
    public void call(Object entity) {
        // This is a raw Action1, so an item that is not a UserInfoEntity fails here with a
        // ClassCastException.
        CreatePasswordActivity.onLoginSuccess(this.activity, (UserInfoEntity) entity);
    }
}
