/*
 * Rx callback for the withdraw screen's bank card load. It casts the result to SavingBank and
 * passes it with the activity to WithdrawActivity.forwardSavingBank; a non-null object of another
 * type throws ClassCastException.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.SavingBank;
import com.solmero.android.payments.ui.payment.WithdrawActivity;

import rx.functions.Action1;

/**
 * 抽现的加载银行卡信息的任务的结果.
 */
public final class WithdrawSavingBankAction implements Action1 {
  private final WithdrawActivity activity;

  private WithdrawSavingBankAction(final WithdrawActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(final WithdrawActivity activity) {
    return new WithdrawSavingBankAction(activity);
  }

  @Override
  public void call(Object o) {
    WithdrawActivity.forwardSavingBank(activity, (SavingBank) o);
  }
}
