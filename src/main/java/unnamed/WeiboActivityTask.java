/*
 * Wraps a WeiboReqActivity in a Runnable so that WeiboReqActivity.fetchIcon(activity) runs
 * wherever the Runnable is posted or executed.
 */
package unnamed;

import com.solmero.android.share.WeiboReqActivity;

public final class WeiboActivityTask implements Runnable {

    private final WeiboReqActivity activity;

    private WeiboActivityTask(final WeiboReqActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(final WeiboReqActivity activity) {
        return new WeiboActivityTask(activity);
    }

    @Override
    public void run() {
        WeiboReqActivity.fetchIcon(activity);
    }
}
