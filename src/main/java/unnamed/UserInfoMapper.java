package unnamed;

import com.solmero.android.drprotection.net.UserInfoEntity;

import rx.functions.Func1;

/**
 * Last step of password login: stores user info through persistUserInfo and emits one empty
 * entity.
 */
final class UserInfoMapper implements Func1 {
    private final ProtectionModelImpl model;

    private UserInfoMapper(ProtectionModelImpl protectionModelImpl) {
        this.model = protectionModelImpl;
    }

    public static Func1 create(ProtectionModelImpl protectionModelImpl) {
        return new UserInfoMapper(protectionModelImpl);
    }

    @Override
    public Object call(Object object) {
        return this.model.persistUserInfo((UserInfoEntity)object);
    }
}
