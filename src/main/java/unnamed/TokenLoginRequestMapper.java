package unnamed;

import com.solmero.android.network.EmptyEntity;

import rx.functions.Func1;

/**
 * Carries the stored token past the login step so it can be paired with the profile fetched next.
 */
final class TokenLoginRequestMapper implements Func1 {
    private final ProtectionModelImpl model;
    private final String token;

    private TokenLoginRequestMapper(ProtectionModelImpl protectionModelImpl, String token) {
        this.model = protectionModelImpl;
        this.token = token;
    }

    public static Func1 create(ProtectionModelImpl protectionModelImpl, String token) {
        return new TokenLoginRequestMapper(protectionModelImpl, token);
    }

    @Override
    public Object call(Object object) {
        return this.model.fetchProfileForUser(this.token, (EmptyEntity)object);
    }
}
