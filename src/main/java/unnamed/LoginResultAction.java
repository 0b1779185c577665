/*
 * RxJava Action1 that casts each emitted item to EmptyEntity and hands it to the static
 * LoginActivity.refreshUser with the captured activity. create is the only way to build one, since
 * the constructor is private.
 */
package unnamed;

import com.solmero.android.account.login.LoginActivity;
import com.solmero.android.network.EmptyEntity;

import rx.functions.Action1;

public final class LoginResultAction implements Action1 {

    private final LoginActivity activity;

    private LoginResultAction(final LoginActivity activity) {
        super();
        this.activity = activity;
    }

    public static Action1 create(final LoginActivity loginActivity) {
        return new LoginResultAction(loginActivity);
    }

    @Override
    public void call(final Object o) {
        LoginActivity.refreshUser(this.activity, (EmptyEntity) o);
    }
}
