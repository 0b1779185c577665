package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks run-time permissions and asks for the missing ones; the answer reaches the activity's
 * onRequestPermissionsResult with the given request code.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 101;
    public static final int CAMERA_REQUEST_CODE = 102;

    public static boolean checkPermission(Context context, String permission, int requestCode) {
        return checkPermissions(context, new String[] {permission}, requestCode);
    }

    /**
     * True when all are granted. Otherwise the missing ones are asked for, when the context is an
     * activity, and false is returned.
     */
    public static boolean checkPermissions(Context context, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), requestCode);
        }
        return false;
    }
}
