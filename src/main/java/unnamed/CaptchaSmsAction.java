/*
 * Rx success callback that hands the SmsCaptchaEntity emitted by the SMS captcha request to
 * CaptchaActivity.onSmsCaptchaSuccess for the captured activity.
 */
package unnamed;

import com.solmero.android.account.register.CaptchaActivity;
import com.solmero.android.account.register.net.entity.SmsCaptchaEntity;


import rx.functions.Action1;

public final class CaptchaSmsAction implements Action1 {

    private final CaptchaActivity activity;

    private CaptchaSmsAction(CaptchaActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(CaptchaActivity activity) {
        return new CaptchaSmsAction(activity);
    }

    @Override
    public void call(Object entity) {
        // Any element that is not an SmsCaptchaEntity fails this cast with ClassCastException.
        CaptchaActivity.onSmsCaptchaSuccess(this.activity, (SmsCaptchaEntity) entity);
    }
}
