/*
 * Func1 at the end of the password chain: it passes each UserInfoEntity to
 * AccountLoginPresenter.handleUserInfo, which stores the session and emits the EmptyEntity seen by
 * PasswordUnlockSuccessAction.
 */
package unnamed;

import com.solmero.android.drprotection.net.UserInfoEntity;

import rx.Observable;
import rx.functions.Func1;

final class UserInfoEntityFunc implements Func1<UserInfoEntity, Observable> {
    private final AccountLoginPresenter presenter;

    private UserInfoEntityFunc(AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func1<UserInfoEntity, Observable> create(AccountLoginPresenter presenter) {
        return new UserInfoEntityFunc(presenter);
    }

    @Override
    public Observable call(UserInfoEntity userInfoEntity) {
        return presenter.handleUserInfo(userInfoEntity);
    }
}
