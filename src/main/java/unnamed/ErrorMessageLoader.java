/*
 * Keeps a per-locale table of error-status messages and answers lookups for the current app
 * locale. loadMessages starts a background thread that runs only in the main process. That thread
 * fills the shared static cache from a persisted copy or a bundled JSON resource, then merges
 * server updates and persists the result. getMessage returns null while the loading flag is set,
 * so lookups succeed only after a load thread has finished. findMessages picks the best-matching
 * locale table from the cache, and parseMessages merges a JSON list into it.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import com.solmero.android.common.AppContext;
import com.solmero.android.network.api_v2.ErrorMessageI18nRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ErrorMessageLoader {
    private static final byte[] LOCK = new byte[0];
    /**
     * Keyed by a language tag such as "zh-CN"; each value maps a status code to its message text.
     * loadMessages may replace this whole map with the persisted copy.
     */
    private static Map<String, HashMap<Integer, String>> messageCache = new HashMap<>(512);
    /**
     * Starts true and is cleared only at the end of a load thread, so in a process where
     * isMainProcess is false getMessage keeps returning null.
     */
    private static volatile boolean loading = true;

    /**
     * Returns the message for a status code in the current locale's table. Returns null while
     * loading, when no table matches, or when the matched table has no entry for that code.
     */
    public static String getMessage(int status) {
        if (loading) {
            return null;
        }

        HashMap<Integer, String> locateMessages = findMessages(LocaleManager.getLocale());
        if (locateMessages != null) {
            return locateMessages.get(status);
        }

        return null;
    }

    /**
     * Falls back from "language-country" to the bare language, then to the first key whose first
     * two letters match the language, then to "zh-CN". For example, locale en_AU with only "en-US"
     * and "en-GB" cached misses the first two lookups and takes whichever en key the hash map
     * iterates first.
     */
    private static HashMap<Integer, String> findMessages(Locale locale) {
        // Builds the key in the form parseMessages stores, e.g. zh and CN give "zh-CN".
        String countLan = locale.getLanguage() + "-" + locale.getCountry();
        HashMap<Integer, String> result = messageCache.get(countLan);

        if (result == null) {
            result = messageCache.get(locale.getLanguage());

            if (result == null) {
                Iterator<String> keys = messageCache.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (locale.getLanguage().equalsIgnoreCase(key.substring(0, 2))) {
                        result = messageCache.get(key);
                        break;
                    }
                }

                if (result == null) {
                    // Last resort; the result is still null if no "zh-CN" table exists.
                    result = messageCache.get("zh-CN");
                }
            }
        }

        return result;
    }

    public static void loadMessages() {
        // Set before the thread starts, so getMessage returns null at once instead of serving the
        // old cache during the reload.
        loading = true;

        // The Retrofit service is created on the caller's thread, but the request itself runs
        // synchronously inside the worker thread via execute.
        final ErrorMessageI18nRequest request = NetworkManager.getRetrofit().create(ErrorMessageI18nRequest.class);

        new Thread() {
            @Override
            public void run() {

                if (!isMainProcess()) {
                    // 只在主进程中加载
                    return;
                }

                loading = true;
                long localCost = 0, netCost = 0;
                Response<ResponseBody> response;
                long startTime;
                boolean success = false;

                try {
                    startTime = System.currentTimeMillis();
                    // A previously persisted cache takes precedence; the bundled resource is read
                    // only when nothing was stored.
                    messageCache = (Map) PreferenceStore.getObject(AppContext.getContext(), "errorMessageFile");

                    if (messageCache == null) {
                        //从本地资源读取字符串
                        messageCache = new HashMap<>();
                        String content = ResourceReader.readString(AppContext.getContext().getResources(), "errorMessage");
                        JSONObject jsonObject = new JSONObject(content);
                        parseMessages(jsonObject);
                    }

                    localCost = System.currentTimeMillis() - startTime;
                    startTime = System.currentTimeMillis();

                    //从网络获取信息
                    long messageDate = PreferenceStore.getPreferences().getLong("errorMessageLastModifyDate", 0L);
                    // Passes the last modification date recorded by parseMessages, or 0 when none
                    // is stored.
                    response = request.getErrorMessageI18n(messageDate).execute();

                    if (response.isSuccessful() && response.body() != null) {
                        String content = response.body().string();

                        try {
                            JSONObject jsonObject = new JSONObject(content);

                            // Only a "success" result is merged. The cache is still persisted and
                            // success reported whenever the body parses as JSON with a result
                            // field.
                            if (jsonObject.getString("result").equals("success")) {
                                parseMessages(jsonObject.getJSONObject("content"));
                            }

                            PreferenceStore.putObject(AppContext.getContext(), "errorMessageFile", messageCache);
                            success = true;
                        } catch (Exception e) {
                            // parseMessages writes the first entry's date before parsing the rest,
                            // so on any failure the previous date is restored and the next load
                            // sends the same date again.
                            PreferenceStore.getPreferences().edit().putLong("errorMessageLastModifyDate", messageDate).commit();
                            e.printStackTrace();
                        }
                    }

                    netCost = System.currentTimeMillis() - startTime;
                    AppLogger.i("EM", String.format("i18n message load complete，took time %1dms（local：%2dms，net：%3dms）", localCost + netCost, localCost, netCost));
                } catch (Exception e) {
                    AppLogger.e("EM", e);
                }

                // Cleared even after an exception, so getMessage then serves whatever the cache
                // holds.
                loading = false;
                if (success) {
                    ToastUtils.show(AppContext.getContext(), "i18n message load success");
                } else {
                    ToastUtils.show(AppContext.getContext(), "i18n message load failed");
                }
            }
        }.start();
    }

    /**
     * Expects an object whose "list" array holds entries like {"code": 1001, "modifyDate": ...,
     * "zh-CN": "...", "en-US": "..."}. Each language key adds or overwrites that code in its
     * per-language table.
     */
    private static void parseMessages(JSONObject messages) throws JSONException {
        JSONArray messageArray = messages.getJSONArray("list");
        AppLogger.i("EM", "update message count: " + messageArray.length());

        JSONObject jsonObject;

        for (int i = 0; i < messageArray.length(); i++) {
            jsonObject = messageArray.getJSONObject(i);
            int code = jsonObject.optInt("code", 0);

            // Only the first entry's modifyDate is stored, even when that entry has code 0 and is
            // skipped below; a missing modifyDate there throws.
            if (i == 0) {
                //更新最后修改日期
                long lastModifyDate = jsonObject.getLong("modifyDate");
                PreferenceStore.getPreferences().edit().putLong("errorMessageLastModifyDate", lastModifyDate).commit();
            }

            // Entries with code 0 or no numeric code add no messages.
            if (code == 0) {
                continue;
            }

            @SuppressWarnings("unchecked")
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String language = keys.next();

                // Only keys with '-' at index 2, such as "en-US", count as language tags, which
                // excludes "code" and "modifyDate".
                if (language.charAt(2) == '-') {
                    //尝试获取缓存消息
                    HashMap<Integer, String> codeMessages = messageCache.get(language);
                    if (codeMessages == null) {
                        codeMessages = new HashMap<Integer, String>(1024);
                        messageCache.put(language, codeMessages);
                    }

                    String message = jsonObject.getString(language);
                    codeMessages.put(code, message);
                }
            }
        }
    }

    /**
     * Compares this process's name with the package name, which Android gives the default process.
     * Returns false when the running list has no entry for this pid.
     */
    private static boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = AppContext.getContext().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid) {
                return info.processName.equals(mainProcessName);
            }
        }

        return false;
    }
}
