/*
 * Rx callback for the withdraw screen's asset load. It casts the delivered object to AssetProfile
 * and passes it with the activity to WithdrawActivity.forwardAssetProfile; a non-null object of
 * another type throws ClassCastException.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.AssetProfile;
import com.solmero.android.payments.ui.payment.WithdrawActivity;

import rx.functions.Action1;

/**
 * 抽现的加载资产的任务的结果.
 */
public final class WithdrawAssetProfileAction implements Action1 {
  private final WithdrawActivity activity;

  private WithdrawAssetProfileAction(final WithdrawActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(final WithdrawActivity activity) {
    return new WithdrawAssetProfileAction(activity);
  }

  @Override
  public void call(Object o) {
    WithdrawActivity.forwardAssetProfile(activity, (AssetProfile) o);
  }
}
