/*
 * Drives the share flow under Robolectric. A page's ShareBridge hands title, description, link and
 * icon to ShareLauncher, which opens ShareDefaultActivity, and that screen's buttons open the
 * per-channel screens. Those screens then build the intents sent to Weixin, QQ and Weibo. Results
 * come back as Intents posted on EventBus; the test object subscribes to them between @Before and
 * @After and collects them in events. Tests first add the channel's package to the shadow package
 * manager, and for Weixin they add it with the certificate read from the SDK.
 */
package com.solmero.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.EventBus;
import unnamed.ShareBridge;
import unnamed.ShareLauncher;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The screens and the assertions share this application, so packages installed on it are the
     * ones the screens see.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> events = new ArrayList<>();

    @Subscribe
    public void onShareResult(Intent event) {
        // Results are appended in the order they are delivered, so events.get(0) is the first
        // result of the test.
        events.add(event);
    }

    @Before
    public void listen() {
        // AppContext is given this test's application before any share screen runs.
        com.solmero.android.common.AppContext.setContext(app);
        // Registering makes onShareResult a subscriber. Unregistering after each test keeps one
        // test's results out of the next test's list.
        EventBus.register(this);
    }

    @After
    public void stopListening() {
        EventBus.unregister(this);
    }

    private void installApp(String packageName, android.content.pm.Signature... signatures) {
        // A PackageInfo with just a package name and signatures is enough for the shadow package
        // manager. QQ and Weibo are installed with an empty signature array.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = signatures;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** WeChat's certificate, as the SDK checks it: the hex text in the SDK's own class file. */
    private static android.content.pm.Signature weixinCertificate() throws Exception {
        byte[] bytes;
        // The SDK class file is read from the test classpath as raw bytes.
        try (java.io.InputStream in = SendMessageToWX.class.getResourceAsStream(
                "/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            bytes = in.readAllBytes();
        }
        // ISO-8859-1 maps every byte to exactly one char, so the regex can scan binary class
        // content without decoding errors.
        String text = new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
        // The match is the first run that starts with the six-digit prefix and has at least 200
        // more lowercase hex digits. The assert fails the test when the class holds no such run.
        java.util.regex.Matcher hex = java.util.regex.Pattern.compile("308202[0-9a-f]{200,}").matcher(text);
        assertTrue(hex.find());
        // Signature(String) takes the hex text itself, not decoded bytes.
        return new android.content.pm.Signature(hex.group());
    }

    private static Intent shareIntent(Class<?> screen, String iconUrl) {
        // The extras use the keys ShareLauncher puts on the sheet intent (title, description,
        // icon_url and link); iconUrl may be null.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", "借款")
                .putExtra("description", "低息快借").putExtra("icon_url", iconUrl)
                .putExtra("link", "https://example.test/loan");
    }

    /** As the page host does: the bridge's share goes through ShareLauncher to the share screen. */
    private static ShareBridge bridgeOf(final Activity page) {
        // onShare forwards to ShareLauncher.share with link and icon ahead of title and
        // description, which is the order that call takes. The two menu callbacks are empty.
        return new ShareBridge(new ShareBridge.ShareListener() {
            public void onShare(String title, String des, String link, String iconUrl) {
                ShareLauncher.share(page, link, iconUrl, title, des);
            }
            public void onShowMenu() { }
            public void onDisableMenu() { }
        });
    }

    @Test
    public void pageShareOpensTheShareScreenWhoseButtonsOpenTheChannels() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBridge bridge = bridgeOf(page);
        // The third argument is the text "null", and the sheet intent carries no icon_url at all
        // for it.
        bridge.enableShareMenu("借款", "低息快借", "null", "https://example.test/loan");
        bridge.performShare();
        Intent sheet = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareDefaultActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("借款", sheet.getStringExtra("title"));
        assertEquals("低息快借", sheet.getStringExtra("description"));
        assertEquals("https://example.test/loan", sheet.getStringExtra("link"));
        assertNull(sheet.getStringExtra("icon_url"));

        ShareDefaultActivity screen = Robolectric.buildActivity(ShareDefaultActivity.class, sheet).setup().get();
        // The friends button opens WeixinShareActivity with weixin_zone set to true and the same
        // link, and the sheet finishes itself.
        screen.findViewById(R.id.share_wechat_friends).performClick();
        Intent weixin = shadowOf(screen).getNextStartedActivity();
        assertEquals(WeixinShareActivity.class.getName(), weixin.getComponent().getClassName());
        assertTrue(weixin.getBooleanExtra("weixin_zone", false));
        assertEquals("https://example.test/loan", weixin.getStringExtra("link"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aShareWithoutALinkOpensNothing() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBridge bridge = bridgeOf(page);
        // Here the icon is null and the link is the text "null". performShare starts nothing, so
        // "null" counts as no link, just as it counted as no icon above.
        bridge.enableShareMenu("借款", "低息快借", null, "null");
        bridge.performShare();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void weixinSendsTheWebpageWithTheLauncherIcon() throws Exception {
        // The package carries the certificate taken from the SDK. WeixinShareActivity then sends
        // its request and finishes during setup.
        installApp("com.tencent.mm", weixinCertificate());
        WeixinShareActivity screen = Robolectric.buildActivity(WeixinShareActivity.class,
                shareIntent(WeixinShareActivity.class, null)).setup().get();
        assertTrue(screen.isFinishing());
        Intent toWeixin = shadowOf(app).getNextStartedActivity();
        assertNotNull(toWeixin);
        // The request is rebuilt from the extras of the intent sent to Weixin.
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeixin.getExtras());
        // Scene 0 is expected when weixin_zone is absent. The thumbnail is non-empty even though
        // icon_url is null.
        assertEquals(0, req.scene);
        assertEquals("借款", req.message.title);
        assertEquals("低息快借", req.message.description);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void qqSharesToAFriendAndReportsWhatQqAnswers() {
        // Only the package is installed for QQ, and the screen starts the QQ request for a result
        // during setup.
        installApp(Tencent.QQ_PACKAGE);
        QQShareActivity screen = Robolectric.buildActivity(QQShareActivity.class,
                shareIntent(QQShareActivity.class, "https://example.test/icon.png")).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult toQq = shadowOf(screen).getNextStartedActivityForResult();
        // The friend share uses request code 10103, and the qq_zone share below uses 10104.
        // receiveResult is handed the same intent so that the shadow routes the answer back to
        // this screen.
        assertEquals(10103, toQq.requestCode);
        assertEquals(Tencent.QQ_PACKAGE, toQq.intent.getPackage());
        assertEquals("借款", toQq.intent.getStringExtra("title"));
        assertEquals("低息快借", toQq.intent.getStringExtra("summary"));
        assertEquals("https://example.test/loan", toQq.intent.getStringExtra("targetUrl"));
        assertEquals("https://example.test/icon.png", toQq.intent.getStringExtra("imageUrl"));

        // A response whose JSON has ret 0 is posted as a QQ_SHARE event with RESPONDS 0, and the
        // screen then finishes.
        shadowOf(screen).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent().putExtra("response", "{\"ret\":0}"));
        assertEquals("QQ_SHARE", events.get(0).getAction());
        assertEquals(0, events.get(0).getIntExtra("RESPONDS", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCancelledQqShareReportsTheCancel() {
        installApp(Tencent.QQ_PACKAGE);
        QQShareActivity screen = Robolectric.buildActivity(QQShareActivity.class,
                shareIntent(QQShareActivity.class, null).putExtra("qq_zone", true)).setup().get();
        // With qq_zone set and no icon, the request goes out with code 10104, and imageUrl is an
        // empty string list rather than a string.
        org.robolectric.shadows.ShadowActivity.IntentForResult toQzone = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(10104, toQzone.requestCode);
        assertTrue(toQzone.intent.getStringArrayListExtra("imageUrl").isEmpty());
        // A cancel with no data intent is reported with RESPONDS 1.
        shadowOf(screen).receiveResult(toQzone.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, events.get(0).getIntExtra("RESPONDS", -1));
    }

    @Test
    public void weiboSendsTextPageAndFetchedIconAndReportsWeibosAnswer() throws Exception {
        installApp(WeiboShareSDK.WEIBO_PACKAGE);
        // A 300 × 300 PNG in a temp file gives the Weibo screen a file URI to fetch as its icon.
        File icon = File.createTempFile("icon", ".png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.buildActivity(WeiboReqActivity.class,
                shareIntent(WeiboReqActivity.class, icon.toURI().toString())).setup();
        Intent toWeibo = null;
        // The Weibo intent appears only after work finishes outside this thread. The loop sleeps
        // and drains the main looper for up to 10 s; if nothing appears, toWeibo stays null and
        // the next line fails.
        for (long end = System.currentTimeMillis() + 10000; toWeibo == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            toWeibo = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(WeiboShareSDK.ACTION_SHARE, toWeibo.getAction());
        assertEquals("低息快借", toWeibo.getStringExtra("text"));
        assertEquals("借款", toWeibo.getStringExtra("title"));
        assertEquals("https://example.test/loan", toWeibo.getStringExtra("actionUrl"));
        // Both the image and the thumb bytes must be non-empty, and both come from the fetched
        // icon.
        assertTrue(toWeibo.getByteArrayExtra("image").length > 0);
        assertTrue(toWeibo.getByteArrayExtra("thumb").length > 0);

        // Weibo answers by starting the caller again with the result.
        Robolectric.buildActivity(WeiboReqActivity.class, new Intent(app, WeiboReqActivity.class)
                .putExtra(WeiboShareSDK.RESP_ERRCODE, 0)).setup();
        // The answer with errcode 0 becomes a WEIBO_SHARE event with RESPONDS 0.
        assertEquals("WEIBO_SHARE", events.get(0).getAction());
        assertEquals(0, events.get(0).getIntExtra("RESPONDS", -1));
        // The answer is not shared again.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
