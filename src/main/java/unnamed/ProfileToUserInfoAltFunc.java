/*
 * Func1 holding the access token from the password path; for each fetched UserProfileEntity it
 * calls AccountLoginPresenter.wrapUserInfo to emit the token and profile as one UserInfoEntity for
 * handleUserInfo.
 */
package unnamed;

import com.solmero.android.drprotection.net.AccessToken;
import com.solmero.android.drprotection.net.UserProfileEntity;

import rx.Observable;
import rx.functions.Func1;

final class ProfileToUserInfoAltFunc implements Func1<UserProfileEntity, Observable> {
    private final AccessToken token;

    private ProfileToUserInfoAltFunc(AccessToken token) {
        this.token = token;
    }

    public static Func1<UserProfileEntity, Observable> create(AccessToken token) {
        return new ProfileToUserInfoAltFunc(token);
    }

    @Override
    public Observable call(UserProfileEntity userProfileEntity) {
        return AccountLoginPresenter.wrapUserInfo(token, userProfileEntity);
    }
}
