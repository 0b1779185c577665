/*
 * Error subscriber for the password login chain: casts the emitted value to Throwable and passes
 * it to the held ResultCallback's onError.
 */
package unnamed;

import rx.functions.Action1;

final class PasswordLoginErrorAction implements Action1 {
    private final RequestCallbacks.ResultCallback callback;

    private PasswordLoginErrorAction(RequestCallbacks.ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    public static Action1 create(RequestCallbacks.ResultCallback resultCallback) {
        return new PasswordLoginErrorAction(resultCallback);
    }

    @Override
    public void call(Object object) {
        this.callback.onError((Throwable)object);
    }
}
