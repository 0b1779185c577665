/*
 * Runs API requests that log in again with a token and retry when the session has expired. A
 * request is subscribed on a new thread, observed on the main thread and unwrapped by
 * ContentUnwrapper. When forced login is on and a device alias is set, retryWhen hands each error
 * to retryAfter. A session-expired ApiError triggers the login observable, and each successful
 * login emits one value that resubscribes the request; other errors end it.
 */
package unnamed;

import android.text.TextUtils;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.solmero.android.network.retrofit.ApiError;
import com.solmero.android.network.retrofit.TokenLogin;

import retrofit2.adapter.rxjava.Result;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TokenLoginHelper {
    private static ContentSource loginService;

    public static ContentSource getLoginService() {
        if (loginService == null) {
            loginService = LoginServiceFactory.getLoginService();
        }
        return loginService;
    }

    /**
     * Requires a login service from LoginServiceFactory, whose load() supplies the login
     * observable.
     */
    public static <T extends Entity> Observable<T> requestWithLogin(Object tag, Observable<Result<ContentWrapper<T>>> source) {
        if (getLoginService() == null) {
            throw new IllegalStateException("First setup the LoginServiceFactory");
        }
        return requestWithRetry(source, tag, loginService.load());
    }

    public static <T extends Entity> Observable<T> requestWithRetry(Observable<Result<ContentWrapper<T>>> source, Object tag, Observable<Result<ContentWrapper<Entity>>> loginObservable) {
        Observable<T> returned = source.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ContentUnwrapper.create(tag));
        // with a token login available, failed requests are retried after logging in again
        if (loginObservable != null && UserSession.isForceLogin() && !TextUtils.isEmpty(UserSession.getDeviceAlias())) {
            return returned.retryWhen(RetryFunc.create(loginObservable));
        }
        return returned;
    }

    private static Observable createEmptyObservable(Entity entity) {
        return Observable.create(subscriber -> emitNull(subscriber));
    }

    /**
     * Here source is the login observable. Any error that is not a SessionExpired ApiError,
     * including null, is passed on and ends the retry.
     */
    private static Observable retryOnSessionExpired(Observable source, Throwable error) {
        if (error == null || !(error instanceof ApiError) || ((ApiError) error).getErrorType() != ApiError.ErrorTYpe.SessionExpired) {
            return Observable.error(error);
        }
        return source.flatMap(result -> retryWithTokenLogin(source, (Result) result));

    }

    /**
     * Subscribes the login observable again on a new thread and unwraps it with the tag
     * tokenLogin. Each entity becomes a single null emission, which retryWhen treats as the signal
     * to resubscribe.
     */
    private static Observable retryWithTokenLogin(Observable source, Result result) {
        return source.subscribeOn(Schedulers.newThread())
                .flatMap(ContentUnwrapper.create("tokenLogin"))
                .flatMap(entity -> createEmptyObservable((Entity) entity));

    }

    /**
     * Called with the stored login observable as source and the retryWhen error stream as
     * loginSource.
     */
    static Observable retryAfter(Observable source, Observable loginSource) {
        return loginSource.flatMap(error -> retryOnSessionExpired(source, (Throwable) error));
    }

    private static void emitNull(Subscriber subscriber) {
        subscriber.onNext(null);
    }

    /**
     * The device alias and username stay empty strings unless forced login is on and each value is
     * present.
     */
    static Observable requestTokenLogin() {
        AppLogger.d("API", "token login ...");
        String deviceAlias = "";
        String username = "";
        if (UserSession.isForceLogin()) {
            if (!TextUtils.isEmpty(UserSession.getDeviceAlias())) {
                deviceAlias = UserSession.getDeviceAlias();
            }
            if (UserSession.getCurrentUser() != null && !TextUtils.isEmpty(UserSession.getCurrentUser().getAid())) {
                username = UserSession.getCurrentUser().getAid();
            }
        }
        TokenLogin tokenLogin = NetworkManager.getRetrofit().create(TokenLogin.class);
        return tokenLogin.tokenLogin(deviceAlias, username, AppConfig.getDeviceId(), AppConfig.getChannelId());
    }

    public interface ContentSource<T extends Entity> {
        Observable<Result<ContentWrapper<T>>> load();
    }
}
