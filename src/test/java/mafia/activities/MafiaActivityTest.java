/*
 * Drives one MafiaActivity through page commands in order. The finish event is sent first, and
 * shareBridge must exist afterwards. The bridge is then given share details, which share start
 * passes to ShareDefaultActivity as extras. Finally a long SVG loading dialog is shown with its
 * texts and closed by stopLoading.
 */
package mafia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.solmero.android.share.ShareDefaultActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import mafia.R;

@RunWith(RobolectricTestRunner.class)
public class MafiaActivityTest {

    @Test
    public void aPageSharesThroughItsBridgeAndShowsAndStopsTheLongLoading() throws Exception {
        // The loading view animates for as long as it shows: frames only advance when asked.
        ShadowChoreographer.setPaused(true);
        MafiaActivity page = Robolectric.buildActivity(MafiaActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:9/h5/page.html")).setup().get();

        page.on(new JSONObject("{common:{event:'finish'}}"));
        // shareBridge is read only after the finish event, so that event comes first in the
        // sequence.
        assertNotNull(page.shareBridge);
        page.shareBridge.enableShareMenu("Loan", "Same day", "http://127.0.0.1:9/icon.png", "http://127.0.0.1:9/loan");
        page.on(new JSONObject("{common:{share:'start'}}"));
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareDefaultActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries title, description and link as extras; the icon URL is not
        // checked.
        assertEquals("Loan", share.getStringExtra("title"));
        assertEquals("Same day", share.getStringExtra("description"));
        assertEquals("http://127.0.0.1:9/loan", share.getStringExtra("link"));

        // The dialog is found as the latest one shown, and its layout must contain the SVG loading
        // view.
        page.on(new JSONObject("{command:{showSVGLongLoading:{bottomTextArray:['审核中','放款中']}}}"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(R.id.drSVGloaingView));
        // stopLoading is a plain string command, not an object, and it closes the dialog.
        page.on(new JSONObject("{command:'stopLoading'}"));
        assertFalse(loading.isShowing());
    }
}
