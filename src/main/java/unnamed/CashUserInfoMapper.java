/*
 * Func1 that pairs each fetched profile with the token it was made for and turns the pair into a
 * UserInfoEntity through CashAuthDataSource.toUserInfo; forToken creates a new instance for each
 * token.
 */
package unnamed;

import com.solmero.android.drprotection.net.UserInfoEntity;
import com.solmero.cash.draccount.api.CashProfileRequest.UserProfile;

import rx.functions.Func1;

final class CashUserInfoMapper implements Func1<UserProfile, UserInfoEntity> {
    private final String token;

    private CashUserInfoMapper(String token) {
        this.token = token;
    }

    public static Func1<UserProfile, UserInfoEntity> forToken(String token) {
        return new CashUserInfoMapper(token);
    }

    @Override
    public UserInfoEntity call(final UserProfile profile) {
        return CashAuthDataSource.toUserInfo(this.token, profile);
    }
}
