/*
 * Checks that a decode request routed through Router starts QRDecodeActivity. A code read by its
 * reader view must then come back on the event bus as an Intent, after which the scanner finishes.
 * The test subscribes itself to the bus to collect that Intent.
 */
package com.solmero.android.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.solmero.android.router.Router;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventBus;

@RunWith(RobolectricTestRunner.class)
public class QRDecodeTest {
    private final List<Intent> results = new ArrayList<>();

    /**
     * Otto calls this for each Intent posted while the test is registered; results keeps them in
     * arrival order.
     */
    @Subscribe
    public void onDecoded(Intent result) {
        results.add(result);
    }

    @Test
    public void decodeRequestOpensTheScannerWhichHandsTheTextBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        unnamed.StandIn.initRouter();
        Router.routerUri().qrDecodeRequest();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(QRDecodeActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric's camera shadow plays the device's back camera.
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        QRDecodeActivity scanner = Robolectric.buildActivity(QRDecodeActivity.class, started).setup().get();
        QRCodeReaderView view = scanner.findViewById(R.id.qrdecoderview);
        // Reading the listener from the view's private field lets the test feed decoded text
        // straight to the activity's handler without real camera frames.
        QRCodeReaderView.OnQRCodeReadListener listener = ReflectionHelpers.getField(view, "mOnQRCodeReadListener");
        EventBus.register(this);
        try {
            listener.onQRCodeRead("https://example.test/pay?id=7", new PointF[0]);
        } finally {
            // Unregistering in finally keeps the test off the bus even when the callback throws.
            EventBus.unregister(this);
        }
        // The first posted Intent must carry action QRCODE and the scanned text under RESPONDS,
        // and the scanner must be finishing afterwards.
        assertEquals("QRCODE", results.get(0).getAction());
        assertEquals("https://example.test/pay?id=7", results.get(0).getStringExtra("RESPONDS"));
        assertTrue(scanner.isFinishing());
    }
}
