package unnamed;

import com.solmero.android.network.EmptyEntity;

import rx.functions.Action1;

/**
 * Passes the token unlock's EmptyEntity straight to onSuccess, on whatever thread the chain emits
 * on.
 */
final class SuccessAction implements Action1<EmptyEntity> {
    private final RequestCallbacks.ResultCallback callback;

    private SuccessAction(RequestCallbacks.ResultCallback callback) {
        this.callback = callback;
    }

    public static Action1<EmptyEntity> create(RequestCallbacks.ResultCallback callback) {
        return new SuccessAction(callback);
    }

    @Override
    public void call(EmptyEntity emptyEntity) {
        callback.onSuccess(emptyEntity);
    }
}
