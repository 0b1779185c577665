/*
 * Ties Rx requests to a host so that they can be cancelled together and their errors turned into
 * messages. The host must be a Context, Fragment or View, and it supplies the Context for
 * localized error strings. Used as an Rx error action, it forwards an ApiError to the listener
 * with its tag and message. Any other throwable is reported with a generic network/parse message,
 * which is also logged.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solmero.android.network.R;
import com.solmero.android.network.retrofit.ApiError;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import retrofit2.Call;

import rx.Subscription;
import rx.functions.Action1;

public class RequestLifecycle implements Action1 {
    private Object host;
    private ApiErrorListener errorListener;
    private Set<Subscription> subscriptions = new HashSet<>();
    private Set<Call<?>> calls = new HashSet<>();

    public RequestLifecycle(Object host, ApiErrorListener errorListener) {
        checkContext(host);
        this.host = host;
        this.errorListener = errorListener;
    }

    private void checkContext(Object host) {
        if (!(host instanceof Context) && !(host instanceof Fragment) && !(host instanceof View)) {
            throw new IllegalArgumentException("parameter 'context' must be a Context, Fragment or View.");
        }
    }

    /**
     * The constructor ensures that one of the three branches matches.
     */
    private Context getHostContext() {
        return host instanceof Context ? (Context) host :
                host instanceof Fragment ? ((Fragment) host).getContext() :
                        host instanceof View ? ((View) host).getContext() : null;
    }

    /**
     * Unsubscribes live subscriptions and cancels calls that have started and are not yet
     * cancelled. The sets are not cleared, so the tracked items remain afterwards.
     */
    public void cancelAll() {
        Iterator<Subscription> iterator = subscriptions.iterator();
        Subscription subscription;
        while (iterator.hasNext()) {
            subscription = iterator.next();
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }

        Iterator<Call<?>> iterator1 = calls.iterator();
        Call<?> call;
        while (iterator1.hasNext()) {
            call = iterator1.next();
            if (call.isExecuted() && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    /**
     * The listener always receives null content. Any failure that is not an ApiError, including a
     * null error, gets a null tag.
     */
    public void handleError(Throwable error) {
        if (error != null && error instanceof ApiError) {
            ApiError apiError = (ApiError) error;
            errorListener.onApiError(apiError.getTag(), ((ApiError) error).getMessage(), null);
        } else {
            errorListener.onApiError(null, getHostContext().getString(R.string.error_networkError_fmt, getHostContext().getString(R.string.error_dataParseError)), null);
            AppLogger.error("API", getHostContext().getString(R.string.error_networkError_fmt, getHostContext().getString(R.string.error_dataParseError)), error);
        }
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Assumes that every value it receives is a Throwable, as with an onError action.
     */
    @Override
    public void call(Object o) {
        this.handleError((Throwable) o);
    }
}
