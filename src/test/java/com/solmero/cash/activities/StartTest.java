/*
 * Starts the app's main screen and its web pages against a local CashServer, which the class
 * starts once and stops after all tests. It checks what the screens show, which pages they request
 * and how a page reacts to JSON messages. The home test waits for the tab text and for a
 * 64-character token from the DRBqsView check. The permission test shows that the check does not
 * start on another request code's answer. The page tests pass messages to on and then look at the
 * log, the started intent and whether the page finishes.
 */
package com.solmero.cash.activities;

import static unnamed.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmero.android.component.WebViewActivity;

import mafia.DRBqsView;
import mafia.DRCell6;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.CashServer;
import unnamed.StandIn;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static CashServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is static so that both class-level methods share it. Its hit counts carry
        // over between tests, so the home test compares counts taken before and after the launch.
        server = StandIn.start(60000);
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    private static View find(View view, String text) {
        // contentEquals compares characters, so spanned text matches a plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // This is a depth-first search. A view that is not a ViewGroup fails the loop condition at
        // once and contributes no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // The result is null when no TextView in the tree shows exactly the given text.
        return null;
    }

    @Test
    public void theAppStartsOnTheHomeDrawerWithItsTabPageAndTheBqsCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The check's permissions are granted on the application's shadow before the main screen
        // starts.
        shadowOf(app).grantPermissions(DRBqsView.getBqsPermissions());
        // The count taken before launch lets the test prove that starting the main screen loads
        // the index page exactly once.
        int pages = server.hits("/h5/v1.9/index.html");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        // The tab text and the stored token both appear after launch, so the test waits for both
        // before checking either.
        waitFor(() -> shows(screen, "立即借款") && !DRBqsView.getStoredToken(main).isEmpty());
        assertTrue(shows(screen, "极速借款"));
        assertEquals(pages + 1, server.hits("/h5/v1.9/index.html"));
        assertEquals(64, DRBqsView.getStoredToken(main).length());

        View account = find(screen, "我的账户");
        // The matching TextView sits inside the cell, and walking up the parents reaches the
        // DRCell6 that handles the click.
        while (!(account instanceof DRCell6)) {
            account = (View) account.getParent();
        }
        // Activities started during launch are cleared, so the next one read is the one the click
        // starts.
        shadowOf(main).clearNextStartedActivities();
        account.performClick();
        assertEquals("com.solmero.android.account.ACTION_LOGIN", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void theBqsCheckWaitsForItsOwnPermissionAnswer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An answer to request 101 does not start the check: after 300 ms and a drained looper the
        // token is still empty. The answer to request 100 then starts it.
        main.onRequestPermissionsResult(101, new String[0], new int[0]);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", DRBqsView.getStoredToken(main));
        main.onRequestPermissionsResult(100, new String[0], new int[0]);
        waitFor(() -> !DRBqsView.getStoredToken(main).isEmpty());
        assertEquals(64, DRBqsView.getStoredToken(main).length());
    }

    @Test
    public void aPageActsOnItsMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DrActivity page = Robolectric.buildActivity(DrActivity.class,
                DrActivity.newIntentWithUrl(app, server.getUrl() + "/h5/v1.9/index.html#/loan?x=1", false)).setup().get();
        // JSONObject accepts unquoted keys and single-quoted strings. One message can carry
        // several parts, here a track event and a user id, and each is logged under its own tag.
        page.on(new JSONObject("{track:{event:'apply'},user_id:'10001'}"));
        // The tracking entry holds the event JSON and the page path with its fragment route, but
        // it drops the x=1 query.
        assertTrue(logged("Tracking", "event {\"event\":\"apply\"} on /h5/v1.9/index.html#/loan"));
        assertTrue(logged("GrowingIO", "CS1 user_id=10001"));

        // A share given as an object with a url opens WebViewActivity.
        page.on(new JSONObject("{share:{url:'" + server.getUrl() + "/share.html'}}"));
        Intent shared = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), shared.getComponent().getClassName());

        page.on(new JSONObject("{command:'login'}"));
        assertEquals("com.solmero.android.account.ACTION_LOGIN", shadowOf(page).getNextStartedActivity().getAction());

        page.on(new JSONObject("{command:'minshiback'}"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void messagesWithoutACommandOrWithAShareThatIsNoObjectOpenNothing() throws Exception {
        DrOneActivity page = Robolectric.buildActivity(DrOneActivity.class,
                DrActivity.newIntentWithUrl(RuntimeEnvironment.getApplication(), server.getUrl() + "/h5/v1.9/index.html", true)).setup().get();
        // None of these three is acted on: the common key is not a command, the share is a string
        // rather than an object, and the command is an object rather than a string.
        page.on(new JSONObject("{common:{event:'finish'}}"));
        page.on(new JSONObject("{share:'" + server.getUrl() + "'}"));
        page.on(new JSONObject("{command:{name:'login'}}"));
        assertNull(shadowOf(page).getNextStartedActivity());
        // The page ignores all three, and only minshiDismiss finishes it.
        assertFalse(page.isFinishing());
        page.on(new JSONObject("{command:'minshiDismiss'}"));
        assertTrue(page.isFinishing());
    }

    private static boolean logged(String tag, String message) {
        // ShadowLog keeps every log call made in the test, and a tag matches when any of its
        // messages equals the text exactly.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
