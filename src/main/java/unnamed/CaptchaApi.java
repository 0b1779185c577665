/*
 * Requests SMS verification codes for registration and for password reset. Each method first
 * checks AccountHelper.RequestHolder. If a service has been registered there, the call goes to it
 * with the raw arguments. If not, the built-in Retrofit path RSA-encrypts the phone or email and
 * builds a form map whose keys and endpoint paths come from string resources. It then wraps the
 * call with TokenLoginHelper.requestWithLogin under a tag name. The two Geetest variants for
 * password reset have no built-in path and need a registered service.
 */
package unnamed;

import android.content.Context;

import com.solmero.android.account.R;
import com.solmero.android.account.register.net.CaptchaRequest;
import com.solmero.android.account.register.net.entity.SmsCaptchaEntity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class CaptchaApi {
    /**
     * Created from NetworkManager's Retrofit when each instance is constructed. It is shared by
     * every built-in request that this instance makes.
     */
    private CaptchaRequest captchaRequest = NetworkManager.getRetrofit().create(CaptchaRequest.class);

    /**
     * Endpoint paths for the registration code request and the reset code request. Both are read
     * from resources in the constructor.
     */
    private String registerSmsCaptchaPath;
    private String fetchVerifyCodePath;

    /**
     * Form field names used by the registration endpoint.
     */
    private String phoneParam;
    private String geeChallengeParam;
    private String geeValidateParam;
    private String geeSecCodeParam;
    private String verifyCodeChannelParam;
    private String encryptedParam;
    private String captchaParam;

    /**
     * Form field names used by the password-reset endpoint. They are a separate set from the
     * registration names.
     */
    private String emailOrPhoneParam;
    private String resetCaptchaParam;
    private String typeParam;
    private String resetEncryptedParam;

    /**
     * All paths and field names are resolved once here. A change to the string resources changes
     * the request format without any code change.
     */
    public CaptchaApi(Context context) {
        registerSmsCaptchaPath = context.getString(R.string.drregister_api_fetchverifycode4register);
        fetchVerifyCodePath = context.getString(R.string.drregister_api_fetchverifycode);

        phoneParam = context.getString(R.string.drregister_api_fetchverifycode4register_param_phone);
        geeChallengeParam = context.getString(R.string.drregister_api_fetchverifycode4register_param_geechallenge);
        geeValidateParam = context.getString(R.string.drregister_api_fetchverifycode4register_param_geevalidate);
        geeSecCodeParam = context.getString(R.string.drregister_api_fetchverifycode4register_param_geeseccode);
        verifyCodeChannelParam = context.getString(R.string.drregister_api_fetchverifycode4register_param_verifyCodeChannel);
        encryptedParam = context.getString(R.string.drregister_api_fetchverifycode4register_param_encryptedParam);
        captchaParam = context.getString(R.string.drregister_api_fetchverifycode4register_param_captcha);

        emailOrPhoneParam = context.getString(R.string.drregister_api_fetchverifycode_param_emailOrPhone);
        resetCaptchaParam = context.getString(R.string.drregister_api_fetchverifycode_param_captcha);
        typeParam = context.getString(R.string.drregister_api_fetchverifycode_param_type);
        resetEncryptedParam = context.getString(R.string.drregister_api_fetchverifycode_param_encryptedParam);
    }

    public Observable<SmsCaptchaEntity> requestSmsCode(String phone, String captcha) {
        Observable<SmsCaptchaEntity> observable;
        // A registered service receives the plain phone number, with null in all three Geetest
        // slots.
        if (AccountHelper.RequestHolder.isServiceSet()) {
            observable = AccountHelper.RequestHolder.getService().requestSmsCaptcha(phone, null, null, null, captcha);
        } else {
            // Only the phone is encrypted. The encrypted-param entry holds the phone field's name,
            // which marks it as the encrypted one.
            String encryptedPhone = RsaEncryptor.encrypt(phone);
            Map<String, String> params = new HashMap<>();
            params.put(phoneParam, encryptedPhone);
            params.put(verifyCodeChannelParam, "SMS");
            params.put(encryptedParam, phoneParam);
            params.put(captchaParam, captcha);

            // The tag string identifies this call to TokenLoginHelper.requestWithLogin, which
            // wraps the Retrofit observable.
            observable = TokenLoginHelper.requestWithLogin("requestSmsCodeWithCaptcha", captchaRequest.registerSmsCaptcha(registerSmsCaptchaPath,
                    params));
        }
        return observable;
    }

    /**
     * Sends the Geetest challenge, validate and secCode values instead of a text captcha. The
     * delegate gets null for the captcha.
     */
    public Observable<SmsCaptchaEntity> requestSmsCodeWithGeetest(String phone, String challenge, String secCode, String validate) {
        Observable<SmsCaptchaEntity> observable;
        if (AccountHelper.RequestHolder.isServiceSet()) {
            // The delegate takes the arguments in the order challenge, secCode, validate. This
            // differs from this method's parameter order.
            observable = AccountHelper.RequestHolder.getService().requestSmsCaptcha(phone, challenge, secCode, validate, null);
        } else {
            String encryptedPhone = RsaEncryptor.encrypt(phone);
            Map<String, String> params = new HashMap<>();
            params.put(phoneParam, encryptedPhone);
            params.put(geeChallengeParam, challenge);
            params.put(geeValidateParam, validate);
            params.put(geeSecCodeParam, secCode);
            params.put(verifyCodeChannelParam, "SMS");
            params.put(encryptedParam, phoneParam);

            observable = TokenLoginHelper.requestWithLogin("requestSmsCodeWithGeetest", captchaRequest.registerSmsCaptcha(registerSmsCaptchaPath,
                    params));
        }
        return observable;
    }

    /**
     * Sends both the Geetest values and a text captcha in a single request.
     */
    public Observable<SmsCaptchaEntity> requestSmsCodeWithGeetestAndCaptcha(String phone, String challenge, String secCode, String validate, String captcha) {
        Observable<SmsCaptchaEntity> observable;
        if (AccountHelper.RequestHolder.isServiceSet()) {
            observable = AccountHelper.RequestHolder.getService().requestSmsCaptcha(phone, challenge, secCode, validate, captcha);
        } else {
            String encryptedPhone = RsaEncryptor.encrypt(phone);
            Map<String, String> params = new HashMap<>();
            params.put(phoneParam, encryptedPhone);
            params.put(geeChallengeParam, challenge);
            params.put(geeValidateParam, validate);
            params.put(geeSecCodeParam, secCode);
            params.put(verifyCodeChannelParam, "SMS");
            params.put(encryptedParam, phoneParam);
            params.put(captchaParam, captcha);

            // Reuses the tag of the Geetest-only variant.
            observable = TokenLoginHelper.requestWithLogin("requestSmsCodeWithGeetest", captchaRequest.registerSmsCaptcha(registerSmsCaptchaPath,
                    params));
        }
        return observable;
    }

    /**
     * The reset flow uses the other endpoint and field names. The value being sent may be an email
     * or a phone number, and it is RSA-encrypted the same way.
     */
    public Observable<SmsCaptchaEntity> requestForgetPasswordSmsCode(String emailOrPhone, String captcha) {
        Observable<SmsCaptchaEntity> observable;
        if (AccountHelper.RequestHolder.isServiceSet()) {
            observable = AccountHelper.RequestHolder.getService().requestForgetPasswordSmsCaptcha(emailOrPhone, null,
                    null, null, captcha);
        } else {
            String encryptedEmailOrPhone = RsaEncryptor.encrypt(emailOrPhone);
            Map<String, String> params = new HashMap<>();
            params.put(emailOrPhoneParam, encryptedEmailOrPhone);
            params.put(resetCaptchaParam, captcha);
            // The type field marks the request as a password reset.
            params.put(typeParam, "resetpwd");
            params.put(resetEncryptedParam, emailOrPhoneParam);

            observable = TokenLoginHelper.requestWithLogin("forgetPasswordSmsCaptcha", captchaRequest.forgetPasswordSmsCaptcha(fetchVerifyCodePath, params));
        }
        return observable;
    }

    public Observable<SmsCaptchaEntity> requestForgetPasswordSmsCodeWithGeetest(String phone, String challenge, String secCode, String validate) {
        // With no registered service, this throws right away instead of returning an error
        // observable. Per the message, the SDK's default API does not support Geetest in the
        // forgot-password flow.
        if (!AccountHelper.RequestHolder.isServiceSet()) {
            throw new IllegalArgumentException("SDK默认的使用lender api，忘记密码流程不支持极验证");
        }
        return AccountHelper.RequestHolder.getService().requestForgetPasswordSmsCaptcha(phone, challenge, secCode, validate, null);
    }

    public Observable<SmsCaptchaEntity> requestForgetPasswordSmsCodeWithGeetestAndCaptcha(String phone, String challenge, String secCode, String validate, String captcha) {
        // Same guard as above. This variant also forwards the text captcha.
        if (!AccountHelper.RequestHolder.isServiceSet()) {
            throw new IllegalArgumentException("SDK默认的使用lender api，忘记密码流程不支持极验证");
        }
        return  AccountHelper.RequestHolder.getService().requestForgetPasswordSmsCaptcha(phone, challenge, secCode, validate, captcha);
    }
}
