package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: checks one, and asks for it when an activity is at hand.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 1001;

    /**
     * True when granted; otherwise asks for it (from an activity) and returns false.
     */
    public static boolean checkPermission(Context context, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[] {permission}, requestCode);
        }
        return false;
    }
}
