// Stand-in for the Oliveapp liveness SDK's face action detector. No face model can be had here:
// the face "shows" its action as a QR code in the camera frame, "action=<code>" with the action
// codes that the app uses (1 mouth open, 3 eye close, 51 head left, 52 head right, 53 head up,
// 60 head shake). A frame without one shows no action.
package com.oliveapp.face.livenessdetectorsdk.livenessdetector;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;

import java.io.ByteArrayOutputStream;

public class LivenessDetector {
    public static final int ACTION_NONE = 0;

    /** The action that the face in this NV21 frame performs, or ACTION_NONE. */
    public static int detectAction(byte[] nv21, int width, int height) {
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false)))).getText();
            return text.startsWith("action=") ? Integer.parseInt(text.substring(7).trim()) : ACTION_NONE;
        } catch (Exception e) {
            return ACTION_NONE;
        }
    }

    /** The frame as the verification package: a grey JPEG of its luminance. */
    public static LivenessDetectionFrames capture(byte[] nv21, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int l = nv21[i] & 0xff;
            pixels[i] = 0xff000000 | (l << 16) | (l << 8) | l;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return new LivenessDetectionFrames(jpeg.toByteArray());
    }
}
