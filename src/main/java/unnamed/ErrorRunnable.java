/*
 * Carries an error code and message from FingerprintAuthenticator.onAuthenticationError to the
 * main thread, where run hands them to notifyError.
 */
package unnamed;

final class ErrorRunnable implements Runnable {
    private final FingerprintAuthenticator authenticator;
    private final int errorCode;
    private final CharSequence message;

    private ErrorRunnable(FingerprintAuthenticator authenticator, int errorCode, CharSequence message) {
        this.authenticator = authenticator;
        this.errorCode = errorCode;
        this.message = message;
    }

    public static Runnable create(FingerprintAuthenticator authenticator, int errorCode, CharSequence message) {
        return new ErrorRunnable(authenticator, errorCode, message);
    }

    @Override
    public void run() {
        // Callback is checked for null only when this runnable is posted, not when it runs.
        authenticator.notifyError(errorCode, message);
    }
}
