/*
 * Rx callback for the withdraw screen's user info load. It casts the result to Profile and passes
 * it with the activity to WithdrawActivity.forwardProfile; a non-null object of another type
 * throws ClassCastException.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.Profile;
import com.solmero.android.payments.ui.payment.WithdrawActivity;

import rx.functions.Action1;

/**
 * 抽现的加载用户信息的任务的结果.
 */
public final class WithdrawProfileAction implements Action1 {
  private final WithdrawActivity activity;

  private WithdrawProfileAction(final WithdrawActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(final WithdrawActivity activity) {
    return new WithdrawProfileAction(activity);
  }

  @Override
  public void call(Object o) {
    WithdrawActivity.forwardProfile(activity, (Profile) o);
  }
}
