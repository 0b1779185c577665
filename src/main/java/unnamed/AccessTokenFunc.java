/*
 * Wraps AccountLoginPresenter.fetchUserProfile as a Func1, so the password-login chain can flatMap
 * each AccessToken from the accessToken request into a profile lookup that ends in a
 * UserInfoEntity.
 */
package unnamed;

import com.solmero.android.drprotection.net.AccessToken;

import rx.Observable;
import rx.functions.Func1;

final class AccessTokenFunc implements Func1<AccessToken, Observable> {
    private final AccountLoginPresenter presenter;

    private AccessTokenFunc(AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func1<AccessToken, Observable> create(AccountLoginPresenter presenter) {
        return new AccessTokenFunc(presenter);
    }

    @Override
    public Observable call(AccessToken accessToken) {
        return presenter.fetchUserProfile(accessToken);
    }
}
