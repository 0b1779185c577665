/*
 * RxJava Action1 that casts each emitted item to User and forwards it to the static
 * LoginActivity.handleLoginSuccess with the captured activity. create is the only way to build
 * one.
 */
package unnamed;

import com.solmero.android.account.login.LoginActivity;
import com.solmero.android.user.User;

import rx.functions.Action1;

public final class UserInfoAction implements Action1 {

    private final LoginActivity activity;

    private UserInfoAction(final LoginActivity activity) {
        super();
        this.activity = activity;
    }

    public static Action1 create(final LoginActivity loginActivity) {
        return new UserInfoAction(loginActivity);
    }

    @Override
    public void call(final Object o) {
        LoginActivity.handleLoginSuccess(this.activity, (User)o);
    }
}
