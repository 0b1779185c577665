/*
 * Handles clicks on the city picker's cancel button. Each click is recorded with VdsAgent and then
 * passed to onCancel on the CityPickerDialog it was created with, which closes the dialog without
 * calling the selection callback.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 城市选择框取消按钮的点击监听.
 */
final class CityPickerCancelListener implements View.OnClickListener {
  private final CityPickerDialog dialogManager;

  private CityPickerCancelListener(final CityPickerDialog dialogManager) {
    this.dialogManager = dialogManager;
  }

  public static View.OnClickListener create(final CityPickerDialog dialogManager) {
    return new CityPickerCancelListener(dialogManager);
  }

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    dialogManager.onCancel(v);
  }
}
