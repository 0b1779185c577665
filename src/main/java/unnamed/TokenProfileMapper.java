/*
 * Stateless singleton Func1 used in the flatMap of CashAuthDataSource.fetchUserInfo: each
 * access-token response goes to CashAuthDataSource.fetchProfile, which requests the profile and
 * pairs it with that token as a UserInfoEntity.
 */
package unnamed;

import com.solmero.android.drprotection.net.UserInfoEntity;
import com.solmero.cash.draccount.api.CashProfileRequest.AccessTokenContent;

import rx.Observable;
import rx.functions.Func1;

final class TokenProfileMapper implements Func1<AccessTokenContent, Observable<UserInfoEntity>> {
    private static final TokenProfileMapper instance = new TokenProfileMapper();

    private TokenProfileMapper() {
    }

    public static Func1<AccessTokenContent, Observable<UserInfoEntity>> getInstance() {
        return instance;
    }

    @Override
    public Observable<UserInfoEntity> call(final AccessTokenContent stripePayment) {
        return CashAuthDataSource.fetchProfile(stripePayment);
    }
}
