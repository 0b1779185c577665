/*
 * Shared stateless Func1 used after the host API's saveGesture call in password unlock; it
 * forwards to AccountLoginPresenter.clearLoginState, which fetches user info from the host API.
 */
package unnamed;

import com.solmero.android.network.EmptyEntity;

import rx.Observable;
import rx.functions.Func1;

final class EmptyEntityFunc implements Func1<EmptyEntity, Observable> {
    private static final EmptyEntityFunc instance = new EmptyEntityFunc();

    private EmptyEntityFunc() {
    }

    public static Func1<EmptyEntity, Observable> getInstance() {
        return instance;
    }

    @Override
    public Observable call(EmptyEntity emptyEntity) {
        return AccountLoginPresenter.clearLoginState(emptyEntity);
    }
}
