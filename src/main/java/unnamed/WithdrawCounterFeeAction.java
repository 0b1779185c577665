/*
 * Rx callback for the withdraw screen's fee load. It casts the delivered object to CounterFee and
 * passes it with the activity to WithdrawActivity.forwardCounterFee; a non-null object of another
 * type throws ClassCastException.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.CounterFee;
import com.solmero.android.payments.ui.payment.WithdrawActivity;

import rx.functions.Action1;

/**
 * 抽现的加载手续费任务的结果.
 */
public final class WithdrawCounterFeeAction implements Action1 {
  private final WithdrawActivity activity;

  private WithdrawCounterFeeAction(final WithdrawActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(final WithdrawActivity activity) {
    return new WithdrawCounterFeeAction(activity);
  }

  @Override
  public void call(Object o) {
    WithdrawActivity.forwardCounterFee(activity, (CounterFee) o);
  }
}
