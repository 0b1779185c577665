/*
 * Passes the password unlock chain's success value to the result callback's onSuccess. Because it
 * is typed as Action1<EmptyEntity>, no cast is needed, unlike the untyped login actions.
 */
package unnamed;

import com.solmero.android.network.EmptyEntity;

import rx.functions.Action1;

/**
 * Reports that password unlock succeeded. The emitted EmptyEntity carries no data.
 */
final class PasswordUnlockSuccessAction implements Action1<EmptyEntity> {
    private final RequestCallbacks.ResultCallback callback;

    private PasswordUnlockSuccessAction(RequestCallbacks.ResultCallback callback) {
        this.callback = callback;
    }

    public static Action1<EmptyEntity> create(RequestCallbacks.ResultCallback callback) {
        return new PasswordUnlockSuccessAction(callback);
    }

    @Override
    public void call(EmptyEntity emptyEntity) {
        // The entity is passed on exactly as it was received.
        callback.onSuccess(emptyEntity);
    }
}
