package com.solmero.android.ocr.facedetect.exception;

/**
 * The face detect SDK asked for (FaceDetectHelper.useMegvilSdk, useMinshiSdk) is not in the app.
 */
public class FindTargetSdkException extends RuntimeException {
    public FindTargetSdkException(String message) {
        super(message);
    }
}
