/*
 * Token-chain step after the token login request: holds the stored token string and, for each
 * EmptyEntity received, asks the model for the profile paired with that same token, giving a
 * UserInfoEntity Observable.
 */
package unnamed;

import com.solmero.android.network.EmptyEntity;

import rx.functions.Func1;

final class TokenLoginRequestMapper implements Func1 {
    private final GestureUnlockModel model;
    private final String token;

    private TokenLoginRequestMapper(GestureUnlockModel gestureUnlockModel, String token) {
        this.model = gestureUnlockModel;
        this.token = token;
    }

    public static Func1 create(GestureUnlockModel gestureUnlockModel, String token) {
        return new TokenLoginRequestMapper(gestureUnlockModel, token);
    }

    @Override
    public Object call(Object object) {
        return this.model.fetchProfileForUser(this.token, (EmptyEntity)object);
    }
}
