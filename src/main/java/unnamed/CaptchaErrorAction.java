/*
 * Rx error callback that forwards a failure from the SMS captcha request to
 * CaptchaActivity.onSmsCaptchaError for the captured activity.
 */
package unnamed;

import com.solmero.android.account.register.CaptchaActivity;


import rx.functions.Action1;

public final class CaptchaErrorAction implements Action1 {

    private final CaptchaActivity activity;

    private CaptchaErrorAction(CaptchaActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(CaptchaActivity activity) {
        return new CaptchaErrorAction(activity);
    }

    @Override
    public void call(Object throwable) {
        // The raw element is cast to Throwable, as Rx error callbacks receive.
        CaptchaActivity.onSmsCaptchaError(this.activity, (Throwable) throwable);
    }
}
