/*
 * Transparent screen that runs a face liveness check through FaceDetectHelper and reports the
 * outcome to a static listener. onCreate picks the SDK from "type" and starts the flow for a
 * result. onActivityResult uploads the returned picture when "url" is given. end closes the screen
 * and then calls onLivenessEnd with 1 and 0 on success, or 0 and an error code.
 */
package mafia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.solmero.android.ocr.facedetect.FaceDetectHelper;
import com.solmero.android.ocr.facedetect.FaceDetectOptions;
import com.solmero.android.ocr.facedetect.exception.UnknowFaceDetectSdkException;

import mafia.R;

/**
 * The page's face check by a chosen SDK ("type": megvil or minshi; none keeps FaceDetectHelper's
 * choice), through FaceDetectHelper with "faceCheckCount" and "facefailCount" as its options. The
 * picture that passed is uploaded to "url" when given; the end reaches the static listener as
 * OcrLivenessActivity's does.
 */
public class FaceDetectProxyActivity extends Activity {
    public static final int ERROR_SDK = 4;
    public static final int ERROR_CANCELED = 5;
    private static final int REQUEST_FACE_DETECT = 0x99;
    /**
     * Static and set before start; every run reports to whichever listener was set last.
     */
    private static OcrLivenessActivity.LivenessListener livenessCallback;

    public static void setLivenessCallback(OcrLivenessActivity.LivenessListener callback) {
        livenessCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        String sdk = getIntent().getStringExtra("type");
        // An unrecognised type throws the unchecked UnknowFaceDetectSdkException. It is caught
        // below with any other runtime failure of the SDK switch, and the run ends with ERROR_SDK.
        try {
            if ("megvil".equals(sdk)) {
                FaceDetectHelper.useMegvilSdk();
            } else if ("minshi".equals(sdk)) {
                FaceDetectHelper.useMinshiSdk();
            } else if (sdk != null) {
                throw new UnknowFaceDetectSdkException("unknow face detect sdk: " + sdk);
            }
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.liveness_sdk_unknown, Toast.LENGTH_SHORT).show();
            end(0, ERROR_SDK);
            return;
        }
        // Defaults without extras: at least 3 actions and 0 allowed failed actions.
        FaceDetectHelper.newFlow(FaceDetectOptions.builder().setMinActions(getIntent().getIntExtra("faceCheckCount", 3))
                .setMaxFailedActions(getIntent().getIntExtra("facefailCount", 0)).build()).start(this, REQUEST_FACE_DETECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String file = data == null ? null : data.getStringExtra(FaceDetectHelper.EXTRA_FACE_DETECT_FILE);
        if (requestCode != REQUEST_FACE_DETECT) {
            return;
        }
        // Success needs both RESULT_OK and a returned file path; anything else is reported as
        // ERROR_CANCELED.
        if (resultCode == RESULT_OK && file != null) {
            String url = getIntent().getStringExtra("url");
            if (url != null) {
                OcrLivenessActivity.upload(url, file);
            }
            end(1, 0);
        } else {
            end(0, ERROR_CANCELED);
        }
    }

    private void end(int ret, int errorType) {
        // The screen is closed before the listener runs, so the listener can start another screen
        // without this one showing.
        finish();
        if (livenessCallback != null) {
            livenessCallback.onLivenessEnd(ret, errorType);
        }
    }
}
