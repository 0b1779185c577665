/*
 * Checks a liveness license before detection begins. onCreate reads a license id, then a
 * background task registers a license manager with a fetcher, fetches the license for that id and
 * reduces the manager's b() result to a Boolean. Back on the main thread, the listener starts
 * detection on true or shows a short failure toast on false.
 */
package com.solmero.android.ocr.facedetect.megvil;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.megvii.livenessdetection.LivenessLicenseManager;

import unnamed.LicenseFetcher;
import unnamed.LicenseUtils;
import unnamed.LivenessBaseActivity;
import unnamed.ResultListener;

public class FaceDetectActivity extends LivenessBaseActivity {

    private String licenseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        licenseId = LicenseUtils.getLicenseId(this);

        // AsyncTask runs doInBackground off the main thread and onPostExecute on it, so
        // startDetection and the toast both run on the UI thread.
        new LivenessLicenseTask(this, licenseId, new ResultListener<Boolean>() {
            @Override
            public void onResult(Boolean hasLicense) {
                if (hasLicense) startDetection();
                else Toast.makeText(FaceDetectActivity.this, "活体检测初始化失败", Toast.LENGTH_SHORT).show();
            }
        }).execute();

    }


    /**
     * Being static, the task holds no hidden reference to the outer activity; it reaches it only
     * through the fields set in the constructor.
     */
    static class LivenessLicenseTask extends AsyncTask<Void, Void, Boolean> {
        private Activity activity;
        private ResultListener<Boolean> callback;
        private String licenseId;

        public LivenessLicenseTask(Activity activity, String licenseId, ResultListener<Boolean> callback) {
            this.activity = activity;
            this.licenseId = licenseId;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... objects) {
            LicenseFetcher livenessDetector = new LicenseFetcher(activity);

            LivenessLicenseManager licenseManager = new LivenessLicenseManager(activity);
            // The manager is registered before fetchLicense runs, and the result is read from that
            // same manager afterwards.
            livenessDetector.register(licenseManager);
            livenessDetector.fetchLicense(licenseId);
            // True only when b() is above zero; zero or a negative value reports no license.
            return licenseManager.b() > 0;
        }

        @Override
        protected void onPostExecute(Boolean hasLicense) {
            deliverResult(hasLicense);
        }

        /**
         * The value is never null, since doInBackground returns a boxed comparison, so unboxing in
         * the listener cannot meet null.
         */
        protected void deliverResult(Boolean hasLicense) {
            callback.onResult(hasLicense);
        }
    }

}
