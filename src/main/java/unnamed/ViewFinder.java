/*
 * Looks up a view in an activity, cast to the caller's type.
 */
package unnamed;

import android.app.Activity;

public class ViewFinder {

    public static <T> T findView(Activity rootActivity, int viewId) {
        return (T) rootActivity.findViewById(viewId);
    }

}
