package unnamed;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.widget.TextView;

import com.oliveapp.face.livenessdetectorsdk.livenessdetector.LivenessDetector;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.solmero.android.ocr.facedetect.FaceDetectHelper;
import com.solmero.android.ocr.facedetect.FaceDetectOptions;
import com.solmero.android.ocr.facedetect.event.ActionFailed;
import com.solmero.android.ocr.facedetect.event.ActionSuccess;
import com.solmero.android.ocr.facedetect.event.DetectFailed;
import com.solmero.android.ocr.facedetect.event.DetectSuccess;
import com.solmero.android.ocr.facedetect.megvil.R;
import com.solmero.android.ocr.facedetect.megvil.view.AnimatedImageView;

import java.util.ArrayList;

/**
 * The Oliveapp liveness screen: a front camera preview; once initialized, startLivenessDetection
 * asks for the actions one by one (ActionCodeUtils' codes in random order) until the options'
 * minimum passed or more than the allowed failures, each with its picture and prompt, and the SDK's detector checks
 * every frame. An action passes when the face does it; it fails when the face does another one or
 * none within the options' timeout. Each passed or failed action is posted on EventBus
 * (ActionSuccess, ActionFailed); the end, as DetectSuccess or DetectFailed, and handed to
 * onLivenessSuccess (the frame that passed the last action) or onLivenessFail.
 */
public class LivenessDetectionBaseActivity extends AppCompatActivity implements Camera.PreviewCallback {
    public static final int ERROR_ACTIONS_FAILED = 1;

    protected FaceDetectOptions options;
    private Camera camera;
    private SurfaceView preview;
    private AnimatedImageView stepImage;
    private TextView promptText;
    private ArrayList<Integer> totalActions;
    private final ArrayList<Integer> successActions = new ArrayList<>();
    private final ArrayList<Integer> failedActions = new ArrayList<>();
    private int step = -1;
    private boolean detecting;
    private final Handler handler = new Handler();
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            actionFailed("timeout");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_liveness);
        preview = findViewById(R.id.liveness_preview);
        stepImage = findViewById(R.id.detection_step_image);
        promptText = findViewById(R.id.liveness_layout_promptText);
        options = detectOptions();
    }

    /** The options handed in through FaceDetectHelper, or the defaults. */
    protected FaceDetectOptions detectOptions() {
        FaceDetectOptions intentOptions = FaceDetectHelper.parseOptionsFromIntent(getIntent());
        return intentOptions != null ? intentOptions : FaceDetectOptions.fastBuild();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(frontCameraId());
            Camera.Parameters params = camera.getParameters();
            params.setPreviewSize(640, 480);
            camera.setParameters(params);
            camera.setPreviewDisplay(preview.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            onInitializeFail(e);
            return;
        }
        onInitializeSucc();
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return id;
            }
        }
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(timeout);
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void onInitializeSucc() {
    }

    public void onInitializeFail(Throwable throwable) {
        DebugLogger.log("liveness initialize failed: " + throwable);
    }

    public void startLivenessDetection() {
        totalActions = ActionCodeUtils.shuffledCodes();
        step = -1;
        successActions.clear();
        failedActions.clear();
        detecting = true;
        nextAction();
    }

    /** Shows the action asked for: its picture and prompt. */
    public void onActionChanged(int action, int remain, int currentIdx, int totalIdx) {
        stepImage.setDrawables(StepImages.drawableFor(action));
        promptText.setText(StepImages.promptFor(action));
    }

    public void onLivenessSuccess(LivenessDetectionFrames livenessDetectionFrames) {
    }

    public void onLivenessFail(int error, LivenessDetectionFrames livenessDetectionFrames) {
    }

    private void nextAction() {
        step++;
        onActionChanged(totalActions.get(step), options.getTimeoutsMs() / 1000, step, totalActions.size());
        handler.postDelayed(timeout, options.getTimeoutsMs());
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!detecting) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        int seen = LivenessDetector.detectAction(data, size.width, size.height);
        if (seen == LivenessDetector.ACTION_NONE) {
            return;
        }
        if (seen != totalActions.get(step)) {
            actionFailed("wrong action: " + seen);
            return;
        }
        handler.removeCallbacks(timeout);
        successActions.add(seen);
        EventBus.post(new ActionSuccess(seen, step, options.getMinActions(), totalActions.size()));
        if (successActions.size() >= options.getMinActions()) {
            detecting = false;
            EventBus.post(new DetectSuccess(failedActions, options.getMinActions(), successActions, totalActions));
            onLivenessSuccess(LivenessDetector.capture(data, size.width, size.height));
        } else {
            nextOrFail();
        }
    }

    private void actionFailed(String error) {
        handler.removeCallbacks(timeout);
        int action = totalActions.get(step);
        failedActions.add(action);
        EventBus.post(new ActionFailed(action, error, totalActions.size()));
        nextOrFail();
    }

    /** The next action, or the end as failed when too many failed or none is left. */
    private void nextOrFail() {
        if (failedActions.size() > options.getMaxFailedActions() || step + 1 >= totalActions.size()) {
            detecting = false;
            EventBus.post(new DetectFailed(failedActions, options.getMinActions(), successActions, totalActions));
            onLivenessFail(ERROR_ACTIONS_FAILED, null);
        } else {
            nextAction();
        }
    }
}
