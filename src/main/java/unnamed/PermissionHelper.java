package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Checks run-time permissions and asks for the missing ones; the answer reaches the activity's
 * onRequestPermissionsResult with the given request code, or, with requestPermission, a callback.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 101;
    public static final int CAMERA_REQUEST_CODE = 102;
    private static final String TAG = "unnamed.PermissionHelper";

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

    /**
     * A granted permission answers at once; otherwise the user is asked (through a headless
     * fragment of the activity). Outside a FragmentActivity a missing permission answers false.
     */
    public static void requestPermission(Context context, String permission, Action1<Boolean> callback) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.call(true);
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            callback.call(false);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
            .add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(new String[] {permission}, 1);
    }

    public static class RequestFragment extends Fragment {
        Action1<Boolean> callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                callback.call(granted);
            }
        }
    }
}
