// Stand-in for the Oliveapp SDK's card image capturer (CaptureImageFragment): a camera preview
// that takes the next preview frame as the card photo (JPEG) and hands it to the listener once.
package com.oliveapp.face.livenessdetectionviewsdk.imagecapturer;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.oliveapp.face.livenessdetectorsdk.datatype.AccessInfo;
import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

import java.io.ByteArrayOutputStream;

/**
 * Opens the default camera on resume at its widest preview size. The first preview frame's
 * luminance bytes become a grey JPEG at quality 95, the camera is released, and the listener gets
 * the bytes with a box covering the whole frame. newInstance ignores its arguments, and setArgs
 * keeps only the listener.
 */
public class CaptureImageFragment extends Fragment implements Camera.PreviewCallback {
    public static final String TAG = "CaptureImageFragment";
    private OnImageCapturedEventListener listener;
    private SurfaceView surfaceView;
    private Camera camera;

    public static CaptureImageFragment newInstance(AccessInfo accessInfo, int captureType) {
        return new CaptureImageFragment();
    }

    public void setArgs(Activity activity, OnImageCapturedEventListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surfaceView = new SurfaceView(getActivity());
        return surfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            Camera.Parameters params = camera.getParameters();
            Camera.Size largest = null;
            for (Camera.Size size : params.getSupportedPreviewSizes()) {
                if (largest == null || size.width > largest.width) {
                    largest = size;
                }
            }
            params.setPreviewSize(largest.width, largest.height);
            camera.setParameters(params);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            camera = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        int[] pixels = new int[w * h];
        for (int i = 0; i < w * h; i++) {
            int l = data[i] & 0xff;
            pixels[i] = 0xff000000 | (l << 16) | (l << 8) | l;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        releaseCamera();
        listener.OnImageCaptured(jpeg.toByteArray(), new DetectedRect(0, 0, w, h));
    }
}
