/*
 * Captures an identity card picture through a capture fragment and reads it with an IDPhoto
 * recognizer for the side given by the extra_capture_type extra. Each captured image shows a
 * progress dialog and goes to photoRec. The listener saves the recognizer's marked picture to the
 * cache folder and returns the recognized fields with its path through IDCardResultHelper as
 * RESULT_OK. On failure it records the failure and shows a dialog whose buttons end with
 * RESULT_CANCELED, the recapture code -2 or, when the helper allows it, -998. Every exit closes
 * the dialog, and finish releases the recognizer.
 */
package com.solmero.android.ocr.idcard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solmero.android.ocr.card.R;
import com.oliveapp.face.livenessdetectionviewsdk.imagecapturer.CaptureImageFragment;
import com.oliveapp.face.livenessdetectionviewsdk.imagecapturer.OnImageCapturedEventListener;
import com.oliveapp.face.livenessdetectorsdk.datatype.AccessInfo;
import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

import dalravex.idcard.IDPhoto;
import dalravex.idcard.RecognizeListener;

import java.io.File;

import unnamed.AnalyticsUtils;
import unnamed.BitmapFileUtils;
import unnamed.ButtonAction;
import unnamed.OcrDialogUtils;
import unnamed.IDCardResultHelper;
import unnamed.ResultCallback;

public class IDCardDetectActivity extends AppCompatActivity implements View.OnClickListener, OnImageCapturedEventListener {

    CaptureImageFragment captureFragment;
    /**
     * 0 chooses front-side handling everywhere in this class, and any other value the back.
     */
    int captureType;

    private String cacheDir;
    private void initCacheDir() {
        File cacheFile = new File(getCacheDir(), "ocr_card_cache");
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }
        cacheDir = cacheFile.getAbsolutePath();
    }

    /**
     * Both finishers return RESULT_OK through the helper's intent, then close the progress dialog
     * and the screen.
     */
    private void finishWithBackResult(String office, String validDate, String filepath) {
        setResult(Activity.RESULT_OK, IDCardResultHelper.putBackResult(office, validDate, filepath, new Intent()));
        dismissAndFinish();
    }

    private void finishWithFrontResult(String name, String idNumber, String address, String birth, String filepath) {
        setResult(Activity.RESULT_OK, IDCardResultHelper.putFrontResult(name, idNumber, address, birth, filepath, new Intent()));
        dismissAndFinish();
    }

    /**
     * Without the write-by-hand option, null is passed as the third button title.
     */
    private void showRecognizeFailDialog(boolean showWriteByHand, final Intent intent) {

        String titleWriteByHand = null;
        if (showWriteByHand) {
            titleWriteByHand = getString(R.string.write_by_hand);
        }

        // The message differs by side: captureType 0 uses the front text and anything else the
        // back text.
        OcrDialogUtils.showButtonDialog(this, getString(R.string.ocr_recognize_title), getString(captureType == 0 ? R.string.ocr_recognize_content : R.string.ocr_recognize_back_content),
                getString(R.string.cancel), getString(R.string.recapture), titleWriteByHand, new ButtonAction() {
                    @Override
                    public void onAction() {
                        // Cancel still returns the intent with empty fields and, when the save
                        // worked, the saved picture path.
                        setResult(Activity.RESULT_CANCELED, intent);
                        dismissAndFinish();
                    }
                }, new ButtonAction() {
                    @Override
                    public void onAction() {
                        // -2 is the recapture code, the same one the confirmation screen's
                        // scan-again link sends.
                        setResult(-2);
                        dismissAndFinish();
                    }
                }, new ButtonAction() {
                    @Override
                    public void onAction() {
                        // -998 carries the same intent, so the saved picture path reaches the
                        // caller.
                        setResult(-998, intent);
                        dismissAndFinish();
                    }
                });
    }

    /**
     * Created in onCreate, fed each captured image and released in finish.
     */
    IDPhoto idPhoto;
    private void initRecognizer() {
        idPhoto = new IDPhoto(this, captureType, new RecognizeListener() {
            @Override
            public void onFailed(Throwable throwable) {
                String error = throwable.getMessage();
                // 调用统计接口
                String msg = error;
                // Only the failure message is sent as the event text.
                AnalyticsUtils.trackEvent(IDCardDetectActivity.this, msg);
                // 拍照失败，进行人工处理
                BitmapFileUtils.saveBitmapAsync(idPhoto.getMarkedCardImage(), cacheDir + File.separator + "id_card_" + System.currentTimeMillis() + ".jpg", new ResultCallback<String>() {
                            @Override
                            public void call(String filePath) {
                                Intent intent = captureType == 0 ? IDCardResultHelper.putFrontResult("", "", "", "", filePath, new Intent())
                                        : IDCardResultHelper.putBackResult("", "", filePath, new Intent());
                                // recordFailure runs before canWriteByHand, so the check already
                                // counts this failure.
                                IDCardResultHelper.getInstance().recordFailure();
                                showRecognizeFailDialog(IDCardResultHelper.getInstance().canWriteByHand(), intent);
                            }
                        },
                        new ResultCallback<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                IDCardResultHelper.getInstance().recordFailure();
                                // When saving fails too, the dialog gets an empty intent with no
                                // picture path.
                                showRecognizeFailDialog(IDCardResultHelper.getInstance().canWriteByHand(), new Intent());
                            }
                        });
            }

            @Override
            public void onRecognizedBack(final String office, final String validDate) {
                // The event text holds the recognized office and valid date.
                String msg = String.format("recognized id card back, office \"%s\", validdate \"%s\"", office, validDate);
                AnalyticsUtils.trackEvent(IDCardDetectActivity.this, msg);
                BitmapFileUtils.saveBitmapAsync(idPhoto.getMarkedCardImage(), cacheDir + File.separator + "id_card_" + System.currentTimeMillis() + ".jpg",
                        new ResultCallback<String>() {
                            @Override
                            public void call(String s) {
                                finishWithBackResult(office, validDate, s);
                            }
                        }, new ResultCallback<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed save still returns RESULT_OK, with a null file path.
                                finishWithBackResult(office, validDate, null);
                            }
                        });
            }

            @Override
            public void onRecognizedFront(final String name, final String idNumber, final String address, final String birth) {
                // The event text holds all four recognized front-side values.
                String msg = String.format("recognized id card front, name \"%s\", id num \"%s\", address \"%s\", birth \"%s\"", name, idNumber, address, birth);
                AnalyticsUtils.trackEvent(IDCardDetectActivity.this, msg);
                BitmapFileUtils.saveBitmapAsync(idPhoto.getMarkedCardImage(), cacheDir + File.separator + "id_card_" + System.currentTimeMillis() + ".jpg",
                        new ResultCallback<String>() {
                            @Override
                            public void call(String s) {
                                finishWithFrontResult(name, idNumber, address, birth, s);
                            }
                        }, new ResultCallback<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Here too a failed save returns the recognized values with a null
                                // path.
                                finishWithFrontResult(name, idNumber, address, birth, null);
                            }
                        });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_id_card_detect);

        initCacheDir();

        // Read before the fragment and the recognizer are built, since both take it.
        captureType = getIntent().getIntExtra("extra_capture_type", 0);
        captureFragment = CaptureImageFragment.newInstance(AccessInfo.getInstance(), captureType);
        captureFragment.setArgs(this, this);

        // commitAllowingStateLoss commits even when the activity state has already been saved.
        getFragmentManager().beginTransaction().replace(R.id.content_ft, captureFragment, CaptureImageFragment.TAG).commitAllowingStateLoss();

        // Built after captureType is known; OnImageCaptured relies on idPhoto being set.
        initRecognizer();
    }

    @Override
    public void finish() {
        // Releases the recognizer on every exit; the null check covers a finish before
        // initRecognizer ran.
        if (idPhoto != null) {
            idPhoto.release();
        }
        super.finish();
    }

    private Dialog progressDialog;

    @Override
    public void OnImageCaptured(byte[] imageData, DetectedRect detectedRect) {
        // An older dialog is closed first, so only one shows when images arrive again.
        if (progressDialog != null) {
            OcrDialogUtils.dismissDialog(progressDialog);
        }

        progressDialog = OcrDialogUtils.showSimpleDialog(IDCardDetectActivity.this, getString(R.string.drocr_recognizing));
        // Results come back through the RecognizeListener in initRecognizer, which ends either
        // with a finish or with the failure dialog.
        idPhoto.photoRec(imageData);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();

        // No result is set here, so the caller receives Android's default RESULT_CANCELED.
        if (resId == R.id.cancelButton) {
            dismissAndFinish();
        }
    }

    /**
     * Every exit path here goes through this method, closing the progress dialog before finishing.
     */
    private void dismissAndFinish() {
        if (progressDialog != null) {
            OcrDialogUtils.dismissDialog(progressDialog);
        }
        finish();
    }

}
