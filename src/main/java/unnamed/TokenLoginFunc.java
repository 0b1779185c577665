/*
 * Func1 used in the token path after accessToken emits; it passes the AccessToken to
 * AccountLoginPresenter.loadUserProfile, which makes it the device alias and fetches the profile.
 */
package unnamed;

import com.solmero.android.drprotection.net.AccessToken;

import rx.Observable;
import rx.functions.Func1;

final class TokenLoginFunc implements Func1<AccessToken, Observable> {
    private final AccountLoginPresenter presenter;

    private TokenLoginFunc(AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func1<AccessToken, Observable> create(AccountLoginPresenter presenter) {
        return new TokenLoginFunc(presenter);
    }

    @Override
    public Observable call(AccessToken accessToken) {
        return presenter.loadUserProfile(accessToken);
    }
}
