/*
 * Rx mapping step that turns an emitted RegisterEntity into whatever
 * CreatePasswordActivity.fetchAccessToken returns for the captured activity, linking registration
 * to the token request.
 */
package unnamed;

import com.solmero.android.account.register.CreatePasswordActivity;
import com.solmero.android.account.register.net.entity.RegisterEntity;


import rx.functions.Func1;

public final class RegisterEntityMapper implements Func1 {

    private final CreatePasswordActivity activity;

    private RegisterEntityMapper(CreatePasswordActivity activity) {
        this.activity = activity;
    }

    public static Func1 create(CreatePasswordActivity activity) {
        return new RegisterEntityMapper(activity);
    }

    @Override
    public Object call(Object entity) {
        // The element is cast to RegisterEntity; a different type fails here with
        // ClassCastException.
        return CreatePasswordActivity.fetchAccessToken(this.activity, (RegisterEntity) entity);
    }
}
