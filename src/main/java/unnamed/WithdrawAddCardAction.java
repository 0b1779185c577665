package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.android.payments.ui.payment.WithdrawActivity;

import rx.functions.Action1;

/**
 * 抽现页添加银行卡的结果, 附带银行名和卡号.
 */
public final class WithdrawAddCardAction implements Action1 {
  private final String bankName;
  private final String cardNumber;
  private final WithdrawActivity activity;

  private WithdrawAddCardAction(final WithdrawActivity activity,
                                final String bankName,
                                final String cardNumber) {
    this.activity = activity;
    this.bankName = bankName;
    this.cardNumber = cardNumber;
  }

  public static Action1 create(final WithdrawActivity activity,
                               final String bankName,
                               final String cardNumber) {
    return new WithdrawAddCardAction(activity, bankName, cardNumber);
  }

  /**
   * The bank name and card number fixed at creation are passed along with the result. o must be
   * an EmptyEntity, or the cast throws.
   */
  @Override
  public void call(Object o) {
    WithdrawActivity.forwardAddCardSuccess(activity, bankName, cardNumber, (EmptyEntity) o);
  }
}
