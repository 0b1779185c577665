/*
 * Decides when to put an account-protection screen in front of the user and manages the stored
 * state that decision reads. The chosen method (0 off, 1 gesture, 2 fingerprint) and the last user
 * id live in PreferenceStore, the user token in PreferenceUtil. showIfNeeded reads all three plus
 * the session to launch an unlock screen by intent action, while checkUserChanged and the
 * missing-hardware path wipe them through clearProtection. The ProtectionApi implementation sits
 * in a static field that getApi returns as null until setApi has been called.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.solmero.android.drprotection.net.UserInfoEntity;
import com.solmero.android.network.EmptyEntity;

import rx.Observable;

/**
 * 账号保护主体类
 */
public class ProtectionHelper {
    /** 接口实现 */
    private static ProtectionApi api;

    /**
     * 获取用户选定的账号保护方式
     * @return 0：未开启，1：手势，2：指纹
     */
    public static int getProtectionOption() {
        // Reads the same key that showIfNeeded checks; 0 comes back when nothing has been stored.
        return PreferenceStore.getPreferences().getInt(
                "drprotection_key_account_protection_option",
                0);
    }

    /**
     * 设置接口实现类
     * @param apiRaw 接口实现
     */
    public static void setApi(ProtectionApi apiRaw) {
        // Rejecting null means hasApi stays true once any setApi call has succeeded.
        if (apiRaw == null) {
            throw new IllegalArgumentException("RequestHelper不能为空");
        }

        api = apiRaw;
    }

    /**
     * 退出或入口处判断，如果有相应的账号保护方式开启，则启动保护界面
     * @param activity 从哪个Activity执行操作
     * @return false 没有启动保护界面
     */
    public static boolean showIfNeeded(Activity activity) {
        Log.i("drprotection", String.format("showIfNeeded, user is null? %s, lastUserId: %s, lastToken empty? %s",
                UserSession.getCurrentUser() == null, getLastUserId(), TextUtils.isEmpty(getUserToken())));

        // Any missing piece (no session user, no stored last user id, or an empty token) means
        // there is nothing to unlock, so no screen is shown and the stored option is left as it
        // is.
        if (UserSession.getCurrentUser() == null ||
                TextUtils.isEmpty(getLastUserId()) ||
                TextUtils.isEmpty(getUserToken())) {
            return false;
        }

        // 0：未开启，1：手势，2：指纹
        int option = PreferenceStore.getPreferences().getInt(
                "drprotection_key_account_protection_option",
                0);
        if (option == 0) {
            return false;
        }

        if (option == 1) {
            startUnlockGesture(activity);
            return true;
        }

        if (option == 2) {
            // A fingerprint choice without usable hardware can't be unlocked, so protection
            // settings and token are cleared, the session is logged out without forcing login, and
            // a logged-out broadcast is sent; the caller gets false, as if no screen were needed.
            if (!FingerprintAuthenticator.isHardwareAvailable(activity)) {
                clearProtection();
                UserSession.logout();
                UserSession.setForceLogin(false);
                LocalBroadcasts.sendBroadcast(activity, new Intent("com.solmero.android.common.ACTION_LOGGED_OUT"));
                return false;
            }

            startUnlockFingerprint(activity);
            return true;
        }

        // Any other stored value is treated like protection being off.
        return false;
    }

    /**
     * 获取接口对象
     * @return 实现的接口对象
     */
    public static ProtectionApi getApi() {
        return api;
    }

    /**
     * 开启账号保护设置页面
     * @param activity 从哪个Activity执行操作
     */
    public static void openProtectionSettings(Activity activity) {
        startSettingsActivity(activity, false);
    }

    /**
     * 判断是否有接口可用
     * @return 是或否
     */
    public static boolean hasApi() {
        return api != null;
    }

    /**
     * 判断已登录用户是否不同于上一个登录的用户
     * @param activity 从哪个Activity执行操作，在判断条件成立时，需要重置保护设置信息
     * @return false：未登录或用户未发生变更
     */
    public static boolean checkUserChanged(Activity activity) {
        // A null user and a user with an empty aid both count as not logged in and return false
        // with no side effects.
        String currentUserId = UserSession.getCurrentUser() == null ? "" : UserSession.getCurrentUser().getAid();
        if (TextUtils.isEmpty(currentUserId)) {
            return false;
        }

        // Compared with the stored last user id, which is "" when none is saved, so the first
        // logged-in user after a clear always counts as changed.
        boolean changed = !currentUserId.equals(getLastUserId());
        // clear previous account protection data
        if (changed) {
            // With fingerprint hardware the settings screen opens with skipping allowed; without
            // it the user goes straight to gesture creation.
            if (FingerprintAuthenticator.isHardwareAvailable(activity)) {
                // show protection settings activity
                startSettingsActivity(activity, true);
            } else {
                // show creating gesture activity
                startCreateGesture(activity);
            }

            // The previous user's option, last user id and token are wiped so they no longer apply
            // to the new user.
            clearProtection();
        }

        return changed;
    }

    /**
     * 获取上次登录的用户id
     * @return 用户id
     */
    private static String getLastUserId() {
        return PreferenceStore.getPreferences().getString(
                "drprotection_key_account_protection_last_userid", "");
    }

    /**
     * 执行解锁手势操作
     * @param activity 从哪个Activity执行操作
     */
    private static void startUnlockGesture(Activity activity) {
        // Launched by an implicit action string, so the target activity must declare a matching
        // intent filter; the other start helpers work the same way.
        activity.startActivity(new Intent("com.solmero.android.protection.ACTION_UNLOCK_GESTURE"));
    }

    /**
     * 清除账号保护相关信息
     */
    private static void clearProtection() {
        // Both preference keys go in one edit; apply writes asynchronously, and the token lives in
        // the separate PreferenceUtil store, so it is removed there.
        PreferenceStore.getPreferences().edit().remove("drprotection_key_account_protection_last_userid")
                .remove("drprotection_key_account_protection_option").apply();
        PreferenceUtil.remove("drprotection_key_user_token");
    }

    /**
     * 执行解锁指纹操作
     * @param activity 从哪个Activity执行操作
     */
    private static void startUnlockFingerprint(Activity activity) {
        activity.startActivity(new Intent("com.solmero.android.protection.ACTION_UNLOCK_FINGERPRINT"));
    }

    /**
     * 获取用户的token
     * @return token
     */
    private static String getUserToken() {
        return PreferenceUtil.getString("drprotection_key_user_token");
    }

    /**
     * 执行创建手势操作
     * @param activity 从哪个Activity执行操作
     */

    private static void startCreateGesture(Activity activity) {
        activity.startActivity(new Intent("com.solmero.android.protection.ACTION_CREATE_GESTURE"));
    }

    /**
     * 执行开启指纹或手势相关操作
     * @param activity 从哪个Activity执行操作
     * @param allowSkip true：允许跳过
     */
    private static void startSettingsActivity(Activity activity, boolean allowSkip) {
        // allowSkip travels as the extra_create_gesture_allow_skip extra; openProtectionSettings
        // passes false and a detected user change passes true.
        activity.startActivity(new Intent("com.solmero.android.protection.ACTION_PROTECTION_SETTINGS")
                .putExtra("extra_create_gesture_allow_skip", allowSkip));
    }

    /**
     * 设置及保护时，所依赖的接口的定义
     */
    public interface ProtectionApi {
        /**
         * 获取当前用户的信息
         * @return 用户信息对象
         */
        Observable<UserInfoEntity> fetchUserInfo();

        /**
         * 验证手势密码
         * @param userId 用户id
         * @param gesture 手势密码字符串
         * @return 验证结果
         */
        Observable<EmptyEntity> verifyGesture(String userId, String gesture);

        /**
         * 保存手势密码
         * @param userId 用户id
         * @param gesture 手势密码字符串
         * @return 验证结果
         */
        Observable<EmptyEntity> saveGesture(String userId, String gesture);
    }
}
