package unnamed;

import com.solmero.android.account.register.CaptchaActivity;
import com.solmero.android.network.EmptyEntity;


import rx.functions.Action1;

/**
 * Success handler that passes the captured SMS code and the EmptyEntity result to
 * onVerifySuccess on the bound activity.
 */
public final class CaptchaVerifyAction implements Action1 {

    private final CaptchaActivity activity;
    private final String smsCaptcha;

    private CaptchaVerifyAction(CaptchaActivity activity, String smsCaptcha) {
        this.activity = activity;
        this.smsCaptcha = smsCaptcha;
    }

    public static Action1 create(CaptchaActivity activity, String smsCaptcha) {
        return new CaptchaVerifyAction(activity, smsCaptcha);
    }

    @Override
    public void call(Object entity) {
        CaptchaActivity.onVerifySuccess(this.activity, this.smsCaptcha, (EmptyEntity) entity);
    }
}
