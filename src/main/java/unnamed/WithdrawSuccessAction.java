package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.android.payments.ui.payment.WithdrawActivity;

import rx.functions.Action1;

/**
 * 抽现的任务结果
 */
public final class WithdrawSuccessAction implements Action1 {
  private final String bankName;
  private final WithdrawActivity activity;

  private WithdrawSuccessAction(final WithdrawActivity activity,
                                final String bankName) {
    this.activity = activity;
    this.bankName = bankName;
  }

  public static Action1 create(final WithdrawActivity activity,
                               final String bankName) {
    return new WithdrawSuccessAction(activity, bankName);
  }

  @Override
  public void call(Object o) {
    // The bank name fixed at creation is passed along with the result. o must be an EmptyEntity, or
    // the cast throws.
    WithdrawActivity.forwardWithdrawSuccess(activity, bankName, (EmptyEntity) o);
  }
}
