/*
 * Login service backed by the account request calls. Profile and token fetches map the server
 * responses into a User or a bare token string, and login passes the identity and credential to
 * the identity login call. The third-party login and bind methods make no request and emit one
 * EmptyEntity. None of these observables set schedulers, so the caller decides the threading.
 */
package unnamed;

import android.content.Context;

import com.solmero.android.account.login.ThirdPartyInfo;
import com.solmero.android.network.EmptyEntity;
import com.solmero.android.user.User;
import com.solmero.cash.draccount.api.CashLoginRequest;
import com.solmero.cash.draccount.api.CashProfileRequest;
import com.solmero.cash.draccount.api.CashProfileRequest.AccessTokenContent;
import com.solmero.cash.draccount.api.CashProfileRequest.UserProfile;

import rx.Observable;

public class CashUserProvider implements AccountHelper.LoginConfig.LoginService {
    private static CashUserProvider instance;

    public static CashUserProvider getInstance() {
        if (instance == null) {
            instance = new CashUserProvider();
        }
        return instance;
    }

    /**
     * Package-level entry points that let the mapper singletons reach the private conversion
     * methods.
     */
    static User      toUser(UserProfile profile) {
        return user(profile);
    }

    static Observable<String>   tokenObservable(AccessTokenContent content) {
        return token(content);
    }

    @Override
    public Observable<User> getProfile(Context context) {
        return CashProfileRequest.ProfileCalls
                .fetchProfile()
                .map(CashUserMapper.getInstance());
    }

    @Override
    public Observable<String> getToken(Context context) {
        return CashProfileRequest.ProfileCalls
                .fetchAccessToken()
                .flatMap(CashAccessTokenMapper.getInstance());
    }

    private static User user(UserProfile profile) {
        User user = new User();
        // The numeric user id becomes a string by concatenating "", and the user name fills both
        // the user name and the real name.
        user.setAid(profile.getUserId() + "");
        user.setPhone(profile.getPhone());
        user.setUsername(profile.getUserName());
        user.setRealName(profile.getUserName());
        return user;
    }

    private static Observable<String> token(AccessTokenContent content) {
        // Emits exactly one item, the token string, and then completes.
        return Observable.just(content.getAccessToken());
    }

    @Override
    public Observable<EmptyEntity> thirdLogin(Context context, ThirdPartyInfo thirdPartyInfo) {
        return Observable.just(new EmptyEntity());
    }

    @Override
    public Observable<EmptyEntity> login(Context context, String identity, String credential) {
        return CashLoginRequest
                .LoginCalls
                .loginWithIdentity(identity, credential);
    }

    @Override
    public Observable<EmptyEntity> thirdBind(Context context, String identity, String credential, ThirdPartyInfo thirdPartyInfo) {
        return Observable.just(new EmptyEntity());
    }
}
