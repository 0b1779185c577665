/*
 * RxJava Func1 that casts each item to String and returns the Observable that
 * LoginActivity.buildLoginObservable builds for the captured activity, so each item maps to an
 * Observable rather than a plain value.
 */
package unnamed;

import com.solmero.android.account.login.LoginActivity;

import rx.functions.Func1;

public final class LastLoginIdMapper implements Func1 {

    private final LoginActivity activity;

    private LastLoginIdMapper(final LoginActivity activity) {
        super();
        this.activity = activity;
    }

    public static Func1 create(final LoginActivity loginActivity) {
        return new LastLoginIdMapper(loginActivity);
    }

    @Override
    public Object call(final Object o) {
        return LoginActivity.buildLoginObservable(this.activity, (String)o);
    }
}
