/*
 * Lets the user type a bank branch name and hands it back to the hosting activity as a RESULT_OK
 * result under the "branchName" extra. The submit button is enabled only while the field holds
 * text. The tip area shows the "tipsBranch" extra from the launching intent as an example; without
 * it, the sample is hidden and an input prompt is shown instead.
 */
package com.solmero.android.payments.ui.bank;

import unnamed.BankSubmitClickListener;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solmero.android.common.viewholder.Res;
import com.solmero.android.payments.R;
import com.solmero.android.payments.base.DRPayBaseFragment;
import com.solmero.android.widgets.MyEditText;

public class BankSubmitFragment extends DRPayBaseFragment implements TextWatcher {
    @Res
    private MyEditText editBankBranch;
    @Res
    private Button btnSubmit;
    @Res
    private View layoutSample;
    @Res
    private TextView tvTipsHeader;
    @Res
    private TextView tvTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_bank_submit;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Watching the field is what keeps the submit button's enabled state in step with the
        // text, through afterTextChanged.
        editBankBranch.addTextChangedListener(this);
        btnSubmit.setOnClickListener(BankSubmitClickListener.create(this));

        // The tip is read from the hosting activity's intent, not from fragment arguments.
        String branchName = getActivity().getIntent().getStringExtra("tipsBranch");
        if (!TextUtils.isEmpty(branchName)) {
            tvTips.setText(branchName);
        } else {
            layoutSample.setVisibility(View.GONE);
            tvTipsHeader.setText(R.string.chooseBankBranchActivity_inputBranch);
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.chooseBankBranchActivity_title;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is enabled exactly when the field holds at least one character; whitespace
        // alone counts as content here.
        if (TextUtils.isEmpty(s)) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    /**
     * Static entry point that forwards straight to the private submitBranch.
     */
    public static void submitBranchFor(BankSubmitFragment fragment, View view) {
        fragment.submitBranch(view);
    }

    /**
     * Empty text does nothing. Otherwise the raw text, untrimmed, becomes the hosting activity's
     * RESULT_OK result under branchName, and a back press closes that activity.
     */
    private void submitBranch(View view) {
        String branch = editBankBranch.getText().toString();
        if (!TextUtils.isEmpty(branch)) {
            Intent data = new Intent();
            data.putExtra("branchName", branch);

            getPayActivity().setResult(Activity.RESULT_OK, data);
            getPayActivity().onBackPressed();
        }
    }
}
