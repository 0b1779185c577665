/*
 * Stateless shared step on the API token path: each EmptyEntity is replaced by the user info
 * Observable from GestureUnlockModel.queryLoginStatus.
 */
package unnamed;

import com.solmero.android.network.EmptyEntity;

import rx.functions.Func1;

final class StatusMapper implements Func1 {
    private static final StatusMapper INSTANCE = new StatusMapper();

    private StatusMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object object) {
        return GestureUnlockModel.queryLoginStatus((EmptyEntity)object);
    }
}
