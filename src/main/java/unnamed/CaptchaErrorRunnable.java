/*
 * Deferred task holding a CaptchaActivity and an error so CaptchaActivity.showSmsCaptchaError can
 * run later, for example after being posted to another thread; both values are fixed at
 * construction.
 */
package unnamed;

import com.solmero.android.account.register.CaptchaActivity;


public final class CaptchaErrorRunnable implements Runnable {

    private final CaptchaActivity activity;
    private final Throwable error;

    private CaptchaErrorRunnable(CaptchaActivity activity, Throwable error) {
        this.activity = activity;
        this.error = error;
    }

    public static Runnable create(CaptchaActivity activity, Throwable error) {
        return new CaptchaErrorRunnable(activity, error);
    }

    @Override
    public void run() {
        // Each run passes the same stored error, so reposting the task shows it again.
        CaptchaActivity.showSmsCaptchaError(this.activity, this.error);
    }
}
