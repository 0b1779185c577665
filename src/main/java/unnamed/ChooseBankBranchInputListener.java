/*
 * Implements CityPickerDialog.OnCitySelectedListener by passing the chosen province and city, in
 * that order, to ChooseBankBranchActivity.onProvinceCityChanged for the held activity.
 */
package unnamed;

import com.solmero.android.payments.ui.bank.ChooseBankBranchActivity;


public final class ChooseBankBranchInputListener implements CityPickerDialog.OnCitySelectedListener { private final ChooseBankBranchActivity activity;

  private ChooseBankBranchInputListener(ChooseBankBranchActivity activity) {
    this.activity = activity; 
  }

  public static CityPickerDialog.OnCitySelectedListener create(ChooseBankBranchActivity activity) {
    return new ChooseBankBranchInputListener(activity);
  }

  @Override
  public void onCitySelected(String province, String city) {
    // Both strings go through untouched, with no null or empty check at this point.
    ChooseBankBranchActivity.onProvinceCityChanged(this.activity, province, city);
  }
}
