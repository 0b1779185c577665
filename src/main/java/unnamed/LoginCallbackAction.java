/*
 * RxJava Action1 that casts each emitted item to EmptyEntity and passes it to the static
 * ThirdPartyLoginHolder.onThirdPartyLoginSuccess, together with the holder captured at creation. A
 * non-null item of another type throws ClassCastException.
 */
package unnamed;

import com.solmero.android.account.login.LoginActivity.ThirdPartyLoginHolder;
import com.solmero.android.network.EmptyEntity;

import rx.functions.Action1;

public final class LoginCallbackAction implements Action1 {

    private final ThirdPartyLoginHolder callback;

    private LoginCallbackAction(final ThirdPartyLoginHolder callback) {
        super();
        this.callback = callback;
    }

    public static Action1 create(final ThirdPartyLoginHolder thirdPartyLoginHolder) {
        return new LoginCallbackAction(thirdPartyLoginHolder);
    }

    @Override
    public void call(final Object o) {
        ThirdPartyLoginHolder.onThirdPartyLoginSuccess(this.callback, (EmptyEntity)o);
    }
}
