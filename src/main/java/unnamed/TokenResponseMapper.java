/*
 * Stateless singleton Func1 used in the flatMap of CashAuthDataSource.verifyGesture: each
 * token-login response goes to CashAuthDataSource.checkTokenStatus, which emits one EmptyEntity
 * for a "CURRENT" status and an error for any other.
 */
package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.cash.draccount.api.CashTokenLoginRequest.AccessTokenResponse;

import rx.Observable;
import rx.functions.Func1;

final class TokenResponseMapper implements Func1<AccessTokenResponse, Observable<EmptyEntity>> {
    private static final TokenResponseMapper instance = new TokenResponseMapper();

    private TokenResponseMapper() {
    }

    public static Func1<AccessTokenResponse, Observable<EmptyEntity>> getInstance() {
        return instance;
    }

    @Override
    public Observable<EmptyEntity> call(final AccessTokenResponse stripePayment) {
        return CashAuthDataSource.checkTokenStatus(stripePayment);
    }
}
