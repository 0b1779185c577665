/*
 * Transparent screen that starts IDCardOcrManager for one side or both, then routes the card in
 * onCard. With "needConfirm" (default true), the card is passed to OcrIDCardCaptureActivity
 * together with this screen's extras. Otherwise the front-side fields go straight to the static
 * scan callback, after an optional background upload.
 */
package mafia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solmero.android.ocr.idcard.IDCardDto;
import com.solmero.android.ocr.idcard.IDCardFrontDto;

import mafia.MafiaOcrView;
import mafia.R;

import unnamed.IDCardOcrManager;
import unnamed.ImageUploader;
import unnamed.OcrIntentReader;
import unnamed.ResultCallback;

/**
 * Screen that runs the ID card capture ("scanType" idcardFront or idcardBack, "is_continuous" for
 * both sides). The card goes to OcrIDCardCaptureActivity to be uploaded and confirmed, or, with
 * "needConfirm" false, straight to the static callback (front side only).
 */
public class IDCardCaptureProxyActivity extends Activity {
    /**
     * Static; only the last callback set is used.
     */
    private static OcrIDCardCaptureActivity.IdCardScanListener scanCallback;

    public static void setScanCallback(OcrIDCardCaptureActivity.IdCardScanListener callback) {
        scanCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        boolean back = "idcardBack".equals(getIntent().getStringExtra("scanType"));
        IDCardOcrManager.getInstance().start(this, back ? IDCardOcrManager.SIDE_BACK : IDCardOcrManager.SIDE_FRONT,
                getIntent().getBooleanExtra("is_continuous", false), new ResultCallback<IDCardDto>() {
                    @Override
                    public void call(IDCardDto card) {
                        onCard(card);
                    }
                });
    }

    private void onCard(IDCardDto card) {
        // This screen closes first in every case, so whatever follows opens or reports without it.
        finish();
        if (card == null) {
            // A failed capture is reported only in the no-confirm mode; with confirmation nothing
            // is reported here.
            if (scanCallback != null && !getIntent().getBooleanExtra("needConfirm", true)) {
                scanCallback.onScanFail();
            }
        } else if (getIntent().getBooleanExtra("needConfirm", true)) {
            // All original extras go along, and OcrIntentReader adds the card, so the confirm
            // screen sees the same options.
            Intent intent = new Intent(this, OcrIDCardCaptureActivity.class).putExtras(getIntent());
            startActivity(OcrIntentReader.put(intent, getIntent().getExtras(), card));
        } else {
            IDCardFrontDto front = card.getIdCardFront();
            String url = getIntent().getStringExtra("url");
            // The upload needs "autoUpload", a URL and a file path. Without "fileName", the name
            // is built for idcardFront.
            if (getIntent().getBooleanExtra("autoUpload", false) && url != null && front.getFilepath() != null) {
                upload(url, front.getFilepath(), getIntent().getStringExtra("fileName") != null
                        ? getIntent().getStringExtra("fileName") : OcrConfirmActivity.buildFileName("idcardFront", ""));
            }
            if (scanCallback != null) {
                // Called right after the upload thread starts, without waiting for it.
                scanCallback.onScanSuccess(MafiaOcrView.OCR_RESULT_TYPE_ID_CARD_FRONT, front.getName(), front.getIdNumber(), front.getAddress());
            }
        }
    }

    private void upload(final String url, final String filePath, final String fileName) {
        // Runs on a new thread, and every upload callback is empty, so the outcome is not
        // reported.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageUploader.upload(url, filePath, fileName, new ImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String message, Object result) {
                    }

                    @Override
                    public void onFailure(String message, Object result) {
                    }

                    @Override
                    public void onProgress(String message, Object result) {
                    }
                }, MafiaOcrView.getSessionId());
            }
        }).start();
    }
}
