/*
 * Receives the province picker's selection changes and passes each selected name to
 * onProvinceSelected. That call rebuilds the city picker's list for the new province.
 */
package unnamed;

import com.solmero.android.payments.ui.widget.citypicker.PickerView;

/**
 * 省份选择发生更改的事件的检测.
 */
final class ProvincePickerListener implements PickerView.OnSelectListener {
  private final CityPickerDialog dialogManager;

  private ProvincePickerListener(final CityPickerDialog dialogManager) {
    this.dialogManager = dialogManager;
  }

  public static PickerView.OnSelectListener create(final CityPickerDialog dialogManager) {
    return new ProvincePickerListener(dialogManager);
  }

  @Override
  public void onSelected(String text) {
    dialogManager.onProvinceSelected(text);
  }
}
