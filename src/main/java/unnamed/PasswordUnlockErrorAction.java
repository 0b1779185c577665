/*
 * Hands the Throwable that ends the password unlock chain, unchanged, to the result callback's
 * onError.
 */
package unnamed;

import rx.functions.Action1;

/**
 * Errors from any step of password unlock end here.
 */
final class PasswordUnlockErrorAction implements Action1<Throwable> {
    private final RequestCallbacks.ResultCallback callback;

    private PasswordUnlockErrorAction(RequestCallbacks.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call makes a new action bound to the given callback.
     */
    public static Action1<Throwable> create(RequestCallbacks.ResultCallback callback) {
        return new PasswordUnlockErrorAction(callback);
    }

    @Override
    public void call(Throwable throwable) {
        callback.onError(throwable);
    }
}
