/*
 * Single shared RxJava Func1 that casts each item to ProfileRequest.AccessTokenContent and returns
 * only its access token string, through LoginServiceImpl.toAccessToken, for getToken.
 */
package unnamed;

import com.solmero.android.account.login.internal.ProfileRequest;

import rx.functions.Func1;

final class TokenMapper implements Func1 {

    private static final TokenMapper instance;

    static {
        instance = new TokenMapper();
    }

    private TokenMapper() {
        super();
    }

    public static Func1 getInstance() {
        return TokenMapper.instance;
    }

    @Override
    public Object call(final Object o) {
        return AccountHelper.LoginConfig.LoginServiceImpl.toAccessToken((ProfileRequest.AccessTokenContent) o);
    }
}
