package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.solmero.android.ocr.facedetect.FaceDetectOptions;

/**
 * Starts one face detect SDK's screen for a result, with the options in its intent.
 */
public interface FaceDetectSdk {
    void startFromActivity(Activity activity, int requestCode, FaceDetectOptions options);

    void startFromFragment(Fragment fragment, int requestCode, FaceDetectOptions options);
}
