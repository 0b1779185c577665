/*
 * Flat-map step that GestureUnlockModel.fetchUserProfile attaches to the profile request: it holds
 * the AccessToken from the previous request and turns each emitted profile into a one-item
 * Observable of UserInfoEntity via buildUserInfo.
 */
package unnamed;

import com.solmero.android.drprotection.net.AccessToken;
import com.solmero.android.drprotection.net.UserProfileEntity;

import rx.functions.Func1;

final class AccessTokenProfileMapper implements Func1 {
    private final AccessToken accessToken;

    private AccessTokenProfileMapper(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public static Func1 create(AccessToken accessToken) {
        return new AccessTokenProfileMapper(accessToken);
    }

    @Override
    public Object call(Object object) {
        return GestureUnlockModel.buildUserInfo(this.accessToken, (UserProfileEntity)object);
    }
}
