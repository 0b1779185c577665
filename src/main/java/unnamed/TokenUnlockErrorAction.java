/*
 * Error subscriber of the token-unlock chain in loadUserInfo: an error from any step, whether host
 * API, network request or session storing, goes unchanged to the callback's onError.
 */
package unnamed;

import rx.functions.Action1;

final class TokenUnlockErrorAction implements Action1<Throwable> {
    private final RequestCallbacks.ResultCallback callback;

    private TokenUnlockErrorAction(RequestCallbacks.ResultCallback callback) {
        this.callback = callback;
    }

    public static Action1<Throwable> create(RequestCallbacks.ResultCallback callback) {
        return new TokenUnlockErrorAction(callback);
    }

    @Override
    public void call(Throwable throwable) {
        callback.onError(throwable);
    }
}
