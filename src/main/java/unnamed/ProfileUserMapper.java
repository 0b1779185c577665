/*
 * RxJava Func1 shared as one eagerly created instance. It casts each item to
 * ProfileRequest.UserProfile and converts it to a User through LoginServiceImpl.toUser, as
 * getProfile uses it.
 */
package unnamed;

import com.solmero.android.account.login.internal.ProfileRequest;

import rx.functions.Func1;

final class ProfileUserMapper implements Func1 {

    private static final ProfileUserMapper instance;

    static {
        instance = new ProfileUserMapper();
    }

    private ProfileUserMapper() {
        super();
    }

    public static Func1 getInstance() {
        return ProfileUserMapper.instance;
    }

    @Override
    public Object call(final Object o) {
        return AccountHelper.LoginConfig.LoginServiceImpl.toUser((ProfileRequest.UserProfile) o);
    }
}
