/*
 * Maps a FaceDetectHelper liveness action code to a drawable resource id and a prompt string
 * resource id. Each mapping is a switch whose default branch catches every code that is not
 * listed.
 */
package unnamed;

import com.solmero.android.ocr.facedetect.FaceDetectHelper;
import com.solmero.android.ocr.facedetect.megvil.R;

/**
 * The picture and prompt that show a liveness action (FaceDetectHelper.ACTION_* code).
 */
public class StepImages {
    /**
     * Eye close and mouth open each have their own picture, and head up and head down share the
     * pitch picture. Any other code, such as head left, right or shake, falls to the yaw picture.
     */
    public static int drawableFor(int actionCode) {
        switch (actionCode) {
            case FaceDetectHelper.ACTION_EYE_CLOSE:
                return R.drawable.liveness_eye_open_closed;
            case FaceDetectHelper.ACTION_MOUTH_OPEN:
                return R.drawable.liveness_mouth_open_closed;
            case FaceDetectHelper.ACTION_HEAD_UP:
            case FaceDetectHelper.ACTION_HEAD_DOWN:
                return R.drawable.liveness_head_pitch;
            default:
                return R.drawable.liveness_head_yaw;
        }
    }

    /**
     * Eye, mouth, head left, head right and head shake each have their own prompt. Head up, head
     * down and any unknown code all fall to the head-up prompt.
     */
    public static int promptFor(int actionCode) {
        switch (actionCode) {
            case FaceDetectHelper.ACTION_EYE_CLOSE:
                return R.string.liveness_prompt_eye;
            case FaceDetectHelper.ACTION_MOUTH_OPEN:
                return R.string.liveness_prompt_mouth;
            case FaceDetectHelper.ACTION_HEAD_LEFT:
                return R.string.liveness_prompt_head_left;
            case FaceDetectHelper.ACTION_HEAD_RIGHT:
                return R.string.liveness_prompt_head_right;
            case FaceDetectHelper.ACTION_HEAD_SHAKE:
                return R.string.liveness_prompt_head_shake;
            default:
                return R.string.liveness_prompt_head_up;
        }
    }
}
