/*
 * Rx callback for the withdraw screen's bank card recognition. It casts the result to BankCardOCR
 * and passes it with the activity to WithdrawActivity.forwardBankCardOcr; a non-null object of
 * another type throws ClassCastException.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.BankCardOCR;
import com.solmero.android.payments.ui.payment.WithdrawActivity;

import rx.functions.Action1;

/**
 * 抽现的银行卡识别任务的结果.
 */
public final class WithdrawBankCardOcrAction implements Action1 {
  private final WithdrawActivity activity;

  private WithdrawBankCardOcrAction(final WithdrawActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(final WithdrawActivity activity) {
    return new WithdrawBankCardOcrAction(activity);
  }

  @Override
  public void call(Object o) {
    WithdrawActivity.forwardBankCardOcr(activity, (BankCardOCR) o);
  }
}
