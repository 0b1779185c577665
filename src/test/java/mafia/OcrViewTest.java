/*
 * Exercises the OCR view as a page uses it. A page declares the view, and a data item names the
 * scan type and a scanResult action. The screen the view starts is built by hand from the recorded
 * intent. Each test then plays that screen and any screens it opens, and compares the value of the
 * page's newest action as a JSON string. The helpers depend on order: ask sets the page that sent
 * reads, and scanned needs a proxy that has just asked for a bank card scan.
 */
package mafia;

import static dalravex.bankcard.CardRecognitionTest.back;
import static dalravex.bankcard.CardRecognitionTest.capture;
import static dalravex.bankcard.CardRecognitionTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.solmero.android.ocr.bankcard.BankCardDto;
import com.solmero.android.ocr.facedetect.FaceLivenessTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.StandIn;

/** A page's MafiaOcrView asks for a card or a face check; the screens it starts send the result back to the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrViewTest {
    /**
     * Set by each ask call. sent reads the actions of the page made most recently.
     */
    private PageViewsTest.Page page;

    @Before
    public void grant() throws Exception {
        StandIn.grantRequested();
    }

    /** A new page with the view asks it for what the data says; returns the screen it started. */
    private Activity ask(String data) throws Exception {
        // Each call makes a fresh page, so an earlier ask in the same test leaves its actions on
        // the old page.
        page = Robolectric.buildActivity(PageViewsTest.Page.class).setup().get();
        page.on(new JSONObject("{ui:{views:[{class:'MafiaOcrView',name:'ocr'}]}}"));
        // The item's name matches the declared view name so the data reaches that view. Its
        // scanResult is the action whose value sent returns.
        JSONObject item = new JSONObject(data).put("name", "ocr").put("scanResult", new JSONObject("{name:'scan'}"));
        page.on(new JSONObject().put("datas", new org.json.JSONArray().put(item)));
        // Cleared so that sent waits only for actions that come after the view has started its
        // screen.
        page.actions.clear();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The started intent is only recorded, so the class it names is built here with that
        // intent to get a live screen.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private String sent() throws Exception {
        // Polls up to 300 times, running the main looper's queued work and then sleeping 10 ms, so
        // a result from a background thread has about 3 seconds. If nothing arrives, the lookup
        // below fails with an index error.
        for (int i = 0; i < 300 && page.actions.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Only the newest action's value is returned, as a string, so the comparison is exact,
        // including key order.
        return ((JSONObject) page.actions.get(page.actions.size() - 1)).getJSONObject("value").toString();
    }

    /** The bank card scan screen hands the proxy a card; returns the confirm screen it opens. */
    private Activity scanned(Activity proxy) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
        // A small real JPEG is written so that the card result points at a picture file that
        // exists.
        Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
        Intent scan = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(dalravex.bankcard.BankCardOcrActivity.class.getName(), scan.getComponent().getClassName());
        // The card comes back under the extra_bank_card key with the number the confirm screen is
        // expected to show.
        shadowOf(proxy).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("extra_bank_card",
                new BankCardDto("TEST BANK", "6222020200112233445", picture.getPath(), "01_28")));
        Intent confirm = shadowOf(proxy).getNextStartedActivity();
        return Robolectric.buildActivity(mafia.activities.BankCardConfirmActivity.class, confirm).setup().get();
    }

    @Test
    public void bankCardIsScannedCorrectedAndSent() throws Exception {
        // With editing allowed and auto upload off, the scanned number is expected to appear on
        // the confirm screen for correction.
        Activity confirm = scanned(ask("{type:'bankcard',autoUpload:false,canEdit:true}"));
        EditText number = confirm.findViewById(R.id.editBankNumber);
        assertEquals("6222020200112233445", number.getText().toString());
        // The last digit is changed, so the expected bankCode shows that the edited number is sent
        // instead of the scanned one.
        number.setText("6222020200112233446");
        confirm.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("{\"bankCode\":\"6222020200112233446\"}", sent());
    }

    @Test
    public void correctedBankNumberFailsItsCheckWhenThePictureWasNotTaken() throws Exception {
        // The picture is to be backed up to a local address that the test expects the upload not
        // to reach, so the fail toast is the expected outcome.
        Activity confirm = scanned(ask("{type:'bankcard',imageBackupUrl:'http://127.0.0.1:9/upload'}"));
        // Waits up to about 3 seconds for the toast, running the main looper between checks.
        for (int i = 0; i < 300 && !ShadowToast.showedToast(confirm.getString(R.string.ocr_confirm_idcard_fail)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ShadowToast.showedToast(confirm.getString(R.string.ocr_confirm_idcard_fail)));
        ((EditText) confirm.findViewById(R.id.editBankNumber)).setText("6222020200112233446");
        // Once the number is edited after the failed upload, confirm is expected to be disabled.
        assertFalse(confirm.findViewById(R.id.buttonConfirm).isEnabled());
    }

    @Test
    public void idCardSidesStartTheCaptureAndTheFrontIsSent() throws Exception {
        // Each ask builds a new page, so the back side and both sides cases are checked only
        // through the extras on the screens they start.
        assertEquals("idcardBack", ask("{type:'idcard_back'}").getIntent().getStringExtra("scanType"));
        assertTrue(ask("{type:'idcard'}").getIntent().getBooleanExtra("is_continuous", false));
        Activity proxy = ask("{type:'idcard_front',autoUpload:false}");
        // The front side flow first opens a detection host screen, built here from the proxy's
        // next started intent.
        Activity ghost = Robolectric.buildActivity(com.solmero.android.ocr.idcard.__IDCardDetectGhostActivity.class,
                shadowOf(proxy).getNextStartedActivity()).setup().get();
        // The host's detect screen and then its confirm screen are walked in turn, and each is
        // returned from before the next is opened.
        Activity detect = next(ghost);
        // From this capture, the sent value is expected to carry the name, the id under code and
        // the address, but not birth.
        capture(detect, "name=张三;id=110101199001011234;address=北京市东城区;birth=19900101");
        back(ghost, detect);
        Activity confirm = next(ghost);
        confirm.findViewById(com.solmero.android.ocr.card.R.id.buttonConfirm).performClick();
        back(ghost, confirm);
        Intent last = shadowOf(proxy).getNextStartedActivity();
        // After the host flow returns, the proxy opens the page's own ID card confirm screen, and
        // its confirm button sends the result.
        Activity pageConfirm = Robolectric.buildActivity(mafia.activities.OcrIDCardCaptureActivity.class, last).setup().get();
        pageConfirm.findViewById(R.id.buttonConfirm).performClick();
        assertEquals(new JSONObject("{name:'张三',code:'110101199001011234',address:'北京市东城区'}").toString(), sent());
    }

    @Test
    public void faceCheckPassesOrAnUnknownSdkIsReported() throws Exception {
        // With one action asked for, the test answers with exactly the action the screen asked
        // for, and the check is expected to pass.
        Activity screen = ask("{type:'face',actionCount:1}");
        FaceLivenessTest.show(screen, "action=" + FaceLivenessTest.asked(screen));
        assertEquals("{\"minshi\":true}", sent());
        // An unknown bioassayType is expected to send a failed result with type "4" at once, with
        // no screen played.
        ask("{type:'bioassay',bioassayType:'nope'}");
        assertEquals("{\"minshi\":false,\"type\":\"4\"}", sent());
    }
}
