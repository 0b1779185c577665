/*
 * Password-chain step after the login request: the EmptyEntity it receives goes to the model's
 * requestAccessToken, whose Observable of the access token becomes the next stage.
 */
package unnamed;

import com.solmero.android.network.EmptyEntity;

import rx.functions.Func1;

final class ProfileRequestMapper implements Func1 {
    private final GestureUnlockModel model;

    private ProfileRequestMapper(GestureUnlockModel gestureUnlockModel) {
        this.model = gestureUnlockModel;
    }

    public static Func1 create(GestureUnlockModel gestureUnlockModel) {
        return new ProfileRequestMapper(gestureUnlockModel);
    }

    @Override
    public Object call(Object object) {
        return this.model.requestAccessToken((EmptyEntity)object);
    }
}
