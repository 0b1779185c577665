/*
 * Stateless shared step on the API password path: each EmptyEntity is replaced by
 * GestureUnlockModel.queryAccountStatus, which fetches user info from the API.
 */
package unnamed;

import com.solmero.android.network.EmptyEntity;

import rx.functions.Func1;

final class ServiceEmptyMapper implements Func1 {
    private static final ServiceEmptyMapper INSTANCE = new ServiceEmptyMapper();

    private ServiceEmptyMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object object) {
        return GestureUnlockModel.queryAccountStatus((EmptyEntity)object);
    }
}
