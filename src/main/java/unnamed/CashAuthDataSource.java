/*
 * Implements the protection API on top of the account request calls. Fetching user info chains an
 * access-token request into a profile request, and gesture verification chains a token login into
 * a status check. The mapper singletons call back into the static helpers here for the conversion
 * and the check. fetchUserInfo and saveGesture subscribe on a new thread and deliver on the main
 * thread; verifyGesture sets no schedulers.
 */
package unnamed;

import android.util.Log;

import com.solmero.android.drprotection.net.UserInfoEntity;
import com.solmero.android.drprotection.net.UserProfileEntity;
import com.solmero.android.network.EmptyEntity;
import com.solmero.cash.draccount.api.CashLoginRequest;
import com.solmero.cash.draccount.api.CashProfileRequest;
import com.solmero.cash.draccount.api.CashProfileRequest.AccessTokenContent;
import com.solmero.cash.draccount.api.CashProfileRequest.UserProfile;
import com.solmero.cash.draccount.api.CashTokenLoginRequest;
import com.solmero.cash.draccount.api.CashTokenLoginRequest.AccessTokenResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CashAuthDataSource implements ProtectionHelper.ProtectionApi {
    private static CashAuthDataSource instance;

    public static CashAuthDataSource getInstance() {
        if (instance == null) {
            instance = new CashAuthDataSource();
        }
        return instance;
    }

    static UserInfoEntity toUserInfo(String token, UserProfile profile) {
        // The user name fills both name slots of the entity, and the numeric user id becomes a
        // string by concatenating "".
        UserProfileEntity profileEntity = new UserProfileEntity(profile.getUserName(),
                profile.getPhone(), profile.getUserId() + "", profile.getUserName());
        return new UserInfoEntity(token, profileEntity);
    }

    static Observable<UserInfoEntity> fetchProfile(AccessTokenContent content) {
        final String token = content.getAccessToken();
        Log.i("okht", "!!!token received");
        // The token read above is captured in the mapper, so every emitted profile is paired with
        // that same token.
        return CashProfileRequest.ProfileCalls
                .fetchProfile()
                .map(CashUserInfoMapper.forToken(token));
    }

    static Observable<EmptyEntity> checkTokenStatus(AccessTokenResponse content) {
        final String tokenStatus = content.getAccessTokenStatus();
        Log.i("okht", "!!!tokenStatus :" + tokenStatus);
        // Any status other than "CURRENT", null included, makes the stream fail with a Throwable
        // whose message is that status.
        if ("CURRENT".equals(tokenStatus)) {
            return Observable.just(new EmptyEntity());
        } else {
            return Observable.error(new Throwable(tokenStatus));
        }
    }

    @Override
    public Observable<UserInfoEntity> fetchUserInfo() {
        // The profile request starts only after the token response arrives, because flatMap hands
        // each response to TokenProfileMapper.
        return CashProfileRequest.ProfileCalls.fetchAccessToken()
                .flatMap(TokenProfileMapper.getInstance())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<EmptyEntity> saveGesture(String accessToken, String tokenCredential) {
        return CashLoginRequest
                .LoginCalls
                .loginWithIdentity(accessToken, tokenCredential)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public Observable<EmptyEntity> verifyGesture(String token, String credential) {
        return CashTokenLoginRequest.TokenLoginCalls
                .loginWithAccessToken(token, credential)
                .flatMap(TokenResponseMapper.getInstance());
    }
}
