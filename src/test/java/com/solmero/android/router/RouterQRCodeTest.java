/*
 * Checks, under Robolectric, that the router turns a QR-code request into the screen that draws
 * the code, and that the drawn image decodes back to the same text. It also checks that a URI with
 * no query string still reaches its screen, and that an unresolved request throws without starting
 * anything. Router holds routerUri in a static field, so the @Before method clears it by
 * reflection, and each test that uses the proxy calls Router.init with the current application
 * first.
 */
package com.solmero.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solmero.android.qrcode.QRCodeActivity;
import com.solmero.android.qrcode.QRDecodeActivity;
import com.solmero.android.qrcode.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouterQRCodeTest {

    /** The router keeps its first context for the process; each test has a new application. */
    @Before
    public void forgetTheLastTestsRouter() throws Exception {
        // The target is null because the field is static; once it is cleared, the next Router.init
        // binds to this test's application, whose shadow the assertions read.
        java.lang.reflect.Field field = Router.class.getDeclaredField("routerUri");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void qrCodeRequestOpensTheScreenThatShowsTheText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.init(app, IRouterUri.class);
        // qrCodeRequest returns null here; what it does shows up as the activity it starts on the
        // application, which is read back below.
        assertEquals(null, Router.routerUri().qrCodeRequest("借款 https://example.test/a?b=1"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), started.getComponent().getClassName());
        // The text goes into the qrcode query parameter as written: the data string keeps its
        // space and its own ? and = unescaped.
        assertEquals("drm-sdk://qrcode.drm/code?qrcode=借款 https://example.test/a?b=1", started.getDataString());

        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class, started).setup().get();
        ImageView image = activity.findViewById(R.id.imgQRcode);
        // The image is set only after main-looper work. The loop therefore sleeps 20 ms and drains
        // the looper until a drawable appears or 10 s pass, and the assert after it reports a
        // timeout.
        long deadline = System.currentTimeMillis() + 10000;
        while (image.getDrawable() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no QR image shown", image.getDrawable());

        // getPixels copies the bitmap with a stride equal to its width, so pixel (x, y) lands at y
        // × width + x.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The screen crops the quiet zone away; the reader wants it back.
        int margin = 40;
        // With the 40 px margin, a 300 × 300 bitmap would become a 380 × 380 canvas filled with
        // opaque white.
        int width = bitmap.getWidth() + 2 * margin;
        int height = bitmap.getHeight() + 2 * margin;
        int[] padded = new int[width * height];
        java.util.Arrays.fill(padded, 0xFFFFFFFF);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            // In that example, source row y starts at (y + 40) × 380 + 40, so each row is copied
            // whole, 40 px in from the left edge.
            System.arraycopy(pixels, y * bitmap.getWidth(), padded, (y + margin) * width + margin, bitmap.getWidth());
        }
        // HybridBinarizer turns the padded image black and white for ZXing's QRCodeReader; decode
        // throws if it finds no code, and that fails the test.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, padded)))).getText();
        assertEquals("借款 https://example.test/a?b=1", decoded);
    }

    @Test
    public void aUriWithoutAQueryOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // openUri is called without Router.init. The path alone selects QRDecodeActivity, and the
        // intent carries the URI unchanged as its data.
        Router.openUri(app, "drm-sdk://qrcode.drm/decode");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(QRDecodeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("drm-sdk://qrcode.drm/decode", started.getDataString());
    }

    @Test
    public void anUnresolvedUriThrows() {
        Application app = RuntimeEnvironment.getApplication();
        Router.init(app, IRouterUri.class);
        try {
            // feedbackRequest resolves to no screen, so the call must end in a RuntimeException
            // whose message contains the module text; fail runs only if the call returns.
            Router.routerUri().feedbackRequest();
            fail("an unresolved URI must throw");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("drsubmodule not found"));
        }
        // A failed resolution leaves no started activity behind.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
