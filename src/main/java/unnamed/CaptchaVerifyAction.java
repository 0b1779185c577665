package unnamed;

import com.solmero.android.account.register.CaptchaActivity;
import com.solmero.android.network.EmptyEntity;


import rx.functions.Action1;

/**
 * Success handler that passes the captured phone number and the EmptyEntity result to
 * onVerifySuccess on the bound activity.
 */
public final class CaptchaVerifyAction implements Action1 {

    private final CaptchaActivity activity;
    private final String phone;

    private CaptchaVerifyAction(CaptchaActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    public static Action1 create(CaptchaActivity activity, String phone) {
        return new CaptchaVerifyAction(activity, phone);
    }

    @Override
    public void call(Object entity) {
        CaptchaActivity.onVerifySuccess(this.activity, this.phone, (EmptyEntity) entity);
    }
}
