/*
 * Rx error callback that sends a failure from captcha verification to
 * CaptchaActivity.onVerifyError for the captured activity.
 */
package unnamed;

import com.solmero.android.account.register.CaptchaActivity;


import rx.functions.Action1;

public final class CaptchaFailureAction implements Action1 {

    private final CaptchaActivity activity;

    private CaptchaFailureAction(CaptchaActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(CaptchaActivity activity) {
        return new CaptchaFailureAction(activity);
    }

    @Override
    public void call(Object throwable) {
        // The element is cast to Throwable before being forwarded.
        CaptchaActivity.onVerifyError(this.activity, (Throwable) throwable);
    }
}
