/*
 * Runs liveness detection with options taken from the intent and reports one outcome per run to
 * livenessCallback. A successful initialization starts detection; a failed initialization or a
 * failed detection ends with ret 0 and an error code. On success the full verification package is
 * written asynchronously to a timestamped JPEG in the cache directory. Once written, an upload
 * starts in the background when a url extra exists and the run ends with ret 1, while a failed
 * write ends with ERROR_SAVE. Each ending goes through end, which finishes the activity and then
 * calls the listener.
 */
package mafia.activities;

import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.solmero.android.ocr.facedetect.FaceDetectOptions;

import java.io.File;

import mafia.MafiaOcrView;
import unnamed.FileUtils;
import unnamed.ImageUploader;
import unnamed.LivenessDetectionBaseActivity;
import unnamed.ValueListener;

/**
 * The page's face check ("faceCheckCount" actions to pass, "facefailCount" failures allowed): the
 * Oliveapp liveness screen. The picture that passed is saved and, with a "url", uploaded; the end
 * reaches the static listener: 1 passed, else 0 and why.
 */
public class OcrLivenessActivity extends LivenessDetectionBaseActivity {
    /**
     * Codes for failures outside detection itself; a detection failure passes the SDK's error code
     * through unchanged.
     */
    public static final int ERROR_INIT = 2;
    public static final int ERROR_SAVE = 3;
    /**
     * Static, so it outlives the activity and must be set before the run ends; it is read at the
     * moment of each ending, and a null value makes endings silent.
     */
    private static LivenessListener livenessCallback;

    public interface LivenessListener {
        void onLivenessEnd(int ret, int errorType);
    }

    public static void setLivenessCallback(LivenessListener callback) {
        livenessCallback = callback;
    }

    @Override
    protected FaceDetectOptions detectOptions() {
        // Without the extras, three actions must pass and no failed action is allowed.
        return FaceDetectOptions.builder().setMinActions(getIntent().getIntExtra("faceCheckCount", 3))
                .setMaxFailedActions(getIntent().getIntExtra("facefailCount", 0)).build();
    }

    @Override
    public void onInitializeSucc() {
        startLivenessDetection();
    }

    @Override
    public void onInitializeFail(Throwable throwable) {
        super.onInitializeFail(throwable);
        end(0, ERROR_INIT);
    }

    @Override
    public void onLivenessFail(int error, LivenessDetectionFrames livenessDetectionFrames) {
        end(0, error);
    }

    @Override
    public void onLivenessSuccess(LivenessDetectionFrames frames) {
        final String url = getIntent().getStringExtra("url");
        // The name carries the current millisecond time, so each passed run writes a new file in
        // the cache directory.
        FileUtils.writeBytesAsync(frames.verificationPackageFull, new File(getCacheDir(), "face_" + System.currentTimeMillis() + ".jpg").getPath(),
                new ValueListener<String>() {
                    @Override
                    public void onValue(String path) {
                        if (url != null) {
                            upload(url, path);
                        }
                        // The run counts as passed once the file is saved, whether or not an
                        // upload was started; the upload's outcome never reaches the listener.
                        end(1, 0);
                    }
                }, new ValueListener<Throwable>() {
                    @Override
                    public void onValue(Throwable error) {
                        end(0, ERROR_SAVE);
                    }
                });
    }

    /** Uploads the face picture in the background; its outcome is not waited for. */
    static void upload(final String url, final String path) {
        // The name is fixed before the thread starts, so it carries the time of this call, not of
        // the upload.
        final String name = "file_FACE_" + OcrConfirmActivity.currentTimestamp();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // All three callbacks are empty, so success, failure and progress are ignored; the
                // session id from MafiaOcrView goes with the request.
                ImageUploader.upload(url, path, name, new ImageUploader.UploadCallback() {
                    public void onSuccess(String message, Object result) {
                    }

                    public void onFailure(String message, Object result) {
                    }

                    public void onProgress(String message, Object result) {
                    }
                }, MafiaOcrView.getSessionId());
            }
        }).start();
    }

    private void end(int ret, int errorType) {
        // finish only marks the activity to close, so the listener is still called afterwards;
        // with no listener the result is dropped.
        finish();
        if (livenessCallback != null) {
            livenessCallback.onLivenessEnd(ret, errorType);
        }
    }
}
