/*
 * Stateless Rx mapping step that passes each RegisterEntity to the static
 * CreatePasswordActivity.requestSession; because it holds no fields, one shared instance serves
 * every caller.
 */
package unnamed;

import com.solmero.android.account.register.CreatePasswordActivity;
import com.solmero.android.account.register.net.entity.RegisterEntity;


import rx.functions.Func1;

public final class RegisterResultMapper implements Func1 {

    private static final RegisterResultMapper instance = new RegisterResultMapper();

    private RegisterResultMapper() {
    }

    public static Func1 instance() {
        return instance;
    }

    @Override
    public Object call(Object entity) {
        // No activity is needed, since requestSession takes only the entity.
        return CreatePasswordActivity.requestSession((RegisterEntity) entity);
    }
}
