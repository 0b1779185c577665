/*
 * Rx callback that passes the Boolean result of a captcha check to
 * ForgetPasswordActivity.handleCaptchaCheck for the captured activity.
 */
package unnamed;

import com.solmero.android.account.register.ForgetPasswordActivity;


import rx.functions.Action1;

public final class ForgetPasswordAction implements Action1 {

    private final ForgetPasswordActivity activity;

    private ForgetPasswordAction(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(ForgetPasswordActivity activity) {
        return new ForgetPasswordAction(activity);
    }

    @Override
    public void call(Object result) {
        // The element is cast to Boolean; any other type fails here with ClassCastException.
        ForgetPasswordActivity.handleCaptchaCheck(this.activity, (Boolean) result);
    }
}
