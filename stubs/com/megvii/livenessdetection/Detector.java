// Stand-in for the Megvii liveness SDK's detector (com.megvii.livenessdetection.Detector): only the
// kinds of action it asks for (DetectionType), which the app's guide and sounds name.
package com.megvii.livenessdetection;

public class Detector {
    public enum DetectionType {
        BLINK, MOUTH, POS_PITCH, POS_PITCH_UP, POS_PITCH_DOWN, POS_YAW, POS_YAW_LEFT, POS_YAW_RIGHT
    }
}
