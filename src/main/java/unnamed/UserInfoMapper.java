/*
 * Last password-chain step: casts the value to UserInfoEntity and lets the model's persistUserInfo
 * save it to the session, replacing it with one EmptyEntity.
 */
package unnamed;

import com.solmero.android.drprotection.net.UserInfoEntity;

import rx.functions.Func1;

final class UserInfoMapper implements Func1 {
    private final GestureUnlockModel model;

    private UserInfoMapper(GestureUnlockModel gestureUnlockModel) {
        this.model = gestureUnlockModel;
    }

    public static Func1 create(GestureUnlockModel gestureUnlockModel) {
        return new UserInfoMapper(gestureUnlockModel);
    }

    @Override
    public Object call(Object object) {
        return this.model.persistUserInfo((UserInfoEntity)object);
    }
}
