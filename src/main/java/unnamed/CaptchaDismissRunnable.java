/*
 * Deferred task holding a CaptchaActivity and an error, so that CaptchaActivity.showVerifyError
 * can be run later with both values, which are fixed when the instance is created through create.
 */
package unnamed;

import com.solmero.android.account.register.CaptchaActivity;


public final class CaptchaDismissRunnable implements Runnable {

    private final CaptchaActivity activity;
    private final Throwable error;

    private CaptchaDismissRunnable(CaptchaActivity activity, Throwable error) {
        this.activity = activity;
        this.error = error;
    }

    public static Runnable create(CaptchaActivity activity, Throwable error) {
        return new CaptchaDismissRunnable(activity, error);
    }

    @Override
    public void run() {
        // Both fields are final, so repeated runs report the same error to the same activity.
        CaptchaActivity.showVerifyError(this.activity, this.error);
    }
}
