/*
 * Password-chain step after requestAccessToken: casts the value to AccessToken and lets the model
 * fetch the profile, which is then paired with that token's string.
 */
package unnamed;

import com.solmero.android.drprotection.net.AccessToken;

import rx.functions.Func1;

final class TokenLoginMapper implements Func1 {
    private final GestureUnlockModel model;

    private TokenLoginMapper(GestureUnlockModel gestureUnlockModel) {
        this.model = gestureUnlockModel;
    }

    public static Func1 create(GestureUnlockModel gestureUnlockModel) {
        return new TokenLoginMapper(gestureUnlockModel);
    }

    @Override
    public Object call(Object object) {
        return this.model.fetchUserProfile((AccessToken)object);
    }
}
