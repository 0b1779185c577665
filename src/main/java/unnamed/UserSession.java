/*
 * Keeps the signed-in user, a device alias and a force-login flag in static fields; only the user
 * is persisted, as an object under drUserKey through PreferenceStore. The user is loaded once on
 * first read, and per-user preferences are chosen from the user's aid.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solmero.android.common.AppContext;
import com.solmero.android.user.User;

/**
 * 当前的用户Session会话信息
 */
public class UserSession {

    private static User currentUser;

    private static String deviceAlias;

    private static boolean forceLogin;

    private static boolean userLoaded;

    /** 设置登录标识 */
    public static void setForceLogin(boolean forceLogin) {
        UserSession.forceLogin = forceLogin;
    }

    public static void setDeviceAlias(String deviceAlias) {
        UserSession.deviceAlias = deviceAlias;
    }

    /** 设置当前用户 */
    public static void setCurrentUser(User currentUser) {
        UserSession.currentUser = currentUser;
        saveUser(currentUser);
    }

    /** 获取当前登录用户 */
    public static User getCurrentUser() {
        // userLoaded stops repeated loads even when the stored user is null.
        if (!userLoaded) {
            userLoaded = true;
            currentUser = loadUser();
        }
        return currentUser;
    }

    /** 用户登出，清除缓存 */
    public static void logout() {
        // Cleared before setCurrentUser(null) because getUserPreferences picks the file from the
        // current user; after that it would clear the default preferences instead.
        getUserPreferences().edit().clear().apply();
        setCurrentUser(null);
        deviceAlias = null;
        forceLogin = false;
        saveUser(null);
    }

    public static boolean isForceLogin() {
        return forceLogin;
    }

    public static String getDeviceAlias() {
        return deviceAlias;
    }

    /** 获取用户偏好 */
    public static SharedPreferences getUserPreferences() {
        // An aid of 42 selects the file sharedPreferenceWithUser42; no user or an empty aid falls
        // back to the default preferences.
        return getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getAid())
                ? PreferenceStore.getPreferences(AppContext.getContext(), "sharedPreferenceWithUser"+ getCurrentUser().getAid())
                : getDefaultPreferences();
    }

    /** 获取默认偏好 */
    public static SharedPreferences getDefaultPreferences() {
        return PreferenceStore.getDefaultPreferences();
    }

    private static synchronized void saveUser(final User user) {
        PreferenceStore.putObject(AppContext.getContext(), "drUserKey", user);
    }

    private static synchronized User loadUser() {
        return (User)PreferenceStore.getObject(AppContext.getContext(), "drUserKey");
    }

}
