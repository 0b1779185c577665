/*
 * Checks DRWebAnalysis end to end. Configured with start true, the view launches
 * WebAnalyzeActivity on the login URL. When that activity finishes with success, the page gets
 * back an action that holds only the name and success. The page is PageViewsTest.Page, used for
 * its recorded actions.
 */
package mafia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mafia.activities.WebAnalyzeActivity;

@RunWith(RobolectricTestRunner.class)
public class WebAnalysisTest {

    /** The page starts an analysis: the login page opens, and the script's verdict comes back to the page. */
    @Test
    public void analysisOpensTheLoginPageAndReportsTheScriptsResult() throws Exception {
        PageViewsTest.Page page = Robolectric.buildActivity(PageViewsTest.Page.class).setup().get();
        DRWebAnalysis view = new DRWebAnalysis(page);
        // Both URLs point at port 9 on localhost; the test checks only which URL is loaded, never
        // what it returns.
        view.on(new JSONObject("{name:'analysis',loginUrl:'http://127.0.0.1:9/login',jsUrl:'http://127.0.0.1:9/a.js',start:true}"));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(WebAnalyzeActivity.class.getName(), intent.getComponent().getClassName());
        WebAnalyzeActivity web = Robolectric.buildActivity(WebAnalyzeActivity.class, intent).setup().get();
        android.webkit.WebView login = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:9/login", shadowOf(login).getLastLoadedUrl());
        // Cleared so that actions.get(0) is the result of finish and not anything sent while
        // starting.
        page.actions.clear();
        // finish(true, null) delivers a successful verdict, and idling the looper runs the work
        // that brings it back to the page.
        web.finish(true, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"name\":\"analysis\",\"success\":true}", page.actions.get(0).toString());
    }
}
