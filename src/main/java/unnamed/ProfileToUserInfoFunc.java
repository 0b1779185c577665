/*
 * Func1 holding the access token from the token path; for each fetched UserProfileEntity it calls
 * AccountLoginPresenter.combineUserInfo to emit the token and profile as one UserInfoEntity for
 * loginWithUserInfo.
 */
package unnamed;

import com.solmero.android.drprotection.net.AccessToken;
import com.solmero.android.drprotection.net.UserProfileEntity;

import rx.Observable;
import rx.functions.Func1;

final class ProfileToUserInfoFunc implements Func1<UserProfileEntity, Observable> {
    private final AccessToken token;

    private ProfileToUserInfoFunc(AccessToken token) {
        this.token = token;
    }

    public static Func1<UserProfileEntity, Observable> create(AccessToken token) {
        return new ProfileToUserInfoFunc(token);
    }

    @Override
    public Observable call(UserProfileEntity userProfileEntity) {
        return AccountLoginPresenter.combineUserInfo(token, userProfileEntity);
    }
}
