/*
 * Shows a bank card and lets the user pick a province and city. It loads that area's branches for
 * the card's bank type and filters them as the user types, so that a tapped row, or the typed
 * text, is returned as the activity result together with province and city. Loaded branches go
 * into BranchAdapter's full list, but the visible list changes only when its Filter runs on the
 * search text. When a load comes back empty or fails, a second load for an example city supplies a
 * sample branch name, which the not-found screen receives as a tip. A global layout listener
 * slides the content up while the soft keyboard is open, and one Subscription field holds the
 * in-flight search so that a newer search or onDestroy cancels it.
 */
package com.solmero.android.payments.ui.bank;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.android.common.viewholder.AutomaticViewHolder;
import com.solmero.android.common.viewholder.Res;
import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.solmero.android.payments.R;
import com.solmero.android.payments.base.DRPayBaseActivity;
import com.solmero.android.payments.base.DRPayBlankActivity;
import com.solmero.android.payments.net.api_v2.content.BankBranch;
import com.solmero.android.widgets.MyEditText;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

import unnamed.AppConfig;
import unnamed.ResourceReader;
import unnamed.StringUtils;
import unnamed.TokenLoginHelper;
import unnamed.BankUtils;
import unnamed.IdGenerator;
import unnamed.FormatUtils;
import unnamed.CityPickerDialog;
import unnamed.SmartToast;
import unnamed.BankBranchLayoutListener;
import unnamed.ChooseBankBranchBranchSelected;
import unnamed.ChooseBankBranchEditorListener;
import unnamed.ChooseBankBranchFilterListener;
import unnamed.ChooseBankBranchInputListener;

/**
 * 1.如果银行名称为空则返回上一页面
 * 2.展示银行信息，并发起银行分行查询。
 */
public class ChooseBankBranchActivity extends DRPayBaseActivity implements View.OnClickListener {
    /**
     * Request code for the not-found screen started by unFound.
     */
    public static final int unFoundRequestCode = IdGenerator.next();
    @Res
    private View layoutRoot;
    @Res
    private TextView txtBankName;
    @Res
    private TextView txtCardNumber;
    @Res
    private ImageView imgIcon;
    @Res
    MyEditText edtSearch;
    @Res
    private ListView listBankBranch;
    @Res
    private TextView txtProvince;
    @Res
    private TextView txtSelectTips;
    @Res
    private View layoutContainer;
    @Res
    private View layoutCard;
    @Res
    private View layoutUnFound;
    BranchAdapter branchAdapter;

    /**
     * Distance the container slides up while the keyboard is open; it is computed once, together
     * with cardOriginY, and offsetMeasured guards that.
     */
    private int keyboardShift;
    private boolean offsetMeasured;
    private Subscription searchSubscription;
    private int cardOriginY;
    /**
     * True during a sample lookup; it makes onBankBranchLoaded keep the first result in tipsBranch
     * instead of filling the list.
     */
    private boolean showingSample = false;
    private String tipsBranch;

    private String selectedProvince;
    private String selectedCity;
    private String bankType;
    private JSONObject cityJson;
    /**
     * City argument of the most recent load, which showSampleTips compares against so the example
     * city is not reloaded again and again.
     */
    private String lastQuery;

    /**
     * Registered on the root view's tree observer in init and removed in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = BankBranchLayoutListener.create(this);

    /**
     * These static methods expose private behaviour to code outside this class, each passing its
     * arguments straight through.
     */
    public static void adjustLayoutFor(ChooseBankBranchActivity activity) {
        activity.adjustForKeyboard();
    }

    public static void setBranchResult(ChooseBankBranchActivity activity, BankBranch branches) {
        activity.onBankBranchLoaded(branches);
    }

    public static boolean dispatchSearchAction(ChooseBankBranchActivity activity, TextView v, int actionId, KeyEvent event) {
        return activity.onSearchAction(v, actionId, event);
    }

    public static void onProvinceCityChanged(ChooseBankBranchActivity activity, String province, String city) {
        activity.onProvinceCityChanged(province, city);
    }

    public static void updateSelectTipsFor(ChooseBankBranchActivity activity, int count) {
        activity.updateSelectTips(count);
    }

    /**
     * Animates the container's translationY between the two values over 300 ms; adjustForKeyboard
     * calls it with 0 and the negative keyboardShift.
     */
    private void animateTranslationY(int from, int to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(layoutContainer, "translationY", from, to);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Loading is hidden first so that it clears on every outcome. A null or empty list starts the
     * sample lookup. Otherwise, during a sample lookup only the first name is kept as the tip, and
     * for a normal lookup the names replace the adapter's full list; the display does not change
     * until the next filter pass.
     */
    private void onBankBranchLoaded(BankBranch branches) {
        hideLoading();
        if (branches.getData() == null || branches.getData().isEmpty()) {
            showSampleTips();
        } else {
            if (showingSample) {
                tipsBranch = branches.getData().get(0);
            } else {
                branchAdapter.setBranches(branches.getData());
            }
        }
    }

    /**
     * The icon is shown only when BankUtils returns a non-zero resource. When both province and
     * city arrived with the intent, search is enabled and branches load at once; otherwise search
     * stays disabled until a city is picked. A preset branch name is put into the field with the
     * cursor at its end; without one, the field is made unfocusable and disabled.
     */
    private void bindBankInfo(String bankName, String cardNumber) {
        int bankIcon = BankUtils.getBankIcon(bankName);
        imgIcon.setImageResource(bankIcon);
        if (bankIcon != 0) {
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageResource(bankIcon);
        } else {
            imgIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(selectedProvince) && !TextUtils.isEmpty(selectedCity)) {
            txtProvince.setText(selectedProvince + " " + selectedCity);
            showingSample = false;
            enableSearchInput();
            loadBranches(selectedCity, selectedCity);
        } else {
            disableSearchInput();
        }

        txtBankName.setText(bankName);
        txtCardNumber.setText(FormatUtils.maskCardNumber(cardNumber));
        String branch = getIntent().getStringExtra("branchName");
        if (!TextUtils.isEmpty(branch)) {
            edtSearch.setText(branch);
            edtSearch.setSelection(branch.length());
        } else {
            edtSearch.setFocusable(false);
            edtSearch.getEditText().setFocusable(false);
            edtSearch.setEnabled(false);
        }
    }

    /**
     * On the keyboard's search key, runs the adapter filter on the current text. Returning false
     * leaves the event unconsumed, so the default editor action handling still runs.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            branchAdapter.getFilter().filter(edtSearch.getText(), ChooseBankBranchFilterListener.create(this));
        }
        return false;
    }

    /**
     * The count is the number of filtered matches. The not-found entry is visible whenever the
     * search field holds text, even when matches exist, and is hidden while the field is empty.
     */
    private void updateSelectTips(int count) {
        if (count > 0) {
            txtSelectTips.setText(R.string.chooseBankBranchActivity_chooseBankBranch);
        } else {
            txtSelectTips.setText(R.string.chooseBank_selectTips);
        }
        layoutUnFound.setVisibility(StringUtils.isEmpty(edtSearch.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows loading and records the city as lastQuery before the request starts.
     */
    private void loadBranches(String province, String city) {
        showLoading();
        lastQuery = city;
        // cancel previous search before start a new one
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }
        // The "bankBranchs" tag must match the check in onApiError, or failures go to the
        // default handler.
        searchSubscription = TokenLoginHelper.requestWithLogin("bankBranchs", paymentsRequest.bankBranchs(bankType, province, city))
                .subscribe(ChooseBankBranchBranchSelected.create(this), this);
    }

    /**
     * An empty province or city shows a toast naming what is missing and disables search. A pair
     * equal to the current selection does nothing, so picking the same place again keeps the typed
     * text and the loaded list; a different pair is stored, and resetSearch clears and reloads.
     */
    private void onProvinceCityChanged(String province, String city) {
        if (StringUtils.isEmpty(province)) {
            SmartToast.showResource(this, R.string.nativeWithdraw_choseProvince);
            disableSearchInput();
        } else if (StringUtils.isEmpty(city)) {
            disableSearchInput();
            SmartToast.showResource(this, R.string.nativeWithdraw_choseCity);
        } else if (!province.equals(this.selectedProvince) || !city.equals(this.selectedCity)) {
            this.selectedProvince = province;
            this.selectedCity = city;
            resetSearch();
        }
    }

    /**
     * Enters sample mode and loads branches for the example city named by a string resource. The
     * lastQuery check stops a loop: if the example city also returns nothing or fails, this method
     * runs again, finds lastQuery equal to the example city and does not reload.
     */
    private void showSampleTips() {
        showingSample = true;
        String company = getString(R.string.chooseBank_exampleBankCity);
        if (!company.equals(lastQuery)) {
            loadBranches(company, company);
        }
    }

    /**
     * Compares the root view's bottom with the bottom of the visible window frame; a gap larger
     * than the navigation bar means the keyboard covers part of the window. The card's first
     * on-screen Y is recorded as its resting position, and keyboardShift is the card's measured
     * height plus the p dimension; for example, a 200 px card with p at 16 px gives 216. With the
     * keyboard open and the card still at rest, the container slides up by 216. With the keyboard
     * closed and the card moved, it slides back to 0. Repeated layout passes in the same state
     * therefore start no new animation.
     */
    private void adjustForKeyboard() {
        Rect rect = new Rect();
        layoutRoot.getWindowVisibleDisplayFrame(rect);
        int rootInvisibleHeight = layoutRoot.getRootView().getBottom();
        int[] position = new int[2];
        layoutCard.getLocationOnScreen(position);
        if (!offsetMeasured) {
            cardOriginY = position[1];
            keyboardShift = getResources().getDimensionPixelOffset(R.dimen.p)
                    + layoutCard.getMeasuredHeight();
            offsetMeasured = true;
        }
        if (((rootInvisibleHeight - rect.bottom) > getNavigationBarHeight()) && position[1] == cardOriginY) {
            animateTranslationY(0, -keyboardShift);
        } else if (((rootInvisibleHeight - rect.bottom) <= getNavigationBarHeight()) && position[1] != cardOriginY) {
            animateTranslationY(-keyboardShift, 0);
        }
    }

    /**
     * Builds a vertical separator whose width and whose top and bottom margins all equal the
     * drPlanFlagMargin dimension, with a right margin of p, and inserts it as the second child of
     * the search widget.
     */
    private void addDividerView() {
        View lineView = new View(this);
        lineView.setBackgroundColor(ContextCompat.getColor(this, R.color.c14));
        int dividerVertical = getResources().getDimensionPixelOffset(R.dimen.drPlanFlagMargin);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dividerVertical, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.p);
        layoutParams.bottomMargin = layoutParams.topMargin = dividerVertical;
        //插入输入框
        edtSearch.addView(lineView, 1, layoutParams);
    }

    /**
     * Leaves sample mode, empties the search field, loads branches for the newly chosen place,
     * updates the province label and enables input.
     */
    private void resetSearch() {
        showingSample = false;
        edtSearch.setText("");
        loadBranches(selectedCity, "");
        txtProvince.setText(selectedProvince + " " + selectedCity);
        enableSearchInput();
    }

    /**
     * The enabled and disabled states set different background colours, alongside the enabled and
     * focusable flags on both the widget and its inner EditText.
     */
    private void enableSearchInput() {
        edtSearch.setEnabled(true);
        edtSearch.getEditText().setFocusable(true);
        edtSearch.getEditText().setFocusableInTouchMode(true);
        edtSearch.setBackgroundColor(ContextCompat.getColor(this, R.color.pure_white_background));
    }

    private void disableSearchInput() {
        edtSearch.setEnabled(false);
        edtSearch.getEditText().setFocusable(false);
        edtSearch.getEditText().setFocusableInTouchMode(false);
        edtSearch.setBackgroundColor(ContextCompat.getColor(this, R.color.drWhite));
    }

    /**
     * Reads bank, card, province, city and bank type from the intent. Without a bank name it
     * leaves at once and returns before the adapter, listeners or city data are set up. The text
     * watcher refilters on every edit. The city data for the picker is parsed from bank_city.json
     * and stays null if parsing fails.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        String bankName = getIntent().getStringExtra("bankName");
        String cardNumber = getIntent().getStringExtra("number");
        selectedProvince = getIntent().getStringExtra("province");
        selectedCity = getIntent().getStringExtra("city");
        bankType = getIntent().getStringExtra("bankType");
        setTitle(R.string.chooseBankBranchActivity_title);
        if (StringUtils.isEmpty(bankName)) {
            onBackPressed();
            return;
        }
        bindBankInfo(bankName, cardNumber);
        branchAdapter = new BranchAdapter();
        listBankBranch.setAdapter(branchAdapter);
        layoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                branchAdapter.getFilter().filter(s, ChooseBankBranchFilterListener.create(ChooseBankBranchActivity.this));
                edtSearch.setBackgroundColor(ContextCompat.getColor(ChooseBankBranchActivity.this, R.color.pure_white_background));
            }
        });
        edtSearch.setOnEditorActionListener(ChooseBankBranchEditorListener.create(this));
        txtProvince.setOnClickListener(this);
        addDividerView();
        try {
            cityJson = new JSONObject(ResourceReader.readString(getResources(), "bank_city.json"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only failures tagged bankBranchs are handled here: loading and the not-found entry are
     * hidden, the full branch list is emptied and the sample lookup starts. Other tags go to the
     * base handler, and a null tag is ignored.
     */
    @Override
    public <T extends Entity> void onApiError(Object requestTag, String url, ContentWrapper<T> result) {
        if (requestTag != null) {
            if ("bankBranchs".equals(requestTag.toString())) {
                hideLoading();
                layoutUnFound.setVisibility(View.GONE);
                branchAdapter.setBranches(null);
                showSampleTips();
            } else {
                super.onApiError(requestTag, url, result);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_bank_branch;
    }

    /**
     * Looks up the system navigation_bar_height dimension by name. If the identifier is missing or
     * the lookup throws, 0 is returned, and adjustForKeyboard then treats any visible-frame gap
     * above 0 as the keyboard.
     */
    public int getNavigationBarHeight() {// 获取底部虚拟导航栏的高度
        int height = 0;
        Resources rs = getResources();
        try {
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                height = rs.getDimensionPixelSize(id);
            }
        } catch (Exception e) {
            // no navigation bar height available, treat as 0
        }
        return height;
    }

    /**
     * Hides the soft keyboard on every touch before normal dispatch, so tapping anywhere,
     * including the list, closes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AppConfig.hideSoftInput(this, edtSearch);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Any RESULT_OK from a started activity carries back its branchName, which is passed up with
     * the current province and city before this activity closes. Any other result clears the
     * search text, and through the text watcher that refilters to an empty list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("branchName", data.getStringExtra("branchName"));
            intent.putExtra("province", selectedProvince);
            intent.putExtra("city", selectedCity);
            setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        } else {
            edtSearch.setText(""); //清空已输入数据
        }
    }

    /**
     * Hides the keyboard using the search field's window token before the default back handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(edtSearch.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        super.onBackPressed();
    }

    /**
     * The province label opens the city picker with the parsed city data. Any other view using
     * this listener submits the typed text with all whitespace removed; for example, " Main  St "
     * becomes "MainSt". Text that is empty after that removal is ignored.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == txtProvince) {
            new CityPickerDialog(this, ChooseBankBranchInputListener.create(this), cityJson).show();
        } else {
            String branchName = edtSearch.getText().toString().replaceAll("\\s*", "");
            if (!StringUtils.isEmpty(branchName)) {
                Intent data = new Intent();
                data.putExtra("province", selectedProvince);
                data.putExtra("city", selectedCity);
                data.putExtra("branchName", branchName);
                setResult(Activity.RESULT_OK, data);
                onBackPressed();
            }
        }
    }

    /**
     * Removes the layout listener and cancels any pending branch request, so no result is
     * delivered to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        layoutRoot.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }
    }

    /**
     * Pausing and resuming both hide the keyboard.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppConfig.hideSoftInput(this, edtSearch);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.hideSoftInput(this, edtSearch);
    }

    /**
     * Holds two lists: allBranches, the last loaded result, and shownBranches, what the ListView
     * draws. Only the filter's publishResults replaces shownBranches, so loading new data alone
     * does not change the display.
     */
    class BranchAdapter extends BaseAdapter implements Filterable {

        private ArrayList<String> allBranches = new ArrayList<String>();
        private ArrayList<String> shownBranches = new ArrayList<String>();
        private BranchFilter branchFilter;

        private BranchAdapter() {
        }

        private ArrayList<String> getAllBranches() {
            return allBranches;
        }

        public String getBranch(int position) {
            return shownBranches.get(position);
        }

        /**
         * Copies the given names into the full list; null or empty input leaves it cleared.
         */
        public void setBranches(List<String> branches) {
            allBranches.clear();
            if ((branches != null) && !branches.isEmpty()) {
                allBranches.addAll(branches);
            }
        }

        @Override
        public int getCount() {
            return shownBranches == null ? 0 : shownBranches.size();
        }

        /**
         * Creates the filter on first use and reuses it afterwards.
         */
        @Override
        public Filter getFilter() {
            if (branchFilter == null) {
                branchFilter = new BranchFilter();
            }
            return branchFilter;
        }

        @Override
        public Object getItem(int position) {
            return getBranch(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when no view is recycled, and keeps one BranchViewHolder in the
         * row's tag so that recycled rows reuse their holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_bankbranch, parent, false);
            }
            BranchViewHolder item = (BranchViewHolder) convertView.getTag();
            if (item == null) {
                item = new BranchViewHolder(convertView);
                convertView.setTag(item);
            }
            item.bind(getBranch(position));
            return convertView;
        }

        class BranchFilter extends Filter {

            private ArrayList<String> matches = new ArrayList<String>();

            private BranchFilter() {
            }

            /**
             * Runs on the Filter's worker thread. An empty constraint yields zero matches, so the
             * list stays empty until something is typed. Otherwise every name containing the text
             * is kept, case-sensitively; for example, with "Main Road Branch" and "East Branch",
             * "Road" gives one match.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                matches = new ArrayList<String>();
                if (StringUtils.isEmpty(constraint)) {
                    result.count = 0;
                    result.values = matches;
                } else {
                    for (String branch : allBranches) {
                        if (branch.contains(constraint)) {
                            matches.add(branch);
                        }
                    }
                    result.values = matches;
                    result.count = matches.size();
                }
                return result;
            }

            /**
             * Runs on the UI thread and swaps in the new list. A positive count notifies a data
             * change, while zero marks the data invalid.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownBranches = (ArrayList<String>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * Row holder whose whole item view is clickable; bind records the name so that a tap can
     * return it.
     */
    class BranchViewHolder extends AutomaticViewHolder implements View.OnClickListener {
        @Res
        private TextView txtName;
        private String branchName;

        public BranchViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        void bind(String branchName) {
            this.branchName = branchName;
            txtName.setText(branchName);
        }

        /**
         * Returns the tapped branch with the current province and city as RESULT_OK and closes,
         * using the same extras as the typed-text submit in the activity's onClick.
         */
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Intent data = new Intent();
            data.putExtra("province", selectedProvince);
            data.putExtra("city", selectedCity);
            data.putExtra("branchName", branchName);
            setResult(Activity.RESULT_OK, data);
            onBackPressed();
        }
    }

    /**
     * Starts the blank host activity with the activity_addbank_city layout. The tipsBranch extra
     * is the first loaded branch; only when none are loaded and a sample lookup ran is the sample
     * name sent instead, and with neither, no tip is sent.
     */
    public void unFound(View v) {
        Intent intent = new Intent(this, DRPayBlankActivity.class);
        if (!branchAdapter.getAllBranches().isEmpty()) {
            intent.putExtra("tipsBranch", branchAdapter.getAllBranches().get(0));
        } else if (showingSample) {
            intent.putExtra("tipsBranch", tipsBranch);
        }
        intent.putExtra("layoutId", R.layout.activity_addbank_city);
        startActivityForResult(intent, unFoundRequestCode);
    }
}
