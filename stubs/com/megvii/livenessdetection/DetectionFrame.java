// Stand-in for the Megvii liveness SDK's analysed camera frame (com.megvii.livenessdetection.DetectionFrame):
// it carries the face box it was given, as fractions of the frame.
package com.megvii.livenessdetection;

import android.graphics.RectF;

public class DetectionFrame {
    private final RectF faceRect;

    public DetectionFrame(RectF faceRect) {
        this.faceRect = faceRect;
    }

    /** The face box, each edge a fraction of the frame's width or height. */
    public RectF e() {
        return faceRect;
    }
}
