/*
 * Adapts retryWhen: it passes the stream of errors, together with the stored login observable, to
 * TokenLoginHelper.retryAfter, which decides whether to retry.
 */
package unnamed;

import rx.Observable;
import rx.functions.Func1;

final class RetryFunc implements Func1<Observable, Observable<?>> {

    private final Observable source;

    private RetryFunc(Observable source) {
        this.source = source;
    }

    public static Func1 create(Observable source) {
        return new RetryFunc(source);
    }

    @Override
    public Observable<?> call(Observable observable) {
        return TokenLoginHelper.retryAfter(this.source, observable);
    }
}
