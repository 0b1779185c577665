/*
 * Rx callback for the withdraw screen's bank card name lookup. It casts the result to BankCardName
 * and passes it with the activity to WithdrawActivity.forwardBankCardName; a non-null object of
 * another type throws ClassCastException.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.BankCardName;
import com.solmero.android.payments.ui.payment.WithdrawActivity;

import rx.functions.Action1;

/**
 * 抽现的银行卡名称任务的结果.
 */
public final class WithdrawBankCardNameAction implements Action1 {
  private final WithdrawActivity activity;

  private WithdrawBankCardNameAction(final WithdrawActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(final WithdrawActivity activity) {
    return new WithdrawBankCardNameAction(activity);
  }

  @Override
  public void call(Object o) {
    WithdrawActivity.forwardBankCardName(activity, (BankCardName) o);
  }
}
