/*
 * Casts each value emitted to this RxJava Action1 to EmptyEntity and passes it, with the held
 * activity, to HFPayActivity.dispatchEmptyEntity.
 */
package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.android.payments.ui.payment.HFPayActivity;


import rx.functions.Action1;

public final class HFPayEmptyAction implements Action1 { private final HFPayActivity activity;

  private HFPayEmptyAction(HFPayActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(HFPayActivity activity) {
    return new HFPayEmptyAction(activity);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException here.
    HFPayActivity.dispatchEmptyEntity(this.activity, (EmptyEntity) value);
  }
}
