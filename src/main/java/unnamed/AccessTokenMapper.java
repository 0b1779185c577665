/*
 * Rx mapping step that turns an emitted AccessToken into whatever
 * CreatePasswordActivity.fetchUserProfile returns for the captured activity, letting a chain move
 * from token to profile request.
 */
package unnamed;

import com.solmero.android.account.register.CreatePasswordActivity;
import com.solmero.android.account.register.net.entity.AccessToken;


import rx.functions.Func1;

public final class AccessTokenMapper implements Func1 {

    private final CreatePasswordActivity activity;

    private AccessTokenMapper(CreatePasswordActivity activity) {
        this.activity = activity;
    }

    public static Func1 create(CreatePasswordActivity activity) {
        return new AccessTokenMapper(activity);
    }

    @Override
    public Object call(Object token) {
        // The element arrives as a raw Object and is cast, so any other type fails here with
        // ClassCastException.
        return CreatePasswordActivity.fetchUserProfile(this.activity, (AccessToken) token);
    }
}
