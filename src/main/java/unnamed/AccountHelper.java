/*
 * Holds two static registries for the account flows. LoginConfig builds a single config whose app
 * ids come from AppConfig unless already present. It also hands out a LoginService, falling back
 * to LoginServiceImpl when none was injected through setService. LoginServiceImpl passes each
 * request from LoginRequest or ProfileRequest through ContentUnwrapper, labelled with the method's
 * name, and maps profile and token payloads through ProfileUserMapper and TokenMapper, which call
 * back into toUser and toAccessToken. RequestHolder keeps a RegisterService with no fallback, so
 * callers set it before use. Both open their screens with an implicit intent that names an action
 * rather than a class.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solmero.android.account.login.ThirdPartyInfo;
import com.solmero.android.account.login.internal.LoginRequest;
import com.solmero.android.account.login.internal.ProfileRequest;
import com.solmero.android.account.register.net.entity.GeeTestEntity;
import com.solmero.android.account.register.net.entity.RegisterEntity;
import com.solmero.android.account.register.net.entity.SmsCaptchaEntity;
import com.solmero.android.account.register.net.entity.UserInfoEntity;
import com.solmero.android.network.EmptyEntity;
import com.solmero.android.user.User;

import rx.Observable;

public class AccountHelper {

    /**
     * Its fields are all static, so the getters read shared values whether or not the same
     * instance is used.
     */
    public static class LoginConfig {

        private static String defaultLoginId;
        /**
         * App ids shared by every caller; each is looked up in AppConfig only if it is still null
         * or empty when the instance is first built.
         */
        private static String qqAppId;
        private static String weixinAppId;
        private static String weiboAppId;
        private static LoginConfig instance;
        /**
         * Injected login backend; null until setService or the first getService call fills it.
         */
        private static LoginService service;

        private LoginConfig() {
            // TextUtils.isEmpty treats null and empty alike, so a non-empty id already assigned is
            // kept and only a missing one is looked up.
            qqAppId = TextUtils.isEmpty(qqAppId) ? AppConfig.getValue("qq_appid") : qqAppId;
            weixinAppId = TextUtils.isEmpty(weixinAppId) ? AppConfig.getValue("weixin_appid") : weixinAppId;
            weiboAppId = TextUtils.isEmpty(weiboAppId) ? AppConfig.getValue("weibo_appid") : weiboAppId;
        }

        /**
         * Builds the instance on the first call, which is the moment the app ids are resolved from
         * AppConfig.
         */
        public static LoginConfig getInstance() {
            if (instance == null) {
                instance = new LoginConfig();
            }
            return instance;
        }

        /**
         * Unlike RequestHolder.setService, null is accepted here, and it makes the next getService
         * fall back to LoginServiceImpl.
         */
        public static void setService(LoginService loginService) {
            service = loginService;
        }

        /**
         * Targets whichever activity declares this action, passing the flag as the showLastLoginId
         * extra.
         */
        public static void openLogin(Context context, boolean shouldShowLastLoginId) {
            Intent intent = new Intent("com.solmero.android.account.ACTION_LOGIN");
            intent.putExtra("showLastLoginId", shouldShowLastLoginId);
            context.startActivity(intent);
        }

        /**
         * Creates and caches the default backend on first use; a later setService call still
         * replaces it.
         */
        public static LoginService getService() {
            if (service == null) {
                service = new LoginServiceImpl();
            }
            return service;
        }

        public String getDefaultLoginId() {
            return defaultLoginId;
        }

        public String getQqAppId() {
            return qqAppId;
        }

        public String getWeixinAppId() {
            return weixinAppId;
        }

        public String getWeiboAppId() {
            return weiboAppId;
        }

        /**
         * 登录服务
         */
        public interface LoginService {

            Observable<User> getProfile(Context context);

            Observable<EmptyEntity> thirdLogin(Context context, ThirdPartyInfo thirdPartyInfo);

            Observable<EmptyEntity> login(Context context, String username, String password);

            Observable<EmptyEntity> thirdBind(Context context, String username, String password, ThirdPartyInfo thirdPartyInfo);

            Observable<String> getToken(Context context);

        }

        /**
         * Default backend: each method builds a request Observable and flatMaps it through
         * ContentUnwrapper.create, using the method's own name as the label.
         */
        public static class LoginServiceImpl implements LoginService {

            @Override
            public Observable<User> getProfile(Context context) {
                // ProfileUserMapper converts the unwrapped profile by delegating to toUser below.
                return ProfileRequest.ProfileRequestFactory.fetchProfile(context).flatMap(ContentUnwrapper.create("getProfile"))
                        .map(ProfileUserMapper.getInstance());
            }

            @Override
            public Observable<EmptyEntity> thirdLogin(Context context, ThirdPartyInfo thirdPartyInfo) {
                return LoginRequest.LoginRequestFactory.buildThirdPartyLogin(context, thirdPartyInfo).flatMap(ContentUnwrapper.create("thirdLogin"));
            }

            @Override
            public Observable<EmptyEntity> login(Context context, String username, String password) {
                return LoginRequest.LoginRequestFactory.buildLogin(context, username, password).flatMap(ContentUnwrapper.create("login"));
            }

            @Override
            public Observable<EmptyEntity> thirdBind(Context context, String username, String password, ThirdPartyInfo thirdPartyInfo) {
                return LoginRequest.LoginRequestFactory.buildThirdPartyBind(context, username, password, thirdPartyInfo).flatMap(ContentUnwrapper.create("thirdBind"));
            }

            @Override
            public Observable<String> getToken(Context context) {
                // TokenMapper reduces the unwrapped content to its access token through
                // toAccessToken.
                return ProfileRequest.ProfileRequestFactory.fetchAccessToken(context).flatMap(ContentUnwrapper.create("getToken"))
                        .map(TokenMapper.getInstance());
            }

            /**
             * Copies only aid, phone, username and real name into a new User, with aid stored as
             * text through string concatenation. Package-private so the mapper in this package can
             * call it.
             */
            static User toUser(ProfileRequest.UserProfile profile) {
                User user = new User();
                user.setAid("" + profile.getAid());
                user.setPhone(profile.getPhone());
                user.setUsername(profile.getUsername());
                user.setRealName(profile.getRealName());
                return user;
            }

            /**
             * Package-private so TokenMapper can reach it.
             */
            static String toAccessToken(ProfileRequest.AccessTokenContent content) {
                return content.getAccessToken();
            }

        }
    }

    /**
     * Holds the RegisterService injected by the app. Unlike LoginConfig it has no default, so
     * getService returns null until setService runs, and isServiceSet lets callers check first.
     */
    public static class RequestHolder {

        static RegisterService service;

        public static RegisterService getService() {
            return service;
        }

        public static void setService(RegisterService requestService) {
            // Rejecting null means that once a service is set, isServiceSet stays true.
            if (requestService == null) {
                throw new IllegalArgumentException("RequestHelper不能为null");
            }
            service = requestService;
        }

        /**
         * Opens the screen by action string, like openLogin, but it requires an Activity and adds
         * no extras.
         */
        public static void openRegister(Activity context) {
            Intent intent = new Intent("com.solmero.android.account.ACTION_REGISTER");
            context.startActivity(intent);
        }

        public static boolean isServiceSet() {
            return service != null;
        }

        /**
         * 注册需要一些请求
         */
        public interface RegisterService {

            Observable<Boolean> fetchRegisterState();

            Observable<EmptyEntity> verifySmsCaptcha(String phone, String smsCaptcha);

            Observable<EmptyEntity> resetPassword(String phone, String password, String smsCaptcha);

            Observable<SmsCaptchaEntity> requestSmsCaptcha(String mobile, String challenge, String seccode, String validate, String imageCaptcha);

            Observable<RegisterEntity> register(String account, String password, String smsCaptcha, String geetestChallenge, String geetestSeccode, String geetestValidate, String imageCaptcha);

            Observable<GeeTestEntity> fetchGeeTest();

            Observable<EmptyEntity> login(String username, String password);

            Observable<SmsCaptchaEntity> requestForgetPasswordSmsCaptcha(String mobile, String challenge, String seccode, String validate, String imageCaptcha);

            Observable<UserInfoEntity> fetchUserInfo();

        }

    }

}
