/*
 * Drives the push layer end to end under Robolectric: a simulated provider broadcast must become
 * exactly one posted notification. Firing that notification's content intent must then hand the
 * message's target to the click handler, which routes it to a screen. The Umeng tests first wait
 * for a registration id, then broadcast a JSON body. The Xiaomi test broadcasts a title, a
 * description and an intent URI instead. Every test reads the single notification through the
 * shadow NotificationManager and the started activity through the application shadow.
 */
package com.solmero.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solmero.android.qrcode.QRCodeActivity;
import com.solmero.android.router.Router;
import com.umeng.message.UmengMessageReceiver;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.CustomActionHandler;
import unnamed.PushConfig;
import unnamed.PushManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects every data string the click handler receives, so a test can prove the handler was
     * never called.
     */
    private final List<String> actions = new ArrayList<>();

    /** The app's handler: a custom action names a drm-sdk:// screen for the router. */
    private final CustomActionHandler opener = new CustomActionHandler() {
        public void handleCustomAction(Context context, String data) {
            actions.add(data);
            Router.openUri(context, data);
        }
    };

    /**
     * Fails unless exactly one notification was posted, so a missing or duplicated notification
     * breaks the test before its content is read.
     */
    private Notification onlyNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private void umengSetup() throws Exception {
        PushManager.getInstance().setup(new PushConfig(app, "official")
                .setAppKeyAndSecret("umeng-key", "umeng-secret").setClickHandler(opener));
        // Polls every 10 ms for at most 5000 ms until a registration id appears; if none comes,
        // the loop just ends and the caller's assertions fail instead.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && PushManager.getInstance().getRegistrationId(app) == null; ) {
            Thread.sleep(10);
        }
    }

    private void umengMessage(String json) throws Exception {
        app.sendBroadcast(new Intent(UmengMessageReceiver.MESSAGE).setPackage(app.getPackageName()).putExtra("body", json));
        // Idling the main looper delivers the broadcast and lets the receiver post its
        // notification before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        onlyNotification().contentIntent.send();
        // The second idle runs whatever the sent content intent queued, as a user's tap would, so
        // the handler has acted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void umengMessageBecomesANotificationWhoseTapOpensTheScreenItNames() throws Exception {
        umengSetup();
        // Setup counts as done only when the registration id is present and exactly 40 characters
        // long.
        assertEquals(40, PushManager.getInstance().getRegistrationId(app).length());
        umengMessage("{title:'还款提醒',text:'明日到期',after_open:'go_custom',custom:'drm-sdk://qrcode.drm/code?qrcode=hi'}");
        assertEquals("还款提醒", shadowOf(onlyNotification()).getContentTitle());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("hi", opened.getStringExtra("qrcode"));
    }

    @Test
    public void aPushWithoutATargetReachesNoHandler() throws Exception {
        umengSetup();
        umengMessage("{title:'公告',text:'系统维护',after_open:'go_custom',custom:''}");
        // With an empty custom value the handler's list stays empty and no activity starts, even
        // though a notification is still posted and tapped.
        assertTrue(actions.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void xiaomiRegistersAndItsMessageOpensTheScreenItNames() throws Exception {
        new DRMiPush().setup(new PushConfig(app, "official").setClickHandler(opener));
        assertNotNull(new DRMiPush().getRegistrationId(app));
        // The intent_uri uses the intent: URI form, carrying scheme drm-sdk and the router action
        // but no explicit component.
        app.sendBroadcast(new Intent(PushMessageReceiver.MESSAGE).setPackage(app.getPackageName())
                .putExtra("title", "放款成功").putExtra("description", "借款已到账")
                .putExtra("intent_uri", "intent://qrcode.drm/code?qrcode=mi#Intent;scheme=drm-sdk;action=" + Router.ROUTER_ACTION + ";end"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = onlyNotification();
        assertEquals("借款已到账", shadowOf(notification).getContentText());
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Router.ROUTER_ACTION, opened.getAction());
        // The opened intent names no component, so the package manager resolves it by action and
        // data, and it must land on QRCodeActivity.
        assertEquals(QRCodeActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }
}
