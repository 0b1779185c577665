/*
 * Translates a Megvii liveness detection type into the int action code that the face-detect helper
 * uses, through a single switch with no state.
 */
package unnamed;

import com.megvii.livenessdetection.Detector;
import com.solmero.android.ocr.facedetect.FaceDetectHelper;

/**
 * The action code (FaceDetectHelper.ACTION_*) of a Megvii detection type.
 */
public class DetectionCodes {
    public static int codeFor(Detector.DetectionType type) {
        // A null type throws NullPointerException at this switch instead of reaching the default.
        switch (type) {
            case BLINK:
                return FaceDetectHelper.ACTION_EYE_CLOSE;
            case MOUTH:
                return FaceDetectHelper.ACTION_MOUTH_OPEN;
            case POS_PITCH:
            // Plain pitch and pitch up share the head-up code.
            case POS_PITCH_UP:
                return FaceDetectHelper.ACTION_HEAD_UP;
            case POS_PITCH_DOWN:
                return FaceDetectHelper.ACTION_HEAD_DOWN;
            case POS_YAW:
                return FaceDetectHelper.ACTION_HEAD_SHAKE;
            case POS_YAW_LEFT:
                return FaceDetectHelper.ACTION_HEAD_LEFT;
            case POS_YAW_RIGHT:
                return FaceDetectHelper.ACTION_HEAD_RIGHT;
            // Every constant not listed above maps to ACTION_UNKNOW instead of throwing.
            default:
                return FaceDetectHelper.ACTION_UNKNOW;
        }
    }
}
