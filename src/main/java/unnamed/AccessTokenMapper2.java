package unnamed;

import com.solmero.cash.draccount.api.CashProfileRequest.AccessTokenContent;

import rx.Observable;
import rx.functions.Func1;

/**
 * Stateless shared function that turns a token response into an observable of its access token
 * string.
 */
final class AccessTokenMapper2 implements Func1<AccessTokenContent, Observable<String>> {
    private static final AccessTokenMapper2 instance = new AccessTokenMapper2();

    private AccessTokenMapper2() {
    }

    public static Func1<AccessTokenContent, Observable<String>> getInstance() {
        return instance;
    }

    @Override
    public Observable<String> call(final AccessTokenContent stripePayment) {
        return CashUserProvider.tokenObservable(stripePayment);
    }
}
