/*
 * Model behind the gesture unlock screen: it keeps the gesture switch in preferences, reads the
 * stored pattern, and runs token or password login as RxJava chains whose steps are the small
 * mapper classes calling back into this model. When ProtectionHelper reports an API, both logins
 * go through it and then fetch user info; otherwise they call the Retrofit service wrapped by
 * TokenLoginHelper.requestWithLogin. Either chain ends by saving the profile into UserSession and
 * emitting one EmptyEntity, which the success action hands to the callback; an error goes to the
 * callback's onError.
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
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class GestureUnlockModel implements GestureUnlockContract.GestureModel{
    /**
     * Retrofit interface built once in the constructor from NetworkManager's shared instance, for
     * the non-API requests.
     */
    private NetworkRequest service;

    public GestureUnlockModel(){
        this.service = NetworkManager.getRetrofit().create(NetworkRequest.class);
    }

    @Override
    public void loginWithToken(RequestCallbacks.ResultCallback<EmptyEntity> callback) {
        // The stored token and last user id feed both branches; a missing user id defaults to an
        // empty string.
        String token = PreferenceUtil.getString("drprotection_key_user_token");
        String userName = PreferenceStore.getPreferences().getString("drprotection_key_account_protection_last_userid", "");
        Observable tokenSolve;

        // API path: verifyGesture, then StatusMapper fetches user info, then UserInfoPersistMapper
        // saves it. fetchUserInfo must emit a UserInfoEntity, since that last step casts to it.
        if (ProtectionHelper.hasApi()){
            tokenSolve = ProtectionHelper.getApi().verifyGesture(userName,token)
                    .flatMap(StatusMapper.getInstance())
                    .flatMap((UserInfoPersistMapper.create(this)));
        }else {
            // Form-encoded body built by plain formatting; e.g. token abc and user u1 give
            // accessToken=abc&userName=u1. The chain then fetches the profile, pairs it with this
            // same token and saves the result.
            String params = String.format("accessToken=%s&userName=%s",token,userName);
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params);
            tokenSolve = TokenLoginHelper.requestWithLogin("tokenLogin", service.tokenLogin(body))
                    .flatMap(TokenLoginRequestMapper.
                            create(this, token))
                    .flatMap(UserInfoPersistMapper.
                            create(this));
        }
        // Subscribing starts the chain; the callback gets onSuccess with the final EmptyEntity or
        // onError with the error.
        tokenSolve.subscribe(TokenLoginSuccessAction.create(callback),TokenLoginErrorAction.create(callback));
    }

    @Override
    public void loginWithPassword(String password, RequestCallbacks.ResultCallback callback) {
        // Account name: the current user's phone if set, else the last stored user id.
        String userName = getLastAccount();
        Observable passwordSolve;

        if (ProtectionHelper.hasApi()){
            // API path mirrors the token one, but via saveGesture and ServiceEmptyMapper, ending
            // in persistUserInfo.
            passwordSolve = ProtectionHelper.getApi().saveGesture(userName,password)
                    .flatMap(ServiceEmptyMapper.getInstance())
                    .flatMap(UserInfoMapper.create(this));
        }else{
            //对密码进行加密
            String rsaPassword = RsaEncryptor.encrypt(password);
            Map<String, String> params = new HashMap<>();
            params.put("identity", userName);
            params.put("password", rsaPassword);
            params.put("encryptedParam", "password");
            // Chain: login request, then ProfileRequestMapper requests the access token,
            // TokenLoginMapper fetches the profile and pairs it with that token, and
            // UserInfoMapper saves the result. Each step's output type must match the next step's
            // cast.
            passwordSolve = TokenLoginHelper.requestWithLogin("login",service.login(params))
                    .flatMap(ProfileRequestMapper.create(this))
                    .flatMap(TokenLoginMapper.create(this))
                    .flatMap(UserInfoMapper.create(this));
        }
        passwordSolve.subscribe(PasswordLoginSuccessAction.create(callback),PasswordLoginErrorAction.create(callback));
    }

    @Override
    public void setGestureEnabled(boolean enabled) {
        // Shares the _gesture_options key with isGestureEnabled, which reads false when the key is
        // unset.
        PreferenceStore.getPreferences()
                .edit()
                .putBoolean("_gesture_options", enabled)
                .apply();
    }

    @Override
    public boolean isGestureEnabled() {
        return PreferenceStore.getPreferences().getBoolean("_gesture_options", false);
    }

    @Override
    public List<Integer> getGesturePattern() {
        return GesturePattern.getGesturePattern();
    }

    @Override
    public boolean isLoggedIn() {
        // Reads the flag that saveUserProfile sets, so it turns true after a completed login
        // chain.
        return UserSession.isForceLogin();
    }

    private void saveUserProfile(final UserProfileEntity user) {

        // A fresh User with only aid, real name, user name and phone copied; other fields keep
        // their defaults.
        User currentUser = new User();
        currentUser.setAid(user.getAid());
        currentUser.setRealName(user.getRealName());
        currentUser.setUsername(user.getUsername());
        currentUser.setPhone(user.getPhone());
        UserSession.setCurrentUser(currentUser);
        // Marks the session as logged in; isLoggedIn reads this back.
        UserSession.setForceLogin(true);
    }

    private String getLastAccount() {
        String username = "";
        // Example: a current user with a phone wins; with no current user or an empty phone the
        // stored last user id is used, and if that is absent too the result is an empty string.
        if (UserSession.getCurrentUser() != null && !TextUtils.isEmpty(UserSession.getCurrentUser().getPhone())) {
            username = UserSession.getCurrentUser().getPhone();
        }

        if (TextUtils.isEmpty(username)) {
            username = PreferenceStore.getPreferences().getString("drprotection_key_account_protection_last_userid", "");
        }
        return username;
    }


    /** 请求AccessToken */
    final Observable requestAccessToken(EmptyEntity entity) {
        // Called by ProfileRequestMapper after the password login; emits the AccessToken that
        // TokenLoginMapper then casts.
        return TokenLoginHelper
                .requestWithLogin("requestToken", service.accessToken());
    }

    /** 请求UserProfile */
    Observable fetchUserProfile(final AccessToken token) {
        Observable profileObservable = TokenLoginHelper
                .requestWithLogin("userProfile", service.userProfile());
        // Each profile is combined with the token by AccessTokenProfileMapper into a
        // UserInfoEntity.
        return profileObservable.flatMap(AccessTokenProfileMapper.create(token));
    }

    /** 请求UserProfile，并与已有的token组合 */
    Observable fetchProfileForUser(String token,EmptyEntity accessTokenEntity){
        // Like fetchUserProfile, but pairs the profile with a token string already held rather
        // than an AccessToken object.
        return TokenLoginHelper.requestWithLogin("userProfile",service.userProfile())
                .flatMap(UserNameProfileMapper.create(token));
    }

    Observable saveUserInfo(final UserInfoEntity userInfo) {
        // The access token string is stored as the device alias before the profile is saved.
        UserSession.setDeviceAlias(userInfo.getAccessToken());

        // save userProfile
        saveUserProfile(userInfo.getUserProfile());

        // One EmptyEntity marks completion; it is the value the success action casts and hands to
        // the callback.
        return Observable.just(new EmptyEntity());
    }

    /**
     * Same steps as saveUserInfo; reached through UserInfoMapper on the password path.
     */
    final Observable persistUserInfo(final UserInfoEntity userInfo) {
        UserSession.setDeviceAlias(userInfo.getAccessToken());

        // save userProfile
        saveUserProfile(userInfo.getUserProfile());

        return Observable.just(new EmptyEntity());
    }

    static Observable<UserInfoEntity> buildUserInfo(final AccessToken token, final UserProfileEntity profile) {
        // Only the token string is kept from the AccessToken.
        return Observable.just(new UserInfoEntity(token.getAccessToken(), profile));
    }

    static Observable<UserInfoEntity> buildUserInfoForName(final String token, final UserProfileEntity profile){
        return Observable.just(new UserInfoEntity(token,profile));
    }

    static Observable queryLoginStatus(EmptyEntity entity){
        // Switches the chain to the API's user info, which the next step casts to UserInfoEntity.
        return ProtectionHelper.getApi().fetchUserInfo();
    }

    static Observable queryAccountStatus(EmptyEntity entity){
        // Same API call as queryLoginStatus; the password path reaches it through
        // ServiceEmptyMapper.
        return ProtectionHelper.getApi().fetchUserInfo();
    }
}
