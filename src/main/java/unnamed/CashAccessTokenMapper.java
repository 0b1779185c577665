/*
 * Stateless singleton Func1 that turns an access-token response into an Observable emitting just
 * its token string, through CashUserProvider.tokenObservable; CashUserProvider.getToken uses it in
 * a flatMap.
 */
package unnamed;

import com.solmero.cash.draccount.api.CashProfileRequest.AccessTokenContent;

import rx.Observable;
import rx.functions.Func1;

final class CashAccessTokenMapper implements Func1<AccessTokenContent, Observable<String>> {
    private static final CashAccessTokenMapper instance = new CashAccessTokenMapper();

    private CashAccessTokenMapper() {
    }

    public static Func1<AccessTokenContent, Observable<String>> getInstance() {
        return instance;
    }

    @Override
    public Observable<String> call(final AccessTokenContent content) {
        return CashUserProvider.tokenObservable(content);
    }
}
