/*
 * Rx error callback for a third-party login that forwards the failure to
 * ThirdPartyLoginHolder.onLoginError along with the holder and the ThirdPartyInfo captured at
 * creation.
 */
package unnamed;

import com.solmero.android.account.login.LoginActivity;
import com.solmero.android.account.login.ThirdPartyInfo;


import rx.functions.Action1;

public final class LoginErrorAction implements Action1 {

    private final LoginActivity.ThirdPartyLoginHolder loginCallback;
    private final ThirdPartyInfo thirdPartyInfo;

    private LoginErrorAction(LoginActivity.ThirdPartyLoginHolder loginCallback, ThirdPartyInfo thirdPartyInfo) {
        this.loginCallback = loginCallback;
        this.thirdPartyInfo = thirdPartyInfo;
    }

    public static Action1 create(LoginActivity.ThirdPartyLoginHolder loginCallback, ThirdPartyInfo thirdPartyInfo) {
        return new LoginErrorAction(loginCallback, thirdPartyInfo);
    }

    @Override
    public void call(Object throwable) {
        // Capturing the ThirdPartyInfo lets the handler know which attempt failed without reading
        // any later state from the holder.
        LoginActivity.ThirdPartyLoginHolder.onLoginError(loginCallback, thirdPartyInfo, (Throwable) throwable);
    }
}
