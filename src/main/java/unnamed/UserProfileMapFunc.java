/*
 * Turns a fetched user profile into a UserInfoEntity that carries the access token captured at
 * creation, through AccountRepository.toUserInfoEntity. Unlike the stateless singleton funcs, a
 * new instance is made for each token, so each profile request is paired with its own token.
 */
package unnamed;

import com.solmero.android.account.register.net.entity.UserInfoEntity;
import com.solmero.cash.draccount.api.CashProfileRequest;

import rx.functions.Func1;

/**
 * 用户信息mapper
 *
 */
final class UserProfileMapFunc implements Func1<CashProfileRequest.UserProfile, UserInfoEntity> {

    private final String token;
    private UserProfileMapFunc(String token) {
        this.token = token;
    }

    public static Func1<CashProfileRequest.UserProfile, UserInfoEntity> create(String token) {
        return new UserProfileMapFunc(token);
    }

    @Override
    public UserInfoEntity call(CashProfileRequest.UserProfile userProfile) {
        return AccountRepository.toUserInfoEntity(token, userProfile);
    }
}
