/*
 * Success subscriber of the token-unlock chain: it receives the EmptyEntity that loginWithUserInfo
 * emits once the session is stored, and passes it to the callback's onSuccess.
 */
package unnamed;

import com.solmero.android.network.EmptyEntity;

import rx.functions.Action1;

final class TokenUnlockSuccessAction implements Action1<EmptyEntity> {
    private final RequestCallbacks.ResultCallback callback;

    private TokenUnlockSuccessAction(RequestCallbacks.ResultCallback callback) {
        this.callback = callback;
    }

    public static Action1<EmptyEntity> create(RequestCallbacks.ResultCallback callback) {
        return new TokenUnlockSuccessAction(callback);
    }

    @Override
    public void call(EmptyEntity emptyEntity) {
        callback.onSuccess(emptyEntity);
    }
}
