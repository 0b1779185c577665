/*
 * Receives the city picker's selection changes and passes each selected text to setSelectedCity on
 * its dialog. The callback only sees the value when Finish is tapped.
 */
package unnamed;

import com.solmero.android.payments.ui.widget.citypicker.PickerView;

/**
 * 城市选择发生更改的事件监听器.
 */
final class CityPickerListener implements PickerView.OnSelectListener {
  private final CityPickerDialog dialogManager;

  private CityPickerListener(final CityPickerDialog dialogManager) {
    this.dialogManager = dialogManager;
  }

  public static PickerView.OnSelectListener create(final CityPickerDialog dialogManager) {
    return new CityPickerListener(dialogManager);
  }

  @Override
  public void onSelected(String text) {
    dialogManager.setSelectedCity(text);
  }
}
