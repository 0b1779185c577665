/*
 * Holds a token string and, for each profile emitted, wraps both into a one-item UserInfoEntity
 * Observable via GestureUnlockModel.buildUserInfoForName.
 */
package unnamed;

import com.solmero.android.drprotection.net.UserProfileEntity;

import rx.functions.Func1;

final class UserNameProfileMapper implements Func1 {
    private final String token;

    private UserNameProfileMapper(String token) {
        this.token = token;
    }

    public static Func1 create(String token) {
        return new UserNameProfileMapper(token);
    }

    @Override
    public Object call(Object object) {
        return GestureUnlockModel.buildUserInfoForName(this.token, (UserProfileEntity)object);
    }
}
