/*
 * Stateless singleton Func1 that converts a fetched profile into a User through
 * CashUserProvider.toUser; CashUserProvider.getProfile uses it in a map.
 */
package unnamed;

import com.solmero.android.user.User;
import com.solmero.cash.draccount.api.CashProfileRequest.UserProfile;

import rx.functions.Func1;

final class CashUserMapper implements Func1<UserProfile, User> {
    private static final CashUserMapper instance = new CashUserMapper();

    private CashUserMapper() {
    }

    public static Func1<UserProfile, User> getInstance() {
        return instance;
    }

    @Override
    public User call(final UserProfile profile) {
        return CashUserProvider.toUser(profile);
    }
}
