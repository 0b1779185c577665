/*
 * Shows a full-width dialog at the bottom of the screen with a province picker and a city picker,
 * filled from the bundled bank_city.json, and reports the chosen pair to an
 * OnCitySelectedListener. The constructor must run initDialog, initViews, bindListeners and
 * loadCityData in that order, because each step uses the dialog or views set up by the steps
 * before it. The picker listeners call onProvinceSelected and setSelectedCity; the Finish listener
 * passes the stored pair to the callback, and the Cancel listener only dismisses.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmero.android.payments.R;
import com.solmero.android.payments.ui.widget.citypicker.PickerView;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityPickerDialog {

    public interface OnCitySelectedListener {
        void onCitySelected(String province, String city);
    }

    private PickerView provincePicker;
    private PickerView cityPicker;
    private TextView cancelView;
    private TextView finishView;
    private Dialog dialog;
    private Context context;
    private OnCitySelectedListener callback;
    private JSONObject cityData;

    private ArrayList<String> provinces;
    private ArrayList<String> cities;
    private HashMap<String, ArrayList<String>> citiesByProvince = new HashMap<>();
    private String selectedProvince;
    private String selectedCity;

    private final long animationDuration = 200L;

    public CityPickerDialog(Context context, OnCitySelectedListener callback, JSONObject data) {
        this.context = context;
        this.callback = callback;
        this.cityData = data;

        initDialog();
        initViews();
        bindListeners();
        loadCityData();
    }

    private void initDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.DR_AlertDialog);
            // Back presses do not close the dialog, so only the Cancel and Finish buttons dismiss
            // it.
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.city_picker_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.c8)));

            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(layoutParams);
        }
    }

    private void initViews() {
        provincePicker = dialog.findViewById(R.id.pickerProvince);
        cityPicker = dialog.findViewById(R.id.pickerCity);
        cancelView = dialog.findViewById(R.id.tvCancel);
        finishView = dialog.findViewById(R.id.tvFinish);

        cancelView.setOnClickListener(CityPickerCancelListener.create(this));
        finishView.setOnClickListener(CityPickerFinishListener.create(this));
    }

    private void loadCityData() {
        // The passed-in JSON only decides whether loading happens: when it is null nothing is
        // parsed and show does nothing; otherwise it is replaced by bank_city.json read through
        // ResourceReader.
        if (cityData != null) {
            try {
                cityData = new JSONObject(ResourceReader.readString(context.getResources(), "bank_city.json"));

                provinces = new ArrayList<>();
                cities = new ArrayList<>();

                // Expects {"list":[{"province":P,"values":[C1,C2]}...]}; an entry with province P
                // and values [C1, C2] appends P to provinces and maps P to [C1, C2]. A repeated
                // province name appears twice in the list but keeps only its last city list.
                JSONArray list = cityData.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject province = list.getJSONObject(i);
                    provinces.add(province.getString("province"));
                    JSONArray cityArray = province.getJSONArray("values");
                    ArrayList<String> cityList = new ArrayList<>();
                    for (int j = 0; j < cityArray.length(); j++) {
                        cityList.add(cityArray.getString(j));
                    }
                    citiesByProvince.put(province.getString("province"), cityList);
                }
                populateProvinces();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindListeners() {
        provincePicker.setOnSelectListener(ProvincePickerListener.create(this));
        cityPicker.setOnSelectListener(CityPickerListener.create(this));
    }

    final void onProvinceSelected(String selectedItem) {
        updateCities(selectedItem);
    }

    void setSelectedCity(String selectedItem) {
        selectedCity = selectedItem;
    }

    void onCancel(View view) {
        dialog.dismiss();
    }

    /**
     * Both values start null and stay null until the pickers report a selection.
     */
    void onConfirm(View view) {
        if (callback != null) {
            callback.onCitySelected(selectedProvince, selectedCity);
        }
        dialog.dismiss();
    }

    private void populateProvinces() {
        provincePicker.setData(provinces);
        // Runs before any province is chosen, so cities is still empty and the city picker starts
        // out unable to scroll.
        updateScrollState();
    }

    private void updateCities(String province) {
        selectedProvince = province;
        // The single cities list is cleared and refilled in place. The province must be a key read
        // from the JSON, because get returns null otherwise and addAll then throws
        // NullPointerException.
        cities.clear();
        cities.addAll(citiesByProvince.get(province));
        cityPicker.setData(cities);
        // Scrolling is on only with two or more entries, so a province with one city leaves the
        // picker fixed.
        cityPicker.setCanScroll(cities.size() > 1);
        // An empty list sets the city to an empty string; a non-empty list keeps the previous city
        // until the city picker reports a new one.
        if (cities.isEmpty()) {
            selectedCity = "";
        }
    }

    private void updateScrollState() {
        provincePicker.setCanScroll(provinces.size() > 1);
        cityPicker.setCanScroll(cities.size() > 1);
    }

    private boolean hasCityData() {
        return (provinces != null && !provinces.isEmpty()) || (cities != null && !cities.isEmpty());
    }

    public void show() {
        if (hasCityData()) {
            // The field is typed Dialog, so for the dialog built in initDialog this check is false
            // and VdsAgent.showDialog shows it.
            if(!(dialog instanceof Dialog)){
                dialog.show();
            }else {
                VdsAgent.showDialog(dialog);
            }
        }
    }

}
