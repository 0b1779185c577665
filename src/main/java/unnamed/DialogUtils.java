/*
 * Creates a non-cancelable loading dialog tied to an activity and dismisses dialogs, in both cases
 * acting only while the owning activity is set and not finishing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import com.growingio.android.sdk.agent.VdsAgent;

public class DialogUtils {

    public static Dialog createDialog(final Activity ownerActivity, String title) {
        final LoadingDialog loadingDialog = new LoadingDialog(ownerActivity);

        // Setting the owner first lets the isFinishing check below, and later dismissSafely, find
        // the activity.
        loadingDialog.setOwnerActivity(ownerActivity);

        loadingDialog.setTitle(title);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        final Activity dialogOwnerActivity = loadingDialog.getOwnerActivity();
        if (dialogOwnerActivity != null && !dialogOwnerActivity.isFinishing()) {
            VdsAgent.showDialog(loadingDialog);
        }

        return loadingDialog;
    }

    public static void dismissSafely(Dialog dialog) {
        final Activity ownerActivity = dialog.getOwnerActivity();
        if (ownerActivity != null && !ownerActivity.isFinishing()) {
            dialog.dismiss();
        }
    }

}
