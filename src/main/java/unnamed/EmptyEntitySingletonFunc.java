/*
 * Shared stateless Func1 used after the host API's verifyGesture call in token unlock; it forwards
 * to AccountLoginPresenter.logout, which asks the host API for user info.
 */
package unnamed;

import com.solmero.android.network.EmptyEntity;

import rx.Observable;
import rx.functions.Func1;

final class EmptyEntitySingletonFunc implements Func1<EmptyEntity, Observable> {
    private static final EmptyEntitySingletonFunc instance = new EmptyEntitySingletonFunc();

    private EmptyEntitySingletonFunc() {
    }

    public static Func1<EmptyEntity, Observable> getInstance() {
        return instance;
    }

    @Override
    public Observable call(EmptyEntity emptyEntity) {
        return AccountLoginPresenter.logout(emptyEntity);
    }
}
