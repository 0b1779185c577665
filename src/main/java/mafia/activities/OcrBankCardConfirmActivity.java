/*
 * OcrBankCardConfirmActivity shows the bank-card photo left in BankCardOcrActivity.cardFullImage
 * and lets the user confirm or edit the card number. onCreate hides the ID-card fields. It then
 * either uploads the image through the base class and waits for its handler to call fillContent,
 * or marks the input valid and fills the field at once. The confirm button needs inputValid and a
 * non-empty number. Confirming reports the number to the static scanCallback, rescanning reopens
 * the scanner with the same options, and both recycle the shared bitmap before finishing.
 */
package mafia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;

import mafia.MafiaOcrView;
import mafia.R;

import dalravex.bankcard.BankCardOcrActivity;

public class OcrBankCardConfirmActivity extends OcrConfirmActivity {

    public String bankCardLogTag = "OcrBankCardConfirmActivity";

    private TextWatcher inputWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is enabled only while the text is non-empty and inputValid is true.
            // inputValid is set by a successful upload or when no upload is needed, so typing
            // before then keeps the button off.
            if (!TextUtils.isEmpty(s) && inputValid) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Reports a bank-card result with the number as the first content and the other two as null,
     * skipped if no callback was set. It then recycles the shared bitmap.
     */
    protected void finishWithResult(String bankNumber) {
        if (scanCallback != null) {
            scanCallback.onScanSuccess(MafiaOcrView.OCR_RESULT_TYPE_BANK_CARD, bankNumber, null, null);
        }
        recycleBitmap(BankCardOcrActivity.cardFullImage);
        finish();
    }

    @Override
    public void rescan() {
        // The shared image is recycled first, because the new scan produces its own.
        recycleBitmap(BankCardOcrActivity.cardFullImage);
        Intent intent = new Intent(OcrBankCardConfirmActivity.this, BankCardOcrActivity.class);
        intent.putExtra("url", url);
        // Restarts the scanner, forwarding url, autoUpload and canEdit, with ShouldFront set to
        // false.
        intent.putExtra("ShouldFront", false);
        intent.putExtra("autoUpload", autoUpload);
        intent.putExtra("canEdit", canEdit);
        startActivity(intent);
        finish();
    }

    @Override
    public void submit() {
        finishWithResult(bankNumberInput.getText().toString());
    }

    @Override
    public void fillContent() {
        if (prefilledContent != null) {
            // setText runs the watcher, so the button state follows inputValid; the explicit
            // enable below covers non-empty text.
            bankNumberInput.setText(prefilledContent);
        } else {
            bankNumberInput.setText("");
        }
        bankNumberInput.requestFocus();
        if (!TextUtils.isEmpty(bankNumberInput.getText().toString())) {
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultPending = false;
        // The "contentFirst" extra, used as the initial card number.
        prefilledContent = getIntent().getStringExtra("contentFirst");
        idNameLayout.setVisibility(View.GONE);
        idNumberLayout.setVisibility(View.GONE);
        bankNumberLayout.setVisibility(View.VISIBLE);
        scanAgainView.setVisibility(View.VISIBLE);
        // enableConfirmOnResume is true only when autoUpload is off, so the number is prefilled
        // here only then. With autoUpload, it appears after the upload succeeds.
        if (enableConfirmOnResume) {
            if (prefilledContent != null) {
                bankNumberInput.setText(prefilledContent);
            } else {
                bankNumberInput.setText("");
            }
        }
        // The listener is added after the initial setText, so prefilling here does not run it.
        bankNumberInput.addTextChangedListener(inputWatcher);
        checkHintView.setText(R.string.ocr_confirm_bankcard_hint);
        checkHintView.setGravity(Gravity.CENTER);
        // The photo is shown only if the scanner left one. Without it, no upload or fill happens
        // in this method.
        if (BankCardOcrActivity.cardFullImage != null) {
            capturedImage.setImageBitmap(BankCardOcrActivity.cardFullImage);
        }
        String timeStampFile = prefilledContent;
        if (prefilledContent == null) {
            timeStampFile = currentTimestamp();
        }
        if (BankCardOcrActivity.cardFullImage != null) {
            if (autoUpload) {
                // Builds the upload name from scanType and the current time; a fileName from the
                // intent overrides it. The bitmap is first saved locally under tempDirName.
                String filename = buildFileName(scanType, timeStampFile);
                showProgressDialog();
                String fnewName = fileName != null ? fileName : filename;
                uploadBitmap(url, tempDirName, BankCardOcrActivity.cardFullImage, fnewName);
            } else {
                // With no upload, the content counts as valid at once, so fillContent can enable
                // confirmation.
                inputValid = true;
                fillContent();
            }
        }
        // Places the cursor at the end of whatever text is present.
        bankNumberInput.setSelection(bankNumberInput.getText().length());
        bankNumberInput.requestFocus();
    }
}
