/*
 * Shows the combined front and back OCR results of an ID card read-only and lets the user accept
 * them, ask for a rescan, or call support. onCreate pulls both results from the launching intent
 * through IDCardOcrManager, fills the text views and wires the clicks. onClick then repacks the
 * same values into a result intent, ends with a separate rescan code, or starts a dial. Both
 * results must be present in the intent, because their getters are called without null checks.
 */
package com.solmero.android.ocr.idcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solmero.android.ocr.card.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.IDCardOcrManager;
import unnamed.PhoneUtils;
import unnamed.ViewFinder;

public class IDCardFinalConfirmActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Both halves are set once in onCreate and reused unchanged when the user confirms.
     */
    IDCardBackDto idCardBack;
    IDCardFrontDto idCardFront;

    TextView nameText;
    TextView idNumberText;
    TextView addressText;
    TextView officeText;
    TextView validDateText;
    TextView reScanText;
    TextView helpText;
    Button confirmButton;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_final_confirm);
        idCardBack = IDCardOcrManager.readBackResult(getIntent());
        idCardFront = IDCardOcrManager.readFrontResult(getIntent());
        nameText = (TextView) ViewFinder.findView(this, R.id.id_name_tv);
        idNumberText = (TextView) ViewFinder.findView(this, R.id.id_number_tv);
        addressText = (TextView) ViewFinder.findView(this, R.id.id_address_tv);
        officeText = (TextView) ViewFinder.findView(this, R.id.id_office_tv);
        validDateText = (TextView) ViewFinder.findView(this, R.id.id_valid_date_tv);
        reScanText = (TextView) ViewFinder.findView(this, R.id.re_scan_tv);
        reScanText.setOnClickListener(this);

        confirmButton = (Button) ViewFinder.findView(this,R.id.buttonConfirm);
        confirmButton.setOnClickListener(this);

        toolbar = (Toolbar) ViewFinder.findView(this, R.id.toolbar);
        helpText = (TextView) ViewFinder.findView(this,R.id.txtHelp);

        // The toolbar becomes the action bar, and its title is cleared so no default activity
        // label appears on it.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle((CharSequence) null);
        }

        nameText.setText(idCardFront.getName());
        idNumberText.setText(idCardFront.getIdNumber());
        addressText.setText(idCardFront.getAddress());

        officeText.setText(idCardBack.getOffice());
        validDateText.setText(idCardBack.getValidDate());


        // The help string is rendered as HTML, with the support phone number passed in as its
        // format argument.
        helpText.setText(
                Html.fromHtml(getString(R.string.ocr_confirm_help,
                        getString(R.string.solmeroCustomerServicePhone))));

        helpText.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Confirm copies every front field into a fresh intent, including birth and the image file
        // path that are not displayed, and adds both back fields.
        if (id == R.id.buttonConfirm) {
            Intent data = new Intent();
            IDCardOcrManager.putFrontResult(idCardFront.getName(), idCardFront.getIdNumber(), idCardFront.getAddress(), idCardFront.getBirth(), idCardFront.getFilepath(), data);
            IDCardOcrManager.putBackResult(idCardBack.getOffice(), idCardBack.getValidDate(), idCardBack.getFilepath(), data);
            setResult(RESULT_OK, data);
            finish();
        } else if (id == R.id.re_scan_tv) {
            // Rescan ends with the custom code -999 and no data, which differs from RESULT_OK (-1)
            // and RESULT_CANCELED (0).
            setResult(-999);
            finish();
        } else if (id == R.id.txtHelp) {
            // The " - " separators are stripped from the support number before dialing; the
            // pattern holds no regex metacharacters, so replaceAll matches it literally.
            PhoneUtils.dial(this, getString(R.string.solmeroCustomerServicePhone).replaceAll(" - ", ""));
        }
    }
}
