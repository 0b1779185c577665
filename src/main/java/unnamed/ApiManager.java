/*
 * Wires the app's network layer: it lazily builds one shared Retrofit client, registers the login,
 * request and protection services, and resets the network endpoints when a login or unlock
 * broadcast arrives. initServices, logout and clearActivity each call NetworkConfig.init() before
 * doing anything else. The event bus helpers print and swallow any exception instead of passing it
 * to the caller.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solmero.android.user.User;
import com.hero.HeroApplication;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ApiManager {
    /**
     * Built on the first getRetrofit call and then kept for the process, so it keeps the base URL
     * read at that moment.
     */
    private static Retrofit retrofit;

    /**
     * return current retrofit object(instance)
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(HeroApplication.f().b());
            // Jackson parses response bodies, and the RxJava adapter lets service methods return
            // Observables, the same rx types the data sources use.
            builder.addConverterFactory(JacksonConverterFactory.create());
            builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            builder.client(NetworkManager.getClient());
            retrofit = builder.build();
        }
        return retrofit;
    }

    /**
     * Handle broadcast action; sets up the endpoints after login or a successful unlock.
     *
     * @param isInit whether the endpoints are set up
     */
    public static void handleBroadcast(Activity activity, Intent intent, boolean isInit) {
        String action = intent.getAction();
        // An action can equal only one of these strings, so at most one setupEndpoints call runs;
        // the failed-unlock and switch-account actions make no call.
        if ("com.solmero.android.common.ACTION_LOGGED_IN".equals(action)) {
            setupEndpoints(isInit);
        }
        //for gesturelock
        if ("com.solmero.android.protection.ACTION_UNLOCK_GESTURE_SUCCESS".equals(action)) {
            setupEndpoints(isInit);
        } else if ("com.solmero.android.protection.ACTION_UNLOCK_GESTURE_FAILED".equals(action)) {

        } else if ("com.solmero.android.protection.ACTION_SWITCH_OTHER_ACCOUNT".equals(action)) {

        } else if ("com.solmero.android.protection.ACTION_UNLOCK_FINGERPRINT_SUCCESS".equals(action)) {
            setupEndpoints(isInit);
        } else if ("com.solmero.android.protection.ACTION_UNLOCK_FINGERPRINT_FAILED".equals(action)) {

        }
    }

    /**
     * Registers the login, request and protection services.
     */
    public static void initServices(Context context) {
        NetworkConfig.init();

        // Each holder gets a singleton, so later calls through AccountHelper and ProtectionHelper
        // reach CashUserProvider, AccountRepository and CashAuthDataSource.
        AccountHelper.LoginConfig.setService(CashUserProvider.getInstance());
        AccountHelper.RequestHolder.setService(AccountRepository.getInstance());
        ProtectionHelper.setApi(CashAuthDataSource.getInstance());
    }

    /**
     * register object to event bus.
     */
    public static void registerBus(Object target) {
        try {
            EventBus.register(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update network service EndPoints.
     */
    public static void setupEndpoints(boolean isInited) {
        // Nothing changes when isInited is false. Otherwise both endpoints get the same value: the
        // result of HeroApplication.f().b() with a slash added, so "base" becomes "base/".
        if (isInited) {
            NetworkConfig.setEndpoints(HeroApplication.f().b() + "/", HeroApplication.f().b() + "/");
        }
    }

    /**
     * get current user.
     */
    public static User getCurrentUser() {
        return UserSession.getCurrentUser();
    }

    /**
     * open login activity
     */
    public static void logout(Context context) {
        NetworkConfig.init();
        AccountHelper.LoginConfig.openLogin(context, true);
    }

    /**
     * open register page; the context must be an activity.
     */
    public static void clearActivity(Context context) {
        NetworkConfig.init();
        // The cast throws ClassCastException if the context is not an Activity.
        AccountHelper.RequestHolder.openRegister((Activity) context);
    }

    /**
     * unRegister object to event bus.
     */
    public static void unregisterBus(Object target) {
        try {
            EventBus.unregister(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
