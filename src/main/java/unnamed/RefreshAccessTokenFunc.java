/*
 * Func1 used in the password path after the login request emits; it hands the EmptyEntity to
 * AccountLoginPresenter.refreshAccessToken, which ignores it and sends an accessToken request.
 */
package unnamed;

import com.solmero.android.network.EmptyEntity;

import rx.Observable;
import rx.functions.Func1;

final class RefreshAccessTokenFunc implements Func1<EmptyEntity, Observable> {
    private final AccountLoginPresenter presenter;

    private RefreshAccessTokenFunc(AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func1<EmptyEntity, Observable> create(AccountLoginPresenter presenter) {
        return new RefreshAccessTokenFunc(presenter);
    }

    @Override
    public Observable call(EmptyEntity emptyEntity) {
        return presenter.refreshAccessToken(emptyEntity);
    }
}
