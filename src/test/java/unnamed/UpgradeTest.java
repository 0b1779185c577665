package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.solmero.android.common.AppContext;
import com.solmero.android.downloader.DownloadService;
import com.solmero.android.upgrade.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import mafia.DRCashUpgrade;
import mafia.DRUpgrade;
import server.CashServer;
import server.UpgradeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private static final String CHECK = "/api/v2/app/upgrade";
    private static CashServer server;
    private Application app;
    private File apk;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start(60000);
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    /** What the app's bootstrap does, and a device with mounted storage that the app may write. */
    @Before
    public void bootstrap() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        UrlUtils.setBaseUrl(server.getUrl() + "/");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sdcard = new File(app.getCacheDir(), "sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard.toPath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        apk = new File(Environment.getExternalStoragePublicDirectory("Download"), "solmero.apk");
        ShadowStatFs.registerStats(apk, 100000, 50000, 50000);
    }

    private static <T> T await(Supplier<T> what) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static Dialog awaitDialog() throws InterruptedException {
        return await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
    }

    private byte[] expectedApk(String version) {
        byte[] bytes = new byte[256 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = UpgradeEndpoints.apkByte(version, i);
        }
        return bytes;
    }

    /** The package manager reads the downloaded file as this app, signed as the installed one. */
    private void signedLikeThisApp(File file) {
        Signature[] signatures = {new Signature("0a1b2c3d")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signatures;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getAbsolutePath(), archive);
    }

    @Test
    public void optionalUpgradeAtStartDownloadsAndHandsTheApkOnForInstall() throws Exception {
        UpgradeEndpoints.setOffer("1.1", 2, false);
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, DownloadService.class), service.onBind(null));
        signedLikeThisApp(apk);
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Android hands a receiver the activity it was registered on, Robolectric the activity's
        // base context; a target between 24 and 27 lets that context start the installer too.
        app.getApplicationInfo().targetSdkVersion = 26;

        DRCashUpgrade upgrade = new DRCashUpgrade(activity);
        upgrade.setDebugMode(false);
        Dialog dialog = awaitDialog();
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnCancel).getVisibility());

        dialog.findViewById(R.id.btnUpgrade).performClick();
        assertFalse(dialog.isShowing());
        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertNotNull(install);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertArrayEquals(expectedApk("1.1"), Files.readAllBytes(apk.toPath()));
        assertEquals(2, UpgradeUtils.getSavedVersionCode());
        upgrade.releaseUpdater();
    }

    @Test
    public void pageViewShowsNothingForTheSameVersionAndAForcedDialogStays() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DRUpgrade view = new DRUpgrade(activity);
        UpgradeEndpoints.setOffer("1.0", 1, false);
        int checks = server.hits(CHECK);
        view.on(new JSONObject("{\"debug\":false}"));
        assertNotNull(await(() -> server.hits(CHECK) > checks ? true : null));
        assertEquals(server.getUrl() + "/", UrlUtils.getBaseUrl());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        view.releaseUpdater();

        UpgradeEndpoints.setOffer("1.2", 3, true);
        view.on(new JSONObject("{}"));
        Dialog dialog = awaitDialog();
        assertNotNull(dialog);
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnCancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.skipVersionBtn).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        view.releaseUpdater();
    }

    @Test
    public void serviceResumesAnInterruptedDownloadFromItsRecord() throws Exception {
        List<String> completed = new ArrayList<>();
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.add(intent.getStringExtra("extra_file_path"));
            }
        }, new android.content.IntentFilter("com.solmero.downloader.intent.action.DOWNLOAD_COMPLETE"));
        DownloadService service = Robolectric.setupService(DownloadService.class);
        DownloadRequest request = new DownloadRequest(Uri.parse(server.getUrl() + "/download/app-1.3.apk"));
        request.setDestinationInExternalPublicDir("Download", "solmero.apk");
        request.setNotification(true, "升级", "版本 1.3");
        List<Integer> errors = new ArrayList<>();
        UpgradeEndpoints.breakNextDownload(100000);
        String id = service.getDownloader().enqueue(request);
        service.getDownloader().setTaskListener(id, new EmptyDownloadListener() {
            @Override
            public void onError(DownloadInfo task, int reasonCode) {
                errors.add(reasonCode);
            }
        });
        assertNotNull(await(() -> errors.isEmpty() ? null : true));
        assertEquals(Integer.valueOf(3), errors.get(0));
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("版本 1.3", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
        DownloadInfo saved = new TaskStore(app).loadAll().get(0);
        assertEquals(100000, saved.getDownloadedBytes());
        assertEquals(256 * 1024, saved.getTotalBytes());
        // Another download that finishes while the broken one stays listed before it is told once.
        DownloadRequest other = new DownloadRequest(Uri.parse(server.getUrl() + "/download/app-1.2.apk"));
        other.setDestinationInExternalPublicDir("Download", "other.apk");
        ShadowStatFs.registerStats(new File(apk.getParentFile(), "other.apk"), 100000, 50000, 50000);
        service.getDownloader().enqueue(other);
        assertNotNull(await(() -> completed.isEmpty() ? null : true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, completed.size());
        completed.clear();

        // The service comes up again and picks the task up from its database.
        service.onDestroy();
        DownloadService again = Robolectric.setupService(DownloadService.class);
        again.getDownloader().startAll();
        assertNotNull(await(() -> completed.isEmpty() ? null : true));
        assertEquals(apk.getAbsolutePath(), completed.get(0));
        assertArrayEquals(expectedApk("1.3"), Files.readAllBytes(apk.toPath()));
        assertTrue(new TaskStore(app).loadAll().isEmpty());
        // The finished download stays in the notification bar.
        assertNotNull(await(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().stream().anyMatch(n -> app.getString(R.string.complete_download, "solmero.apk")
                .equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT))))));
    }
}
