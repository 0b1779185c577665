/*
 * Runs the bank-card and ID-card capture screens under Robolectric with native graphics. The
 * shadow camera is fed NV21 preview frames in which a QR code carries the fields the recognizer
 * should return. The bank-card test reaches into the activity by reflection for the scanner, the
 * camera and the overlay. The ID-card tests follow a ghost activity that starts each capture and
 * confirm screen for a result. next builds the screen the ghost last requested, capture feeds that
 * screen a frame, and back waits for the screen to finish and hands its result to the ghost, so
 * the calls go next, then a capture or a click, then back.
 */
package dalravex.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solmero.android.ocr.bankcard.BankCardDto;
import com.solmero.android.ocr.card.R;
import com.solmero.android.ocr.idcard.IDCardDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import unnamed.BankCardScanner;
import unnamed.IDCardOcrManager;
import unnamed.ResultCallback;

/** Card capture through the real screens; the camera shows frames with a QR code "printed" on the card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardRecognitionTest {

    /** A 640x480 NV21 frame: white, with the text as a QR code in the middle (none when null). */
    public static byte[] frame(String text) throws Exception {
        // NV21 stores a full-size luma plane followed by interleaved chroma at quarter resolution.
        // For 640 × 480 that is 307200 + 153600 = 460800 bytes.
        int w = 640, h = 480;
        byte[] nv21 = new byte[w * h * 3 / 2];
        // All luma is 255 and all chroma is 128, the neutral value, which gives a white frame.
        java.util.Arrays.fill(nv21, (byte) 255);
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        if (text != null) {
            // The text is encoded as UTF-8 so that non-ASCII fields survive, and it is drawn into
            // a 240 × 240 matrix.
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                    java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    if (qr.get(x, y)) {
                        // Each dark module sets luma to 0 at (120 + y) × 640 + 200 + x. This
                        // centres the code: 200 + 240 + 200 = 640 across and 120 + 240 + 120 = 480
                        // down.
                        nv21[(120 + y) * w + 200 + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    /**
     * owner must be the class that declares the field, because getDeclaredField does not search
     * superclasses.
     */
    static Object field(Object target, Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    public static void waitFinished(Activity activity) throws Exception {
        // The loop waits up to 200 rounds of 10 ms, about 2 s, and drains the main looper each
        // round, since the finish may come from posted work.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bankCardScanReadsNumberAndTorchToggles() throws Exception {
        BankCardOcrActivity activity = Robolectric.buildActivity(BankCardOcrActivity.class).setup().get();
        // mCardScanner is declared on BankCardOcrActivity but camera is declared on
        // BankCardScanner, so each lookup names its declaring class.
        CardScanner scanner = (CardScanner) field(activity, BankCardOcrActivity.class, "mCardScanner");
        Camera camera = (Camera) field(scanner, BankCardScanner.class, "camera");
        OverlayView overlay = (OverlayView) field(activity, BankCardOcrActivity.class, "mOverlay");

        // The first toggle turns the torch on in both the camera parameters and the overlay; the
        // second turns the overlay's torch off.
        activity.toggleFlash();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(overlay.isTorchOn());
        activity.toggleFlash();
        assertFalse(overlay.isTorchOn());

        // Blank frames before and after an autofocus success must not finish the screen.
        shadowOf(camera).invokePreviewCallback(frame(null));
        shadowOf(camera).invokePreviewCallback(frame(null));
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        shadowOf(camera).invokePreviewCallback(frame(null));
        assertFalse("a card without a number reads nothing", activity.isFinishing());

        // The QR text holds the spaced card number, the bank name and a date, separated by
        // semicolons. The result's number has the spaces removed.
        shadowOf(camera).invokePreviewCallback(frame("6222 0202 0011 2233 445;TEST BANK;01/28"));
        waitFinished(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BankCardDto card = shadowOf(activity).getResultIntent().getParcelableExtra("extra_bank_card");
        assertEquals("6222020200112233445", card.getCardNumber());
        assertEquals("TEST BANK", card.getBankName());
        // The result also points to an image file written during capture, and that file must
        // exist.
        assertTrue(new java.io.File(card.getFilepath()).exists());
    }

    /** Starts the next screen the ghost asked for, shows it the frame (if a capture screen), returns it. */
    public static Activity next(Activity ghost) throws Exception {
        // peek leaves the request in the ghost's queue, so back can later take the same intent
        // with getNextStartedActivityForResult.
        Intent intent = shadowOf(ghost).peekNextStartedActivityForResult().intent;
        // The screen class is loaded from the intent's component name and built with that intent,
        // so it sees the extras the ghost sent.
        Activity activity = (Activity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void capture(Activity detect, String text) throws Exception {
        // The camera belongs to the fragment tagged CaptureImageFragment, and it is looked up on
        // the fragment's runtime class.
        Object fragment = detect.getFragmentManager().findFragmentByTag("CaptureImageFragment");
        Camera camera = (Camera) field(fragment, fragment.getClass(), "camera");
        shadowOf(camera).invokePreviewCallback(frame(text));
    }

    public static void back(Activity ghost, Activity child) throws Exception {
        waitFinished(child);
        // The ghost's pending request is taken off its queue, and the child's result code and data
        // are delivered as if the child had returned normally.
        Intent request = shadowOf(ghost).getNextStartedActivityForResult().intent;
        shadowOf(ghost).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void idCardBothSidesAreCapturedCorrectedAndHandedBack() throws Exception {
        final IDCardDto[] result = new IDCardDto[1];
        IDCardOcrManager.getInstance().start(RuntimeEnvironment.getApplication(), IDCardOcrManager.SIDE_FRONT, true,
                new ResultCallback<IDCardDto>() {
                    public void call(IDCardDto card) {
                        result[0] = card;
                    }
                });
        Intent ghostIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // start only starts the ghost on the application, so the test builds the ghost from that
        // intent.
        Activity ghost = Robolectric.buildActivity(com.solmero.android.ocr.idcard.__IDCardDetectGhostActivity.class, ghostIntent).setup().get();

        Activity detect = next(ghost);
        // The front-side QR carries the name, id, address and birth fields.
        capture(detect, "name=张三;id=110101199001011234;address=北京市东城区;birth=19900101");
        back(ghost, detect);
        Activity confirm = next(ghost);
        EditText name = confirm.findViewById(R.id.txtIdNameContent);
        assertEquals("张三", name.getText().toString());
        // The edited name, not the recognized one, must reach the final card.
        name.setText("张三丰");
        confirm.findViewById(R.id.buttonConfirm).performClick();
        back(ghost, confirm);

        detect = next(ghost);
        // Once the front is confirmed, the ghost asks for a capture of the back. Its confirm
        // screen shows the issuing office in the same field that held the name on the front.
        capture(detect, "office=北京市公安局东城分局;valid=2010.01.01-2030.01.01");
        back(ghost, detect);
        confirm = next(ghost);
        assertEquals("北京市公安局东城分局", ((EditText) confirm.findViewById(R.id.txtIdNameContent)).getText().toString());
        confirm.findViewById(R.id.buttonConfirm).performClick();
        back(ghost, confirm);

        // With both sides done, a last screen shows the collected card; confirming it finishes the
        // ghost and hands the card to the callback.
        Activity last = next(ghost);
        assertEquals("张三丰", ((TextView) last.findViewById(R.id.id_name_tv)).getText().toString());
        last.findViewById(R.id.buttonConfirm).performClick();
        back(ghost, last);
        assertTrue(ghost.isFinishing());
        assertEquals("张三丰", result[0].getIdCardFront().getName());
        assertEquals("110101199001011234", result[0].getIdCardFront().getIdNumber());
        assertEquals("北京市东城区", result[0].getIdCardFront().getAddress());
        assertEquals("2010.01.01-2030.01.01", result[0].getIdCardBack().getValidDate());
    }

    /** Starts the capture of one side; the card handed back goes to result[0]. Returns the ghost screen. */
    private static Activity captureOneSide(int side, final IDCardDto[] result) {
        // The boolean is false here, where the both-sides test passes true.
        IDCardOcrManager.getInstance().start(RuntimeEnvironment.getApplication(), side, false,
                new ResultCallback<IDCardDto>() {
                    public void call(IDCardDto card) {
                        result[0] = card;
                    }
                });
        return Robolectric.buildActivity(com.solmero.android.ocr.idcard.__IDCardDetectGhostActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** 重新扫描 on the confirm screen captures the side again; 取消 on the capture screen gives no card. */
    @Test
    public void idCardScanAgainThenCancelGivesNoCard() throws Exception {
        // result starts non-null, so the final assertNull proves the callback was called with null
        // rather than never called.
        final IDCardDto[] result = {new IDCardDto(null, null)};
        Activity ghost = captureOneSide(IDCardOcrManager.SIDE_BACK, result);
        Activity detect = next(ghost);
        capture(detect, "office=北京市公安局东城分局;valid=2010.01.01-2030.01.01");
        back(ghost, detect);
        Activity confirm = next(ghost);
        // Scan again finishes the confirm screen, and the ghost then starts a new capture of the
        // same side, as extra_capture_type shows.
        confirm.findViewById(R.id.txtScanAgain).performClick();
        back(ghost, confirm);
        detect = next(ghost);
        assertEquals(IDCardOcrManager.SIDE_BACK, detect.getIntent().getIntExtra("extra_capture_type", 0));
        // Cancel on the capture screen ends the flow with no card.
        detect.findViewById(R.id.cancelButton).performClick();
        back(ghost, detect);
        assertNull(result[0]);
        assertTrue(ghost.isFinishing());
    }

    @Test
    public void idCardNothingRecognizedThenCancelGivesNoCard() throws Exception {
        final IDCardDto[] result = {new IDCardDto(null, null)};
        Activity ghost = captureOneSide(IDCardOcrManager.SIDE_FRONT, result);
        Activity detect = next(ghost);
        // A frame without a QR code yields no fields, and the failure dialog appears only after
        // further looper work.
        capture(detect, null);
        // The loop goes on while there is no dialog yet or the latest one has no left button. Both
        // halves stop at i = 200, and the second half is evaluated only when a dialog exists.
        for (int i = 0; i < 200 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                || i < 200 && !(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.buttonleft) != null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        android.app.Dialog failure = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ocr_recognize_content),
                ((TextView) failure.findViewById(R.id.txtContent)).getText().toString());
        // The dialog's left button leaves the capture without a card, the same as cancel.
        failure.findViewById(R.id.buttonleft).performClick();
        back(ghost, detect);
        assertNull(result[0]);
        assertTrue(ghost.isFinishing());
    }
}
