/*
 * Success subscriber for the password login chain: casts the final value to EmptyEntity and hands
 * it to the ResultCallback's onSuccess; any other value type would fail the cast.
 */
package unnamed;

import com.solmero.android.network.EmptyEntity;

import rx.functions.Action1;

final class PasswordLoginSuccessAction implements Action1 {
    private final RequestCallbacks.ResultCallback callback;

    private PasswordLoginSuccessAction(RequestCallbacks.ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    public static Action1 create(RequestCallbacks.ResultCallback resultCallback) {
        return new PasswordLoginSuccessAction(resultCallback);
    }

    @Override
    public void call(Object object) {
        this.callback.onSuccess((EmptyEntity)object);
    }
}
