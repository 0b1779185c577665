/*
 * Configures the inherited confirm screen for one side of an ID card and turns its fields into
 * callback results. onCreate hides the bank-number row, relabels the two fields and hides the
 * address for the back side, and shows the captured picture. It then either starts an upload or,
 * without one, fills the fields at once with the confirm button enabled. submit finishes the
 * screen and reports the three field texts to scanCallback, plus a second back-side result when
 * continuous is set and the intent carries back-side data. rescan restarts capture with this
 * screen's extras.
 */
package mafia.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.solmero.android.ocr.idcard.IDCardBackDto;

import mafia.MafiaOcrView;
import mafia.R;

import unnamed.OcrIntentReader;

/**
 * The page's confirm screen for a captured ID card ("scanType" idcardFront or idcardBack): the
 * picture is uploaded when "autoUpload" (the fields open once it is up), the fields are shown,
 * editable with "canEdit", and confirming hands them to the static listener; a capture of both
 * sides ("is_continuous") hands on the back too.
 */
public class OcrIDCardCaptureActivity extends OcrConfirmActivity {

    /**
     * Receives results: type is one of the MafiaOcrView ID-card result types and the three strings
     * are field texts in order; submit ignores the returned Context.
     */
    public interface IdCardScanListener {
        Context onScanSuccess(int type, String firstContent, String secondContent, String thirdContent);

        void onScanFail();
    }

    /**
     * Anything other than exactly "idcardFront", including a null scanType, is treated as the back
     * side.
     */
    private boolean isFront() {
        return "idcardFront".equals(scanType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankNumberLayout.setVisibility(View.GONE);
        if (!isFront()) {
            nameInputLayout.setHint(getString(R.string.ocr_confirm_idcard_back_label1));
            numberInputLayout.setHint(getString(R.string.ocr_confirm_idcard_back_label2));
            addressLayout.setVisibility(View.GONE);
        }
        if (scanFilePath != null) {
            capturedImage.setImageBitmap(BitmapFactory.decodeFile(scanFilePath));
        }
        // An upload needs all three of autoUpload, url and a file path; when fileName is null a
        // name is built from the scan type and the current timestamp.
        if (autoUpload && url != null && scanFilePath != null) {
            showProgressDialog();
            uploadFile(url, scanFilePath, fileName != null ? fileName : buildFileName(scanType, currentTimestamp()));
        } else {
            // Without an upload the shown values count as valid, so fillContent enables the
            // confirm button.
            inputValid = true;
            fillContent();
        }
    }

    @Override
    public void fillContent() {
        idNameInput.setText(firstContent);
        idNumberInput.setText(secondContent);
        addressInput.setText(address);
        setEditEnabled(idNameInput, canEdit);
        setEditEnabled(idNumberInput, canEdit);
        setEditEnabled(addressInput, canEdit);
        // The button follows inputValid, so it stays off while inputValid is false.
        confirmButton.setEnabled(inputValid);
    }

    @Override
    public void submit() {
        // finish only schedules the activity's end, so the callbacks below still run; a null
        // scanCallback closes the screen with nothing reported.
        finish();
        if (scanCallback == null) {
            return;
        }
        scanCallback.onScanSuccess(isFront() ? MafiaOcrView.OCR_RESULT_TYPE_ID_CARD_FRONT : MafiaOcrView.OCR_RESULT_TYPE_ID_CARD_BACK, idNameInput.getText().toString(), idNumberInput.getText().toString(),
                addressInput.getText().toString());
        // The back-side data comes from the launching intent, not from the fields, and goes out as
        // a separate result with office and valid date in the first two slots and no third value.
        IDCardBackDto back = OcrIntentReader.getIdCardDto(getIntent()).getIdCardBack();
        if (continuous && back != null) {
            scanCallback.onScanSuccess(MafiaOcrView.OCR_RESULT_TYPE_ID_CARD_BACK, back.getOffice(), back.getValidDate(), null);
        }
    }

    @Override
    public void rescan() {
        // Starts a fresh capture with all of this screen's extras, then closes this one.
        startActivity(new Intent(this, IDCardCaptureProxyActivity.class).putExtras(OcrIntentReader.getExtras(getIntent())));
        finish();
    }
}
