/*
 * Checks how DeepLinkActivity handles deeplink open links. A link with version, from=app and a
 * known action opens that action's screen in one of two ways. It either starts the screen for a
 * result and finishes when the result returns, or it goes through the router and finishes at once.
 * Links from elsewhere, without a version or with an unknown action open nothing and finish.
 */
package com.solmero.cash.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solmero.android.payments.ui.payment.RechargeActivity;
import com.solmero.android.payments.ui.payment.WithdrawActivity;
import com.solmero.android.qrcode.QRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

    /**
     * Each link arrives as an ACTION_VIEW intent, and setup takes the activity through create,
     * start and resume.
     */
    private static DeepLinkActivity open(String link) {
        return Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    @Test
    public void aLinkFromTheAppOpensTheScreenOfItsActionAndClosesWhenItReturns() {
        DeepLinkActivity activity = open("drm-sdk://deeplink.drm/open?version=1&from=app&action=qrcode&qrcode=a%3Db");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), started.intent.getComponent().getClassName());
        // The qrcode parameter is percent-decoded before it is passed on, so %3D becomes =.
        assertEquals("a=b", started.intent.getStringExtra("qrcode"));
        // The activity waits for the started screen's result instead of finishing.
        assertTrue(!activity.isFinishing());

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkEndingInAFragmentOpensTheScreenOfItsAction() {
        // The #top fragment is not part of the last parameter's value, so from still reads app and
        // the screen opens.
        DeepLinkActivity activity = open("drm-sdk://deeplink.drm/open?version=1&action=qrcode&qrcode=x&from=app#top");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void rechargeAndWithdrawLinksOpenTheirScreensThroughTheRouter() {
        // The router is initialised once before the loop, and both actions then go through it.
        unnamed.StandIn.initRouter();
        for (Class<?> screen : new Class<?>[] {RechargeActivity.class, WithdrawActivity.class}) {
            String action = screen == RechargeActivity.class ? "recharge" : "withdraw";
            DeepLinkActivity activity = open("drm-sdk://deeplink.drm/open?version=1&from=app&action=" + action);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screen.getName(), started.getComponent().getClassName());
            // The router's intent carries a pay URI whose path is the action name, for example
            // /recharge.
            assertEquals("drm-sdk://pay.drm/" + action, started.getDataString());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void linksFromElsewhereWithoutAVersionOrWithAnUnknownActionOpenNothing() {
        // Each of the three links fails for its own reason: from=web, no version parameter, and an
        // unknown action. Each must start nothing and finish.
        for (String link : new String[] {
                "drm-sdk://deeplink.drm/open?version=1&from=web&action=qrcode&qrcode=x",
                "drm-sdk://deeplink.drm/open?from=app&action=qrcode&qrcode=x",
                "drm-sdk://deeplink.drm/open?version=1&from=app&action=nothing"}) {
            DeepLinkActivity activity = open(link);
            assertNull(link, shadowOf(activity).getNextStartedActivity());
            assertTrue(link, activity.isFinishing());
        }
    }
}
