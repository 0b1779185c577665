/*
 * Turns an access-token result into the profile request for that token by calling
 * AccountRepository.fetchProfileWithToken. It keeps no state, so one shared instance serves every
 * flatMap, as in AccountRepository.fetchUserInfo, which chains the token fetch into this profile
 * fetch.
 */
package unnamed;

import com.solmero.android.account.register.net.entity.UserInfoEntity;
import com.solmero.cash.draccount.api.CashProfileRequest;

import rx.Observable;
import rx.functions.Func1;

/**
 * 单例的用户信息查询接口
 *
 */
final class AccessTokenMapFunc implements Func1<CashProfileRequest.AccessTokenContent, Observable<UserInfoEntity>> {
    private static final AccessTokenMapFunc INSTANCE = new AccessTokenMapFunc();

    private AccessTokenMapFunc() {
    }

    public static Func1<CashProfileRequest.AccessTokenContent, Observable<UserInfoEntity>> getInstance() {
        return INSTANCE;
    }

    @Override
    public Observable<UserInfoEntity> call(CashProfileRequest.AccessTokenContent accessTokenContent) {
        return AccountRepository.fetchProfileWithToken(accessTokenContent);
    }
}
