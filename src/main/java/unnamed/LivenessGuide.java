/*
 * Drives a randomized sequence of liveness steps: nextDetectionType picks one of six types,
 * startStep shows that type's animation and prompt, and callers record results with addPassed or
 * addSkipped, which the two threshold checks then count. findViews must run before startStep
 * because showStep writes to the views it looks up. setThresholds should run before the checks,
 * whose limits otherwise stay 0. Used, passed and skipped types accumulate in three lists for the
 * life of the object, and release drops the context and root view.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.solmero.android.ocr.facedetect.megvil.R;
import com.solmero.android.ocr.facedetect.megvil.view.AnimatedImageView;
import com.megvii.livenessdetection.Detector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class LivenessGuide {

        private Context context;
        private View rootView;
        private AnimatedImageView animatedImageView;
        private TextView promptTextView;

        /**
         * The candidate pool for nextDetectionType; pitch up and pitch down are not in it, though
         * promptFor handles them.
         */
        public static final Detector.DetectionType[] detectionTypes = new Detector.DetectionType[]{
                Detector.DetectionType.BLINK,
                Detector.DetectionType.MOUTH,
                Detector.DetectionType.POS_PITCH,
                Detector.DetectionType.POS_YAW,
                Detector.DetectionType.POS_YAW_LEFT,
                Detector.DetectionType.POS_YAW_RIGHT
        };
        /**
         * Every type handed out, in order; the last entry is both the current step and the one
         * excluded from the next pick.
         */
        private ArrayList<Detector.DetectionType> usedTypes = new ArrayList<Detector.DetectionType>();
        private ArrayList<Detector.DetectionType> passedTypes = new ArrayList<Detector.DetectionType>();
        private ArrayList<Detector.DetectionType> skippedTypes = new ArrayList<Detector.DetectionType>();

        private int passThreshold, skipThreshold;

        public int phase = -1;
        private HashMap<Integer, Drawable> drawableMap;

        public LivenessGuide(final Context context, final View rootView) {
            this.context = context;
            this.rootView = rootView;
            drawableMap = new HashMap<>();
        }

        private void showStep(Detector.DetectionType type) {
            this.animatedImageView.setDrawables(StepImages.drawableFor(DetectionCodes.codeFor(type)));
            this.promptTextView.setText(promptFor(type));
        }

        private String promptFor(Detector.DetectionType type) {
            String prompt;
            switch (type) {
                case POS_PITCH:
                case POS_PITCH_UP:
                case POS_PITCH_DOWN:
                    prompt = "缓慢点头";
                    break;
                case POS_YAW:
                    prompt = "请左右摇头，随后正对屏幕";
                    break;
                case POS_YAW_LEFT:
                    prompt = "请缓慢左转，随后正对屏幕";
                    break;
                case POS_YAW_RIGHT:
                    prompt = "请缓慢右转，随后正对屏幕";
                    break;
                case MOUTH:
                    prompt = "请张嘴";
                    break;
                case BLINK:
                    prompt = "请闭眼，随后睁眼";
                    break;
                default:
                    // Types other than the eight listed end here with an exception, so showStep
                    // cannot run for them.
                    throw new RuntimeException("位置的detection type: " + type);
            }
            return prompt;
        }

        public void preloadDrawables() {
            // pre-load the step drawables
            final int[] preloads = new int[] {
                    R.drawable.liveness_head_pitch,
                    R.drawable.liveness_head_yaw,
                    R.drawable.liveness_mouth_open_closed,
                    R.drawable.liveness_eye_open_closed
            };

            // Caches each drawable in drawableMap keyed by its resource id; this reads context, so
            // it must run before release.
            for (int drawableCode : preloads) {
                final Drawable drawable = context.getResources().getDrawable(drawableCode);
                drawableMap.put(drawableCode, drawable);
            }
        }

        public void addPassed(Detector.DetectionType type) {
            passedTypes.add(type);
        }

        public void startStep(Detector.DetectionType type, long timeout) {
            // The first call gives 0, and later calls flip between 0 and 1, e.g. -1 → 0 → 1 → 0.
            phase = phase == -1 ? 0 : (phase == 0 ? 1 : 0);
            showStep(type);
        }

        public void setThresholds(final boolean retry, final int passThreshold, final int skipThreshold) {
            this.passThreshold = passThreshold;
            this.skipThreshold = skipThreshold;
        }

        public void findViews() {
            animatedImageView = rootView.findViewById(R.id.detection_step_image);
            promptTextView = rootView.findViewById(R.id.liveness_layout_promptText);
        }

        public void addSkipped(Detector.DetectionType type) {
            this.skippedTypes.add(type);
        }

        public Detector.DetectionType nextDetectionType() {
            // Starts from a fresh copy of the six types on each call, so removing skipped and
            // previous entries never alters detectionTypes.
            final ArrayList<Detector.DetectionType> types = new ArrayList<Detector.DetectionType>(Arrays.asList(detectionTypes));
            types.removeAll(skippedTypes);

            // avoid repeating the previous step
            if (usedTypes.size() > 0) {
                types.remove(usedTypes.get(usedTypes.size() - 1));
            }
            // Picks an index from a number in 0..999: Math.random() of 0.4567 gives 456, and with
            // four types left 456 % 4 = 0, the first remaining type.
            final Detector.DetectionType type = types.get((int)( Math.random() * 1000) % types.size());
            // Recording the pick here is what lets the next call exclude it and
            // getLastDetectionType return it.
            usedTypes.add(type);

            return type;
        }

        public Detector.DetectionType getLastDetectionType() {
            // null until the first nextDetectionType call.
            if (usedTypes.size() == 0) {
                return null;
            }

            return usedTypes.get(usedTypes.size() - 1);
        }

        /**
         * These getters return the live lists, so changes a caller makes show up in the counts and
         * in later picks.
         */
        public ArrayList<Detector.DetectionType> getUsedTypes() {
            return usedTypes;
        }

        public ArrayList<Detector.DetectionType> getPassedTypes() {
            return passedTypes;
        }

        public ArrayList<Detector.DetectionType> getSkippedTypes() {
            return skippedTypes;
        }

        public boolean isSkipLimitReached() {
            // At or above the limit: with skipThreshold 2, the second skip reaches it.
            return skippedTypes.size() >= skipThreshold;
        }

        public boolean isPassThresholdReached() {
            // Strictly above the limit: with passThreshold 3, a fourth pass is needed.
            return passedTypes.size() > passThreshold;
        }

        public void release() {
            // After this, preloadDrawables and findViews can no longer run, since both read the
            // nulled fields; the type lists are kept.
            this.rootView = null;
            this.context = null;

            if (this.drawableMap != null) {
                this.drawableMap.clear();
            }
        }

}
