/*
 * Holds the forLogin flag, error code and message of one trade key check until its network reply
 * arrives. The reply is then cast to TradeKeyExist and passed with those values to onTradeKeyExist
 * on the owning manager. Because the Action1 is raw, any other non-null type throws
 * ClassCastException at the cast.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.TradeKeyExist;

import rx.functions.Action1;

/**
 * 资金密码的Action执行.
 */
final class TradeKeyExistAction implements Action1 {
  private final TradePasswordDialogManager owner;
  private final boolean forLogin;
  private final String code;
  private final String detail;

  private TradeKeyExistAction(final TradePasswordDialogManager owner,
                              final boolean forLogin,
                              final String code,
                              final String detail) {
    this.owner = owner;
    this.forLogin = forLogin;
    this.code = code;
    this.detail = detail;
  }

  public static Action1 create(final TradePasswordDialogManager owner,
                               final boolean forLogin,
                               final String code,
                               final String detail) {
    return new TradeKeyExistAction(owner, forLogin, code, detail);
  }

  @Override
  public void call(Object o) {
    owner.onTradeKeyExist(forLogin, code, detail, (TradeKeyExist) o);
  }
}
