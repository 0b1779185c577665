/*
 * Turns a Retrofit Result carrying a ContentWrapper into an Rx stream of its content, for use as a
 * flatMap function. A result counts as a success only when there is no transport error, the HTTP
 * response is successful, a body exists and the body itself reports success. A failing result
 * becomes an error stream with an ApiError built from the tag and the result.
 */
package unnamed;

import android.util.Log;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.solmero.android.network.retrofit.ApiError;

import retrofit2.adapter.rxjava.Result;

import rx.Observable;
import rx.functions.Func1;

public class ContentUnwrapper<T extends Entity> implements Func1<Result<ContentWrapper<T>>, Observable<T>> {

    private Object tag;

    private ContentUnwrapper(Object tag) {
        this.tag = tag;
    }

    public static <T extends Entity> Func1<Result<ContentWrapper<T>>, Observable<T>> create(Object tag) {
        return new ContentUnwrapper<>(tag);
    }

    @Override
    public Observable<T> call(Result<ContentWrapper<T>> result) {
        return unwrap(result);
    }

    public Observable<T> unwrap(Result<ContentWrapper<T>> result) {
        if (result != null && !result.isError() && result.response().isSuccessful() && result.response().body() != null && result.response().body().isSuccessful()) {
          return Observable.just(result.response().body().getContent());
        } else {
            // Transport failures are logged with their cause before being wrapped.
            if (result.isError()) {
                Log.e("OkHttp", "intercept error...", result.error());
            }
            return Observable.error(new ApiError(tag, result));
        }

    }
}
