/*
 * Shares one LoadingDialog per activity and counts shows against hides, dismissing the dialog only
 * once every show is matched.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class LoadingDialogManager {

	/**
	 * Static and keyed weakly by activity, so all managers for one activity share a dialog. A new
	 * dialog is built if the weak dialog reference was cleared.
	 */
	private static WeakHashMap<Activity, WeakReference<LoadingDialog>> dialogCache = new WeakHashMap<Activity, WeakReference<LoadingDialog>>();
	private Activity activity;

	public LoadingDialogManager(Activity activity){
		this.activity = activity;
    }

	private LoadingDialog getDialog(){
		WeakReference<LoadingDialog> ref = dialogCache.get(activity);
		LoadingDialog dialog = ref == null ? null : ref.get();
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
			dialogCache.put(activity, new WeakReference<LoadingDialog>(dialog));
        }
		return dialog;
    }

	public void show(boolean cancellable) {
		LoadingDialog dialog = getDialog();
		dialog.setCancelable(cancellable);
		if (!activity.isFinishing() && !dialog.isShowing()) {
			dialog.show();
        }
		dialog.requestCount++;
    }

	public void hide(boolean force) {
		LoadingDialog dialog = getDialog();
		dialog.requestCount--;
		// Two shows and one hide leave the count at 1 and the dialog open; the next hide brings it
		// to 0 and dismisses. force resets the count to 0.
		if (force || dialog.requestCount < 0) {
			dialog.requestCount = 0;
        }
		if (dialog.requestCount == 0 && dialog.isShowing()) {
			dialog.dismiss();
        }
    }

}
