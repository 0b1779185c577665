/*
 * Stand-in for the BQS device-risk SDK, which is not served. The real client gathers device data
 * and gets a token for it from its service; here the token is a digest of the app id and the
 * device data that the parameters and the granted permissions allow (device id, last known
 * location), worked out on a worker thread and reported on the main thread.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class BqsClient {
    private static Thread worker;

    public static String[] getRuntimePermissions(boolean location, boolean contacts, boolean callLog, boolean sms) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        if (location) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (contacts) {
            permissions.add(Manifest.permission.READ_CONTACTS);
        }
        if (callLog) {
            permissions.add(Manifest.permission.READ_CALL_LOG);
        }
        if (sms) {
            permissions.add(Manifest.permission.READ_SMS);
        }
        return permissions.toArray(new String[0]);
    }

    public static synchronized void init(final Activity activity, final BqsParams params, final BqsInitListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(params.appId)) {
            main.post(() -> listener.onFailure("INVALID_PARAMS", "no app id"));
            return;
        }
        final Context context = activity.getApplicationContext();
        worker = new Thread(() -> {
            StringBuilder data = new StringBuilder(params.appId).append('|')
                    .append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            if (params.gatherGps && granted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Location location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    data.append('|').append(location.getLatitude()).append(',').append(location.getLongitude());
                }
            }
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.toString().getBytes(StandardCharsets.UTF_8));
                StringBuilder token = new StringBuilder();
                for (byte b : digest) {
                    token.append(String.format("%02x", b));
                }
                main.post(() -> listener.onSuccess(token.toString()));
            } catch (Exception e) {
                main.post(() -> listener.onFailure("ERROR", String.valueOf(e.getMessage())));
            }
        }, "bqs");
        worker.start();
    }

    public static synchronized void destroy() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    private static boolean granted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
