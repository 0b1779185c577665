/*
 * Runs the two unlock logins against the network and stores the resulting session: loadUserInfo
 * replays a saved token, and loadUserInfoFor sends a password. Each uses the host API from
 * ProtectionHelper when one is registered, and otherwise the Retrofit NetworkRequest. Each chains
 * its steps through small Func1 classes that call back into this presenter. Without a host API the
 * chain runs login or tokenLogin, then accessToken, then userProfile, and wraps the token and
 * profile into a UserInfoEntity. It then stores that entity in UserSession as the device alias and
 * current user. The Retrofit calls go through TokenLoginHelper.requestWithLogin with a label such
 * as login or userProfile.
 */
package unnamed;

import android.text.TextUtils;

import com.solmero.android.drprotection.net.AccessToken;
import com.solmero.android.drprotection.net.NetworkRequest;
import com.solmero.android.drprotection.net.UserInfoEntity;
import com.solmero.android.drprotection.net.UserProfileEntity;
import com.solmero.android.network.EmptyEntity;
import com.solmero.android.user.User;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

/**
 * Account login service.
 *
 */
public class AccountLoginPresenter implements FingerprintUnlockContract.UserRequests {
    /**
     * Built once per presenter from the shared NetworkManager Retrofit instance; both paths
     * without a host API send their requests through it.
     */
    private NetworkRequest api = NetworkManager.getRetrofit().create(NetworkRequest.class);

    /**
     * Token unlock. It reads the token and last user id that saveGesture stored, with an empty
     * string when no user id is saved. The result reaches the callback only through
     * TokenUnlockSuccessAction or TokenUnlockErrorAction.
     */
    @Override
    public void loadUserInfo(RequestCallbacks.ResultCallback callback) {
        String token = PreferenceUtil.getString("drprotection_key_user_token");
        String username = PreferenceStore.getPreferences().getString(
                "drprotection_key_account_protection_last_userid", "");
        Observable authObservable;
        // When a host API is registered, that API sends the token login and the chain goes on to
        // fetch the user info. Otherwise the form-encoded tokenLogin request is sent.
        if (ProtectionHelper.hasApi()) {
            authObservable = ((Observable) ProtectionHelper.getApi().verifyGesture(username, token))
                    .flatMap(EmptyEntitySingletonFunc.getInstance());
        } else {
            MediaType type = MediaType.parse("application/x-www-form-urlencoded");
            // The values are placed into the body as given; for example token abc and user u1 give
            // accessToken=abc&userName=u1.
            String body1 = String.format("accessToken=%s&userName=%s", token, username);
            RequestBody body = RequestBody.create(type, body1);
            // After tokenLogin emits, AccessTokenEntityFunc asks for an access token, and
            // TokenLoginFunc passes that token to loadUserProfile, which emits a UserInfoEntity.
            authObservable = ((Observable) TokenLoginHelper.requestWithLogin("tokenLogin", api.tokenLogin(body)))
                    .flatMap(AccessTokenEntityFunc.create(this))
                    .flatMap(TokenLoginFunc.create(this));
        }

        // Both branches end in a UserInfoEntity. UserInfoFunc hands it to loginWithUserInfo, whose
        // EmptyEntity reaches TokenUnlockSuccessAction.
        authObservable.flatMap(UserInfoFunc.create(this))
                .subscribe(TokenUnlockSuccessAction.create(callback), TokenUnlockErrorAction.create(callback));
    }

    /**
     * Account for password login: the session user's phone when a current user with a non-empty
     * phone exists, else the last user id saved by saveGesture, else an empty string.
     */
    private String resolveAccount() {
        String account = "";
        if (UserSession.getCurrentUser() != null
                && !TextUtils.isEmpty(UserSession.getCurrentUser().getPhone())) {
            account = UserSession.getCurrentUser().getPhone();
        }
        if (TextUtils.isEmpty(account)) {
            account = PreferenceStore.getPreferences()
                    .getString("drprotection_key_account_protection_last_userid", "");
        }
        return account;
    }

    @Override
    public void loadUserInfoFor(String password, RequestCallbacks.ResultCallback callback) {
        String account = resolveAccount();
        Observable authObservable;
        if (ProtectionHelper.hasApi()) {
            // The host API result goes through EmptyEntityFunc into clearLoginState, which asks
            // the host API for user info.
            authObservable = ((Observable) ProtectionHelper.getApi().saveGesture(account, password))
                    .flatMap(EmptyEntityFunc.getInstance());
        } else {
            // Process normal login.
            String enparam = RsaEncryptor.encrypt(password);
            Map<String, String> params = new HashMap<>();
            params.put("identity", account);
            params.put("password", enparam);
            // encryptedParam names password as the field that RsaEncryptor encrypted; identity is
            // sent as plain text.
            params.put("encryptedParam", "password");

            // Unlike the token path, the new access token reaches UserSession only later, in
            // handleUserInfo, because fetchUserProfile does not set the alias.
            authObservable = ((Observable) TokenLoginHelper.requestWithLogin("login", api.login(params)))
                    .flatMap(RefreshAccessTokenFunc.create(this))
                    .flatMap(AccessTokenFunc.create(this));
        }

        // handleUserInfo stores the session. Errors from any step go to PasswordUnlockErrorAction.
        authObservable.flatMap(UserInfoEntityFunc.create(this))
                .subscribe(PasswordUnlockSuccessAction.create(callback), PasswordUnlockErrorAction.create(callback));
    }

    /**
     * Store the accessToken in the user session and load the user profile with it.
     *
     * @param newAccessToken new allocated accessToken.
     */
    Observable loadUserProfile(AccessToken newAccessToken) {
        String token = newAccessToken.getAccessToken();
        // The token becomes the device alias before userProfile is requested; loginWithUserInfo
        // sets it again from the UserInfoEntity built around this token.
        UserSession.setDeviceAlias(token);
        return ((Observable) TokenLoginHelper.requestWithLogin("userProfile", api.userProfile()))
                .flatMap(ProfileToUserInfoFunc.create(newAccessToken));
    }

    /**
     * Pairs the token string with the fetched profile in a one-item Observable for the token path,
     * reached through ProfileToUserInfoFunc.
     */
    static Observable combineUserInfo(AccessToken accessToken, UserProfileEntity userProfile) {
        UserInfoEntity userInfo = new UserInfoEntity(accessToken.getAccessToken(), userProfile);
        return Observable.just(userInfo);
    }

    /**
     * Last step of token unlock: sets the alias, replaces the current user, and emits an
     * EmptyEntity for TokenUnlockSuccessAction.
     */
    Observable loginWithUserInfo(UserInfoEntity userInfo) {
        String token = userInfo.getAccessToken();
        UserSession.setDeviceAlias(token);
        saveUserProfile(userInfo.getUserProfile());
        return Observable.just(new EmptyEntity());
    }

    /**
     * Copies aid, real name, user name and phone into a new User that replaces the session user.
     * The phone stored here is what resolveAccount and saveGesture read later.
     */
    private void saveUserProfile(UserProfileEntity userInfo) {
        User user = new User();
        user.setAid(userInfo.getAid());
        user.setRealName(userInfo.getRealName());
        user.setUsername(userInfo.getUsername());
        user.setPhone(userInfo.getPhone());
        UserSession.setCurrentUser(user);
        // Both unlock paths reach this method, so the force-login flag is set to true after each
        // successful login.
        UserSession.setForceLogin(true);
    }

    /**
     * Load the user profile and combine it with the accessToken into the user info.
     *
     * @param newAccessToken new allocated accessToken.
     */
    Observable fetchUserProfile(AccessToken newAccessToken) {
        // Leaves the device alias untouched; handleUserInfo sets it once the profile has arrived.
        return ((Observable) TokenLoginHelper.requestWithLogin("userProfile", api.userProfile()))
                .flatMap(ProfileToUserInfoAltFunc.create(newAccessToken));
    }

    /**
     * Same pairing as combineUserInfo, used by the password path through ProfileToUserInfoAltFunc.
     */
    static Observable wrapUserInfo(AccessToken newAccessToken, UserProfileEntity profileEntity) {
        UserInfoEntity userInfo = new UserInfoEntity(newAccessToken.getAccessToken(), profileEntity);
        return Observable.just(userInfo);
    }

    /**
     * Last step of password unlock, doing the same as loginWithUserInfo; its EmptyEntity goes to
     * PasswordUnlockSuccessAction.
     */
    Observable handleUserInfo(UserInfoEntity userInfo) {
        String token = userInfo.getAccessToken();
        UserSession.setDeviceAlias(token);
        saveUserProfile(userInfo.getUserProfile());
        return Observable.just(new EmptyEntity());
    }

    /**
     * The argument is ignored; it exists so AccessTokenEntityFunc can chain this request after
     * tokenLogin.
     */
    final Observable requestAccessToken(EmptyEntity notUsed) {
        return TokenLoginHelper.requestWithLogin("accessToken", api.accessToken());
    }

    /**
     * Sends the same accessToken request as requestAccessToken, reached from the password path
     * through RefreshAccessTokenFunc.
     */
    final Observable refreshAccessToken(EmptyEntity notUsed) {
        return TokenLoginHelper.requestWithLogin("accessToken", api.accessToken());
    }

    /**
     * Ignores its argument and asks the host API for user info. EmptyEntitySingletonFunc calls it
     * after verifyGesture, and loadUserInfo only takes that branch when hasApi is true.
     */
    static Observable logout(EmptyEntity notUsed) {
        return ProtectionHelper.getApi().fetchUserInfo();
    }

    /**
     * Same request as logout, reached through EmptyEntityFunc after saveGesture in password
     * unlock.
     */
    static Observable clearLoginState(EmptyEntity notUsed) {
        return ProtectionHelper.getApi().fetchUserInfo();
    }
}
