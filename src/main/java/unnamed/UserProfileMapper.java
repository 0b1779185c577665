/*
 * Rx mapping step that pairs a captured AccessToken with each emitted UserProfileEntity by calling
 * CreatePasswordActivity.combineUserInfo, so the token survives into the profile stage of the
 * chain.
 */
package unnamed;

import com.solmero.android.account.register.CreatePasswordActivity;
import com.solmero.android.account.register.net.entity.AccessToken;
import com.solmero.android.account.register.net.entity.UserProfileEntity;


import rx.functions.Func1;

public final class UserProfileMapper implements Func1 {

    /**
     * Captured at creation because the profile stream emits only the profile.
     */
    private final AccessToken token;

    private UserProfileMapper(AccessToken token) {
        this.token = token;
    }

    public static Func1 create(AccessToken token) {
        return new UserProfileMapper(token);
    }

    @Override
    public Object call(Object profile) {
        return CreatePasswordActivity.combineUserInfo(this.token, (UserProfileEntity) profile);
    }
}
