/*
 * Func1 at the end of the token chain: it passes each UserInfoEntity to
 * AccountLoginPresenter.loginWithUserInfo, which stores the session and emits the EmptyEntity for
 * TokenUnlockSuccessAction.
 */
package unnamed;

import com.solmero.android.drprotection.net.UserInfoEntity;

import rx.Observable;
import rx.functions.Func1;

final class UserInfoFunc implements Func1<UserInfoEntity, Observable> {
    private final AccountLoginPresenter presenter;

    private UserInfoFunc(AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func1<UserInfoEntity, Observable> create(AccountLoginPresenter presenter) {
        return new UserInfoFunc(presenter);
    }

    @Override
    public Observable call(UserInfoEntity userInfoEntity) {
        return presenter.loginWithUserInfo(userInfoEntity);
    }
}
