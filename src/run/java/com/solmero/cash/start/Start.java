package com.solmero.cash.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.android.account.login.LoginActivity;
import com.solmero.android.router.IRouterUri;
import com.solmero.android.widgets.MyEditText;
import com.solmero.cash.CashApplication;
import com.solmero.android.router.Router;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.CashServer;
import java.util.List;

/**
 * The start: Robolectric hosts the app as Android would. The Application named in the manifest
 * (CashApplication, not the tests' TestCashApplication) comes up, then the launcher activity, or the component or URI given as the argument (a
 * drm-sdk:// link goes through the app's own Router). The app talks to the server that
 * -Dserver.url names, or to the server stand-in started here. The main looper runs for a while; then the
 * screen's visible texts are printed and the screen is drawn to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", application = CashApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) throws Exception {
        System.setProperty("start.target", args.length > 0 ? args[0] : "");
        if (System.getProperty("server.url", "").isEmpty()) {
            // No server named: the app runs against the server stand-in, started here.
            CashServer server = new CashServer(0, 1800 * 1000);
            server.addUser("13800000000", "secret");
            server.start();
            System.setProperty("server.url", server.getUrl());
            System.out.println("server stand-in " + server.getUrl() + ", user 13800000000 / secret");
        }
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Router.init(app, IRouterUri.class);
        // The device's back camera, played by Robolectric's camera shadow (the QR scanner opens it).
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        AndroidKeyStore.install();
        // The user has allowed what the app asks for.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // As on a device: the external storage is one mounted volume with this machine's space, and
        // the app's services run, so that what the app binds gets connected and what it starts runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (storage.getFreeSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        Map<String, Service> services = new HashMap<>();
        for (ServiceInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class)).create().get();
            services.put(info.name, service);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, info.name), service.onBind(null));
        }
        if (!System.getProperty("start.signin", "").isEmpty()) {
            signIn(System.getProperty("start.signin").split(":", 2));
        }
        Intent intent = intentFor(app, System.getProperty("start.target", ""));
        Activity activity = launch(intent);
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            // The clock moves on as the looper runs, so animations that never end still let it return.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && services.containsKey(service.getComponent().getClassName())) {
                services.get(service.getComponent().getClassName()).onStartCommand(service, 0, 1);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null && activity != null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null) {
                Activity started = launch(next);
                activity = started == null ? activity : started;
            }
        }
        if (activity == null) {
            System.out.println("no activity shown");
            return;
        }
        System.out.println("screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png");
    }

    /** Signs in on the app's own login screen, as the user would, before the screen asked for opens. */
    private static void signIn(String[] account) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((MyEditText) login.findViewById(com.solmero.android.account.R.id.etUsername)).getEditText().setText(account[0]);
        ((MyEditText) login.findViewById(com.solmero.android.account.R.id.etPassword)).getEditText().setText(account[1]);
        login.findViewById(com.solmero.android.account.R.id.btnLogin).performClick();
        for (long end = System.currentTimeMillis() + 10000; !login.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println(login.isFinishing() ? "signed in: " + account[0] : "not signed in: " + account[0]);
    }

    private static Intent intentFor(Application app, String target) {
        if (target.isEmpty()) {
            return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        if (target.startsWith("intent:")) {
            try {
                return Intent.parseUri(target, Intent.URI_INTENT_SCHEME);
            } catch (java.net.URISyntaxException e) {
                throw new IllegalArgumentException(target, e);
            }
        }
        if (!target.contains("://")) {
            return new Intent().setComponent(new ComponentName(app, target));
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        if (!app.getPackageManager().queryIntentActivities(view, 0).isEmpty()) {
            return view;
        }
        // Not a deep link: the router opens it, as the app's own code would.
        Router.openUri(app, target);
        return shadowOf(app).getNextStartedActivity();
    }

    private static Activity launch(Intent intent) throws Exception {
        if (intent == null) {
            return null;
        }
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("nothing handles " + intent);
                return null;
            }
            intent.setClassName(app, found.get(0).activityInfo.name);
        }
        System.out.println("start: " + intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ImageView image = (ImageView) view;
            System.out.println("image: " + image.getDrawable().getIntrinsicWidth() + "x"
                    + image.getDrawable().getIntrinsicHeight());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
