package unnamed;

import com.solmero.android.drprotection.net.AccessToken;

import rx.functions.Func1;

/**
 * Takes the access token from the previous step and requests the profile with it.
 */
final class TokenLoginMapper implements Func1 {
    private final ProtectionModelImpl model;

    private TokenLoginMapper(ProtectionModelImpl protectionModelImpl) {
        this.model = protectionModelImpl;
    }

    public static Func1 create(ProtectionModelImpl protectionModelImpl) {
        return new TokenLoginMapper(protectionModelImpl);
    }

    @Override
    public Object call(Object object) {
        return this.model.fetchUserProfile((AccessToken)object);
    }
}
