package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.android.payments.ui.payment.WithdrawActivity;

import rx.functions.Action1;

/**
 * 抽现的任务结果, 附带两个字符串.
 */
public final class WithdrawTwoStringsAction implements Action1 {
  private final String title;
  private final String message;
  private final WithdrawActivity activity;

  private WithdrawTwoStringsAction(final WithdrawActivity activity,
                                   final String title,
                                   final String message) {
    this.activity = activity;
    this.title = title;
    this.message = message;
  }

  public static Action1 create(final WithdrawActivity activity,
                               final String title,
                               final String message) {
    return new WithdrawTwoStringsAction(activity, title, message);
  }

  /**
   * The title and message fixed at creation are passed along with the result. o must be an
   * EmptyEntity, or the cast throws.
   */
  @Override
  public void call(Object o) {
    WithdrawActivity.forwardAddCardSuccess(activity, title, message, (EmptyEntity) o);
  }
}
