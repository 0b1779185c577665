package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import rx.functions.Action1;

/**
 * Asks for a runtime permission and tells the callback whether it is granted.
 */
public class PermissionHelper {
    private static final String TAG = "unnamed.PermissionHelper";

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
