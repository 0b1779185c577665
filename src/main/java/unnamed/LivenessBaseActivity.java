package unnamed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.megvii.livenessdetection.Detector;
import com.solmero.android.ocr.facedetect.FaceDetectHelper;
import com.solmero.android.ocr.facedetect.FaceDetectOptions;
import com.solmero.android.ocr.facedetect.megvil.R;

/**
 * The Megvii liveness screen: the camera behind the face mask, the step's picture and prompt
 * (LivenessGuide) and its sound (SoundPlayer). A subclass starts the detection once the SDK is
 * licensed.
 */
public class LivenessBaseActivity extends AppCompatActivity {
    protected FaceDetectOptions options;
    protected LivenessGuide guide;
    protected SoundPlayer soundPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_liveness);
        options = FaceDetectHelper.parseOptionsFromIntent(getIntent());
        if (options == null) {
            options = FaceDetectOptions.fastBuild();
        }
        guide = new LivenessGuide(this, getWindow().getDecorView());
        guide.findViews();
        soundPlayer = new SoundPlayer(this);
    }

    /** Asks for the first action: its picture, prompt and sound. */
    protected void startDetection() {
        guide.setThresholds(false, options.getMinActions(), options.getMaxFailedActions());
        Detector.DetectionType type = guide.nextDetectionType();
        guide.startStep(type, options.getTimeoutsMs());
        soundPlayer.playRawResource(soundPlayer.getSoundResId(type));
    }

    @Override
    protected void onDestroy() {
        soundPlayer.release();
        guide.release();
        super.onDestroy();
    }
}
