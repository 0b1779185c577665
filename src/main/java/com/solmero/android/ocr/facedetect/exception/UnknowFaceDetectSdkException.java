package com.solmero.android.ocr.facedetect.exception;

/**
 * No face detect SDK that FaceDetectHelper knows is in the app, or one was asked for by a name it
 * does not know.
 */
public class UnknowFaceDetectSdkException extends RuntimeException {
    public UnknowFaceDetectSdkException(String message) {
        super(message);
    }
}
