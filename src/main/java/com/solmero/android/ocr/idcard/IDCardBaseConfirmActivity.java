/*
 * Shared confirmation screen for card scans. onCreate inflates one layout and binds its rows,
 * labels, inputs, picture and buttons into package-visible fields. Subclasses such as the
 * back-side screen hide, relabel and fill these fields after calling super.onCreate. onCreate also
 * wires the help text, which shows and dials the customer-service number, and the scan-again link.
 */
package com.solmero.android.ocr.idcard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.android.ocr.card.R;

import unnamed.PhoneUtils;
import unnamed.ViewFinder;

public class IDCardBaseConfirmActivity extends AppCompatActivity {

    /**
     * All of these stay null until onCreate runs, so subclasses may use them only after
     * super.onCreate returns.
     */
    ViewGroup layoutName;
    TextView labelName;
    EditText nameInput;
    ViewGroup layoutIdNumber;
    TextView labelIdNumber;
    EditText idNumberInput;
    ViewGroup layoutAddress;
    EditText addressInput;
    ViewGroup layoutBankNumber;
    EditText bankNumberInput;
    Button confirmButton;
    TextView scanAgainText;
    ImageView capturedImage;
    TextView helpText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so the lookups below find its views.
        setContentView(R.layout.activity_id_card_confirm);
        layoutName = (ViewGroup) ViewFinder.findView(this, R.id.layoutIdName);
        nameInput = (EditText) ViewFinder.findView(this, R.id.txtIdNameContent);
        labelName = (TextView) ViewFinder.findView(this, R.id.txtIdName);
        layoutIdNumber = (ViewGroup) ViewFinder.findView(this, R.id.layoutIdNumber);
        labelIdNumber = (TextView) ViewFinder.findView(this, R.id.txtIdNumber);
        idNumberInput = (EditText) ViewFinder.findView(this, R.id.txtIdNumberContent);
        layoutAddress = (ViewGroup) ViewFinder.findView(this, R.id.layoutAddress);
        addressInput = (EditText) ViewFinder.findView(this, R.id.txtAddress);
        layoutBankNumber = (ViewGroup) ViewFinder.findView(this, R.id.layoutBankNumber);
        bankNumberInput = (EditText) ViewFinder.findView(this, R.id.editBankNumber);
        confirmButton = (Button) ViewFinder.findView(this, R.id.buttonConfirm);
        scanAgainText = (TextView) ViewFinder.findView(this, R.id.txtScanAgain);
        capturedImage = (ImageView) ViewFinder.findView(this, R.id.imgOcrCaptured);
        helpText = (TextView) ViewFinder.findView(this, R.id.txtHelp);

        // The phone number is put into the help string and the result is parsed as HTML, so tags
        // in that string render.
        helpText.setText(Html.fromHtml(getString(R.string.ocr_confirm_help, getString(R.string.solmeroCustomerServicePhone))));
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only " - " sequences (space, dash, space) are removed, so "12 - 34" becomes
                // "1234"; other spaces or dashes remain.
                String phone = getString(R.string.solmeroCustomerServicePhone).replaceAll(" - ", "");
                PhoneUtils.dial(IDCardBaseConfirmActivity.this, phone);
            }
        });
        // 重新扫描 answers with the capture screen's recapture code (-2), so this side is captured again.
        scanAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data intent accompanies -2.
                setResult(-2);
                finish();
            }
        });

    }

}
