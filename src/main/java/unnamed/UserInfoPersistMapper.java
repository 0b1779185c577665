package unnamed;

import com.solmero.android.drprotection.net.UserInfoEntity;

import rx.functions.Func1;

/**
 * Last step of token login: stores user info through saveUserInfo and emits one empty entity.
 */
final class UserInfoPersistMapper implements Func1 {
    private final ProtectionModelImpl model;

    private UserInfoPersistMapper(ProtectionModelImpl protectionModelImpl) {
        this.model = protectionModelImpl;
    }

    public static Func1 create(ProtectionModelImpl protectionModelImpl) {
        return new UserInfoPersistMapper(protectionModelImpl);
    }

    @Override
    public Object call(Object object) {
        return this.model.saveUserInfo((UserInfoEntity)object);
    }
}
