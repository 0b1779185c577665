/*
 * Handles clicks on the city picker's finish button. Each click is recorded with VdsAgent and then
 * passed to onConfirm, which sends the stored province and city to the callback and dismisses the
 * dialog.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 城市选择框完成按钮的点击监听.
 */
final class CityPickerFinishListener implements View.OnClickListener {
  private final CityPickerDialog dialogManager;

  private CityPickerFinishListener(final CityPickerDialog dialogManager) {
    this.dialogManager = dialogManager;
  }

  public static View.OnClickListener create(final CityPickerDialog dialogManager) {
    return new CityPickerFinishListener(dialogManager);
  }

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    dialogManager.onConfirm(v);
  }
}
