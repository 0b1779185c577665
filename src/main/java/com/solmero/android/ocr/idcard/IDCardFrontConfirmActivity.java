/*
 * Lets the user review and edit the front-side OCR result of an ID card before returning it.
 * onCreate fills the inherited input fields and the image preview from the result in the launching
 * intent, and it hides the bank-number row. onClick reads the possibly edited text back and
 * returns it with RESULT_OK.
 */
package com.solmero.android.ocr.idcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solmero.android.ocr.card.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.BitmapFileUtils;
import unnamed.IDCardOcrManager;

public class IDCardFrontConfirmActivity extends IDCardBaseConfirmActivity implements View.OnClickListener {
    IDCardFrontDto idCardFront;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        idCardFront = IDCardOcrManager.readFrontResult(getIntent());
        layoutBankNumber.setVisibility(View.GONE);
        nameInput.setText(idCardFront.getName());
        idNumberInput.setText(idCardFront.getIdNumber());
        addressInput.setText(idCardFront.getAddress());
        confirmButton.setOnClickListener(this);
        capturedImage.setImageBitmap(BitmapFileUtils.decodeSampledBitmap(idCardFront.getFilepath(), 1024));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.buttonConfirm) {
            Intent data = new Intent();
            String name = nameInput.getText().toString();
            String idNumber = idNumberInput.getText().toString();
            String address = addressInput.getText().toString();
            // Name, number and address come from the edited inputs. Birth and file path have no
            // input on this screen, so they pass through unchanged from the scan.
            setResult(RESULT_OK, IDCardOcrManager.putFrontResult(name, idNumber, address, idCardFront.getBirth(), idCardFront.getFilepath(), data));
            finish();
        }
    }
}
