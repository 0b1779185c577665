package unnamed;

import com.solmero.android.user.User;
import com.solmero.cash.draccount.api.CashProfileRequest.UserProfile;

import rx.functions.Func1;

/**
 * Stateless shared function that maps a profile to a User through CashUserProvider.toUser.
 */
final class UserProfileMapper2 implements Func1<UserProfile, User> {
    private static final UserProfileMapper2 instance = new UserProfileMapper2();

    private UserProfileMapper2() {
    }

    public static Func1<UserProfile, User> getInstance() {
        return instance;
    }

    @Override
    public User call(final UserProfile stripePayment) {
        return CashUserProvider.toUser(stripePayment);
    }
}
