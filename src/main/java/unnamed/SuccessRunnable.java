/*
 * Moves a successful fingerprint result to the main thread, where run calls notifySuccess.
 */
package unnamed;

final class SuccessRunnable implements Runnable {
    private final FingerprintAuthenticator authenticator;

    private SuccessRunnable(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    public static Runnable create(FingerprintAuthenticator authenticator) {
        return new SuccessRunnable(authenticator);
    }

    @Override
    public void run() {
        // Callback is checked for null only when this runnable is posted.
        authenticator.notifySuccess();
    }
}
