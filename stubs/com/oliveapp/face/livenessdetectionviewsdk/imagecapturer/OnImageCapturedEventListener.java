// Stand-in for the Oliveapp SDK's image capturer callback (OnImageCapturedEventListener).
package com.oliveapp.face.livenessdetectionviewsdk.imagecapturer;

import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

public interface OnImageCapturedEventListener {
    void OnImageCaptured(byte[] imageData, DetectedRect detectedRect);
}
