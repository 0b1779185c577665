/*
 * Transparent go-between that starts BankCardOcrActivity, takes the recognized card back and
 * routes it on. onCreate reads the needConfirm, url, autoUpload and fileName extras and starts the
 * scan with request code 1001. onActivityResult then either hands the card number and image path
 * to BankCardConfirmActivity, or uploads the image on a background thread when asked, finishes and
 * reports the number through the static scanCallback. The activity also registers itself with
 * HeroApplication on create and removes itself on destroy.
 */
package mafia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solmero.android.ocr.bankcard.BankCardDto;
import com.hero.HeroApplication;
import com.oliveapp.face.livenessdetectorsdk.datatype.AccessInfo;

import dalravex.bankcard.BankCardOcrActivity;

import mafia.MafiaOcrView;
import mafia.R;

import unnamed.ImageUploader;

public class BankCardProxyActivity extends Activity {
    /**
     * Static, so one listener serves every instance and outlives them; it must be set through
     * setScanCallback before a scan ends, or the number goes unreported when confirmation is
     * skipped.
     */
    private static OcrConfirmActivity.ScanResultListener scanCallback;

    private String cardNumber;

    private String filePath;
    public String logTag = "BankCardProxyActivity";

    /**
     * Defaults to true when the extra is absent, which sends each scan through the confirm screen.
     */
    private boolean needConfirm;

    private String url;
    private String fileName = null;
    private boolean autoUpload = false;

    public static void setScanCallback(OcrConfirmActivity.ScanResultListener callback) {
        scanCallback = callback;
    }

    /**
     * The url, autoUpload and canEdit values are copied straight from this activity's own intent,
     * with canEdit defaulting to false; the fileName extra is set only when one was passed in.
     */
    private void startConfirmActivity() {
        Intent intent = new Intent(this, BankCardConfirmActivity.class);
        intent.putExtra("scanType", "bankCard");
        intent.putExtra("contentFirst", this.cardNumber);
        intent.putExtra("scanFilePath", this.filePath);
        intent.putExtra("url", getIntent().getStringExtra("url"));
        intent.putExtra("autoUpload", getIntent().getBooleanExtra("autoUpload", false));
        intent.putExtra("canEdit", getIntent().getBooleanExtra("canEdit", false));
        if (fileName != null) {
            intent.putExtra("fileName", fileName);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Runs the upload on a new thread so onActivityResult can finish at once; every callback is
     * empty, so success, failure and progress are all ignored and nothing waits for the upload.
     */
    protected void uploadInBackground(final String fileUrl, final String uploadPath, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageUploader.getInstance();
                ImageUploader.upload(fileUrl, uploadPath, fileName, new ImageUploader.UploadCallback() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code other than RESULT_OK or RESULT_CANCELED leaves this activity open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // Replaces the stored number only when the result carries updatedBankCard;
                    // otherwise the old number stays.
                    String updatedCardNumber = data.getStringExtra("updatedBankCard");
                    if (updatedCardNumber != null) {
                        this.cardNumber = updatedCardNumber;
                        return;
                    }
                    return;
                case 1001:
                    // 1001 matches the request code that BankCardOcrActivity is started with in onCreate.
                    BankCardDto bankCard = data.getParcelableExtra("extra_bank_card");
                    Log.i(this.logTag, String.format("-BankCardTestActivity-, onActivityResult, bank: %s", bankCard.getBankName()));
                    this.cardNumber = bankCard.getCardNumber();
                    this.filePath = bankCard.getFilepath();
                    if (this.needConfirm) {
                        startConfirmActivity();
                        return;
                    }
                    // With confirmation off, the upload needs both autoUpload and a url; the
                    // default name is built with an empty second part unless a fileName extra
                    // overrides it.
                    if (this.autoUpload && this.url != null) {
                        String fileNameNew = OcrConfirmActivity.buildFileName("bankCard", "");
                        if (fileName != null) {
                            fileNameNew = fileName;
                        }
                        uploadInBackground(this.url, this.filePath, fileNameNew);
                    }
                    // The callback runs after finish is requested, and only when a card number was
                    // read; a null number finishes without a report.
                    finish();
                    if (scanCallback != null && this.cardNumber != null) {
                        scanCallback.onScanSuccess(MafiaOcrView.OCR_RESULT_TYPE_BANK_CARD, this.cardNumber, null, null);
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        this.needConfirm = getIntent().getBooleanExtra("needConfirm", true);
        this.url = getIntent().getStringExtra("url");
        this.autoUpload = getIntent().getBooleanExtra("autoUpload", false);
        this.fileName = getIntent().getStringExtra("fileName");
        AccessInfo.getInstance().setAccessInfo("testid", "testid");
        if (HeroApplication.getInstance() != null) {
            HeroApplication.getInstance().addActivity(this);
        }
        startActivityForResult(new Intent(this, BankCardOcrActivity.class), 1001);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (HeroApplication.getInstance() != null) {
            HeroApplication.getInstance().removeActivity(this);
        }
    }
}
