package unnamed;

import rx.functions.Action1;

/**
 * An error from any step of the token unlock chain ends here in onError.
 */
final class ErrorAction implements Action1<Throwable> {
    private final RequestCallbacks.ResultCallback callback;

    private ErrorAction(RequestCallbacks.ResultCallback callback) {
        this.callback = callback;
    }

    public static Action1<Throwable> create(RequestCallbacks.ResultCallback callback) {
        return new ErrorAction(callback);
    }

    @Override
    public void call(Throwable throwable) {
        callback.onError(throwable);
    }
}
