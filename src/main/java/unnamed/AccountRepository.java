/*
 * Implements the register service by handing each call to the Cash request classes and returning
 * their observables. The captcha SMS methods pick the Geetest request only when all three Geetest
 * values are present, and otherwise send a plain request with the image captcha. Only login and
 * fetchUserInfo set schedulers: the request runs on a new thread and results arrive on the Android
 * main thread. The other methods return the request observables as those calls give them.
 * fetchUserInfo gets an access token first, then the profile, and joins the two into a
 * UserInfoEntity through AccessTokenMapFunc and UserProfileMapFunc.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.solmero.android.account.register.net.entity.GeeTestEntity;
import com.solmero.android.account.register.net.entity.RegisterEntity;
import com.solmero.android.account.register.net.entity.SmsCaptchaEntity;
import com.solmero.android.account.register.net.entity.UserInfoEntity;
import com.solmero.android.account.register.net.entity.UserProfileEntity;
import com.solmero.android.network.EmptyEntity;
import com.solmero.cash.draccount.api.CashCaptchaRequest;
import com.solmero.cash.draccount.api.CashForgetPasswordRequest;
import com.solmero.cash.draccount.api.CashLoginRequest;
import com.solmero.cash.draccount.api.CashProfileRequest;
import com.solmero.cash.draccount.api.CashRegisterRequest;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 默认账户接口实现
 *
 */
public class AccountRepository implements AccountHelper.RequestHolder.RegisterService {

    /**
     * Created on the first getInstance call and then reused from this static field.
     */
    private static AccountRepository instance;

    public static AccountRepository getInstance() {
        if (instance == null) {
            instance = new AccountRepository();
        }
        return instance;
    }

    @Override
    public Observable<Boolean> fetchRegisterState() {
        return CashCaptchaRequest.CaptchaCalls.checkCaptchaInit();
    }

    @Override
    public Observable<EmptyEntity> verifySmsCaptcha(String phone, String smsCaptcha) {
        // No request is made. Every phone and SMS code passes with an empty entity.
        return Observable.just(new EmptyEntity());
    }

    @Override
    public Observable<EmptyEntity> resetPassword(String phone, String password, String smsCaptcha) {
        return CashForgetPasswordRequest.ForgetPasswordCalls.submitPasswordReset(phone, password, smsCaptcha);
    }

    @Override
    public Observable<SmsCaptchaEntity> requestSmsCaptcha(String mobile, String challenge,
                                                          String seccode, String validate,
                                                          String imageCaptcha) {
        // If any of the three Geetest values is null or empty, a plain register SMS is asked for
        // with the image captcha. Otherwise the Geetest values are sent and the image captcha is
        // not passed.
        if (TextUtils.isEmpty(challenge) || TextUtils.isEmpty(seccode) || TextUtils.isEmpty(validate)) {
            return CashCaptchaRequest.CaptchaCalls.sendRegisterSmsCaptcha(mobile, imageCaptcha);
        } else {
            return CashCaptchaRequest.CaptchaCalls.sendRegisterSmsGeetest(mobile, challenge, seccode, validate);
        }
    }

    @Override
    public Observable<RegisterEntity> register(String account, String password, String smsCaptcha,
                                               String geetestChallenge, String geetestSeccode, String geetestValidate,
                                               String imageCaptcha) {
        // Only the account, password and SMS code go to the request. The GeeTest values and the
        // image captcha are ignored.
        return CashRegisterRequest.RegisterCalls.registerAccount(account, password, smsCaptcha);
    }

    @Override
    public Observable<GeeTestEntity> fetchGeeTest() {
        return CashCaptchaRequest.CaptchaCalls.fetchGeetestInit();
    }

    @Override
    public Observable<EmptyEntity> login(String username, String password) {
        // subscribeOn moves the network call off the caller's thread, and observeOn makes
        // subscribers receive the result on the main thread, where views may be touched.
        return CashLoginRequest.LoginCalls.loginWithIdentity(username, password)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<SmsCaptchaEntity> requestForgetPasswordSmsCaptcha(String mobile, String challenge,
                                                                        String seccode, String validate, String imageCaptcha) {
        // Same rule as requestSmsCaptcha: if any Geetest value is missing, for example validate is
        // empty, the forget-password SMS is requested with the image captcha.
        if (TextUtils.isEmpty(challenge) || TextUtils.isEmpty(seccode) || TextUtils.isEmpty(validate)) {
            return CashCaptchaRequest.CaptchaCalls.sendForgetSmsCaptcha(mobile, imageCaptcha);
        } else {
            return CashCaptchaRequest.CaptchaCalls.sendForgetSmsGeetest(mobile, challenge, seccode, validate);
        }
    }

    @Override
    public Observable<UserInfoEntity> fetchUserInfo() {
        // Two requests in order: the token must arrive before the profile call, and flatMap hands
        // it on through AccessTokenMapFunc. An error in either request reaches the subscriber and
        // ends the chain.
        return CashProfileRequest.ProfileCalls.fetchAccessToken()
                .flatMap(AccessTokenMapFunc.getInstance())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    static Observable<UserInfoEntity> fetchProfileWithToken(CashProfileRequest.AccessTokenContent accessTokenContent) {
        // The token is read now so that UserProfileMapFunc can attach it to the profile that
        // fetchProfile emits later.
        final String token = accessTokenContent.getAccessToken();
        return CashProfileRequest.ProfileCalls.fetchProfile().map(UserProfileMapFunc.create(token));
    }

    static UserInfoEntity toUserInfoEntity(String token, CashProfileRequest.UserProfile userProfile) {
        // Logs a fixed message only, not the token value.
        Log.i("okht", "token received");
        // The user name fills both the first and fourth fields, and the user id is turned into its
        // String form by concatenation.
        UserProfileEntity userProfileEntity =
                new UserProfileEntity(userProfile.getUserName(), userProfile.getPhone(),
                        userProfile.getUserId() + "", userProfile.getUserName());
        return new UserInfoEntity(token, userProfileEntity);
    }
}
