package unnamed;

import com.solmero.android.network.EmptyEntity;

import rx.functions.Func1;

/**
 * Moves from the login result to the access token request on the captured model.
 */
final class ProfileRequestMapper implements Func1 {
    private final ProtectionModelImpl model;

    private ProfileRequestMapper(ProtectionModelImpl protectionModelImpl) {
        this.model = protectionModelImpl;
    }

    public static Func1 create(ProtectionModelImpl protectionModelImpl) {
        return new ProfileRequestMapper(protectionModelImpl);
    }

    @Override
    public Object call(Object object) {
        return this.model.requestAccessToken((EmptyEntity)object);
    }
}
