/*
 * Adapts AccountLoginPresenter.requestAccessToken to an RxJava Func1, so the token-unlock chain
 * can flatMap the EmptyEntity from the tokenLogin request into an accessToken request.
 */
package unnamed;

import com.solmero.android.network.EmptyEntity;

import rx.Observable;
import rx.functions.Func1;

final class AccessTokenEntityFunc implements Func1<EmptyEntity, Observable> {
    private final AccountLoginPresenter presenter;

    private AccessTokenEntityFunc(AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func1<EmptyEntity, Observable> create(AccountLoginPresenter presenter) {
        return new AccessTokenEntityFunc(presenter);
    }

    @Override
    public Observable call(EmptyEntity emptyEntity) {
        return presenter.requestAccessToken(emptyEntity);
    }
}
