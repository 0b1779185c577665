/*
 * Carries an error to InnerCallback.onLoginFailed, so the failure is shown when the presenter's
 * main handler runs this task on the main looper thread.
 */
package unnamed;

final class PostErrorRunnable implements Runnable {
    private final InnerCallback callback;
    private final Throwable error;

    private PostErrorRunnable(InnerCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    public static Runnable create(InnerCallback callback, Throwable error) {
        return new PostErrorRunnable(callback, error);
    }

    @Override
    public void run() {
        callback.onLoginFailed(error);
    }
}
