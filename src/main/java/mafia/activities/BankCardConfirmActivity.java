/*
 * Confirm screen for a scanned bank card that shows the captured image and then either uploads it
 * at once or lets the user check the number. onCreate decodes the image at scanFilePath and
 * chooses the upload or fill path from autoUpload. onResume decodes a scaled copy again when the
 * held bitmap fails isBitmapValid. finishWithResult and rescan both recycle that bitmap before
 * finishing, and rescan sends the user back through BankCardProxyActivity for a new scan.
 */
package mafia.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import mafia.MafiaOcrView;

import unnamed.ImageUtils;

public class BankCardConfirmActivity extends OcrBankCardConfirmActivity {
    private Bitmap cardBitmap;
    public String logTag2 = "BankCardConfirmActivity";

    @Override
    protected void finishWithResult(String cardNum) {
        if (scanCallback != null) {
            scanCallback.onScanSuccess(MafiaOcrView.OCR_RESULT_TYPE_BANK_CARD, cardNum, null, null);
        }
        recycleBitmap(cardBitmap);
        finish();
    }

    @Override
    public void rescan() {
        recycleBitmap(cardBitmap);
        Intent intent = new Intent(this, BankCardProxyActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("ShouldFront", false);
        intent.putExtra("autoUpload", autoUpload);
        intent.putExtra("canEdit", canEdit);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (scanFilePath != null) {
            cardBitmap = BitmapFactory.decodeFile(scanFilePath);
            capturedImage.setImageBitmap(cardBitmap);
            String timestamp = this.prefilledContent;
            if (this.prefilledContent == null) {
                timestamp = currentTimestamp();
            }
            // The upload name is built from the prefix bankCard and the prefilled content, or the
            // current timestamp when there is none; a fileName passed in replaces it.
            if (autoUpload) {
                String fileNameNew = buildFileName("bankCard", timestamp);
                showProgressDialog();
                if (fileName != null) {
                    fileNameNew = fileName;
                }
                uploadFile(url, scanFilePath, fileNameNew);
            } else {
                inputValid = true;
                fillContent();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared on every resume, including the return from a rescan or another
        // screen.
        dirty = false;
        if (!isBitmapValid(cardBitmap) && scanFilePath != null) {
            cardBitmap = ImageUtils.decodeScaledBitmap(scanFilePath, capturedImage.getMeasuredWidth(), capturedImage.getMeasuredHeight());
            capturedImage.setImageBitmap(cardBitmap);
        }
    }
}
