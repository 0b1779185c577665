/*
 * Confirmation screen for the back of an identity card. It hides the address and bank rows of the
 * shared layout, relabels the two remaining fields and fills them with the office and valid date
 * from the launching intent, then shows the captured picture. Confirm returns the edited text with
 * the file path as RESULT_OK.
 */
package com.solmero.android.ocr.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solmero.android.ocr.card.R;

import unnamed.BitmapFileUtils;
import unnamed.IDCardResultHelper;

public class IDCardBackConfirmActivity extends IDCardBaseConfirmActivity implements View.OnClickListener {

    //图片背面的信息应显示“签发机关”和“有效期限”
    IDCardBackDto backCard;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonConfirm) {
            // The name field carries the office and the number field the valid date, matching the
            // office, validDate, filepath order that IDCardDetectActivity also passes to
            // putBackResult.
            setResult(Activity.RESULT_OK, IDCardResultHelper.putBackResult(nameInput.getText().toString(), idNumberInput.getText().toString(), backCard.getFilepath(), new Intent()));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read right after the layout is bound; both the fields below and onClick depend on it.
        backCard = IDCardResultHelper.getBackResult(getIntent());
        layoutBankNumber.setVisibility(View.GONE);
        layoutAddress.setVisibility(View.GONE);
        labelName.setText(R.string.ocr_confirm_idcard_back_label1);
        labelIdNumber.setText(R.string.ocr_confirm_idcard_back_label2);
        nameInput.setText(backCard.getOffice());
        idNumberInput.setText(backCard.getValidDate());
        confirmButton.setOnClickListener(this);
        capturedImage.setImageBitmap(BitmapFileUtils.decodeSampledBitmap(backCard.getFilepath(), 1024));
    }

}
