/*
 * Last token-chain step: casts the value to UserInfoEntity and lets the model's saveUserInfo store
 * it in the session, replacing it with a single EmptyEntity.
 */
package unnamed;

import com.solmero.android.drprotection.net.UserInfoEntity;

import rx.functions.Func1;

final class UserInfoPersistMapper implements Func1 {
    private final GestureUnlockModel model;

    private UserInfoPersistMapper(GestureUnlockModel gestureUnlockModel) {
        this.model = gestureUnlockModel;
    }

    public static Func1 create(GestureUnlockModel gestureUnlockModel) {
        return new UserInfoPersistMapper(gestureUnlockModel);
    }

    @Override
    public Object call(Object object) {
        return this.model.saveUserInfo((UserInfoEntity)object);
    }
}
