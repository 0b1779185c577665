package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.android.payments.ui.payment.WithdrawActivity;

import rx.functions.Action1;

/**
 * 抽现的任务结果
 */
public final class WithdrawStringAction implements Action1 {
  private final String text;
  private final WithdrawActivity activity;

  private WithdrawStringAction(final WithdrawActivity activity,
                               final String text) {
    this.activity = activity;
    this.text = text;
  }

  public static Action1 create(final WithdrawActivity activity,
                               final String text) {
    return new WithdrawStringAction(activity, text);
  }

  @Override
  public void call(Object o) {
    // The text fixed at creation is passed along with the result. o must be an EmptyEntity, or the
    // cast throws.
    WithdrawActivity.forwardWithdrawSuccess(activity, text, (EmptyEntity) o);
  }
}
