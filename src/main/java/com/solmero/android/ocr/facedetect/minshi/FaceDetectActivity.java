/*
 * Runs a liveness check and returns a picture file. onCreate sets the access info and prepares a
 * cache folder; once the base class reports a successful setup, detection starts. On success the
 * verification bytes are written asynchronously to a jpg in that folder and its path is returned
 * with RESULT_OK. Setup failure, detection failure, missing bytes and write errors all finish the
 * screen, and the finish override then reports RESULT_CANCELED.
 */
package com.solmero.android.ocr.facedetect.minshi;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.solmero.android.ocr.facedetect.R;
import com.oliveapp.face.livenessdetectorsdk.datatype.AccessInfo;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;

import java.io.File;

import unnamed.DialogUtils;
import unnamed.FileUtils;
import unnamed.LivenessDetectionBaseActivity;
import unnamed.ValueListener;

public class FaceDetectActivity extends LivenessDetectionBaseActivity {

    /**
     * Set only after the picture file is written; finish checks it so that RESULT_OK is not
     * replaced with RESULT_CANCELED.
     */
    private boolean resultReturned = false;
    private Dialog progressDialog;
    private String cacheDir;

    private void initCacheDir() {
        // mkdir creates only this last folder inside the app cache directory; the path is stored
        // whether or not creation succeeded.
        File cacheFile = new File(getCacheDir(), "ocr_facedetect_cache");
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }
        cacheDir = cacheFile.getAbsolutePath();
    }

    @Override
    public void finish() {
        // Every exit other than a written file therefore leaves RESULT_CANCELED with the launching
        // intent.
        if (!resultReturned) {
            setResult(Activity.RESULT_CANCELED, getIntent());
            resultReturned = false;
        }
        super.finish();
    }

    @Override
    public void onActionChanged(int action, int remain, int currentIdx, int totalIdx) {
        super.onActionChanged(action, remain, currentIdx, totalIdx);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AccessInfo.getInstance().setAccessInfo("testid", "testid");
        initCacheDir();
    }

    @Override
    public void onInitializeFail(Throwable throwable) {
        super.onInitializeFail(throwable);
        finish();
    }

    @Override
    public void onInitializeSucc() {
        super.onInitializeSucc();
        // Detection starts only after the base class reports a successful setup.
        super.startLivenessDetection();
    }

    @Override
    public void onLivenessFail(int error, LivenessDetectionFrames livenessDetectionFrames) {
        super.onLivenessFail(error, livenessDetectionFrames);

        finish();
    }

    @Override
    public void onLivenessSuccess(LivenessDetectionFrames livenessDetectionFrames) {
        super.onLivenessSuccess(livenessDetectionFrames);
        // A null frames object, a null package or an empty byte array all finish with
        // RESULT_CANCELED.
        if (livenessDetectionFrames != null && livenessDetectionFrames.verificationPackageFull != null && livenessDetectionFrames.verificationPackageFull.length > 0) {

            progressDialog = DialogUtils.createDialog(this, getString(R.string.processing));
            // Files are named by the current time in milliseconds, as face_detect_<millis>.jpg;
            // the write runs asynchronously and one of the listeners below ends the screen.
            FileUtils.writeBytesAsync(livenessDetectionFrames.verificationPackageFull, cacheDir + File.separator + "face_detect_" + System.currentTimeMillis() + ".jpg",
                    new ValueListener<String>() {
                        @Override
                        public void onValue(String s) {
                            // This flag has to be set before finish runs, or the override would
                            // overwrite RESULT_OK with RESULT_CANCELED.
                            resultReturned = true;
                            DialogUtils.dismissSafely(progressDialog);
                            // The saved file's path goes back in the same intent that launched the
                            // screen, under extra_face_detect_file.
                            getIntent().putExtra("extra_face_detect_file", s);
                            setResult(Activity.RESULT_OK, getIntent());
                            FaceDetectActivity.this.finish();
                        }
                    },
                    new ValueListener<Throwable>() {
                        @Override
                        public void onValue(Throwable throwable) {
                            DialogUtils.dismissSafely(progressDialog);
                            // A failed write ends with RESULT_CANCELED, since resultReturned is
                            // still false.
                            finish();
                        }
                    });

        } else {
            finish();
        }
    }
}
