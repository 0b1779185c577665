/*
 * Packages a WeixinShareActivity, a loaded Bitmap and the share arguments into a Runnable, so the
 * handoff to WeixinShareActivity.onBitmapLoaded can be scheduled on another thread or queue. Every
 * field is final and set once through create, and run passes them through unchanged in the same
 * order.
 */
package unnamed;

import android.graphics.Bitmap;

import com.solmero.android.share.WeixinShareActivity;

public final class WeixinBitmapShareTask implements Runnable {

    private final WeixinShareActivity activity;

    private final Bitmap bitmap;

    /**
     * Passed through as given; this class does not check the value.
     */
    private final int shareType;

    private final String description;

    private final String iconUrl;

    private final String link;

    private WeixinBitmapShareTask(final WeixinShareActivity activity, final Bitmap bitmap, final int shareType, final String description, final String iconUrl, final String link) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.shareType = shareType;
        this.description = description;
        this.iconUrl = iconUrl;
        this.link = link;
    }

    public static Runnable create(final WeixinShareActivity activity, final Bitmap bitmap, final int shareType, final String description, final String iconUrl, final String link) {
        return new WeixinBitmapShareTask(activity, bitmap, shareType, description, iconUrl, link);
    }

    @Override
    public void run() {
        WeixinShareActivity.onBitmapLoaded(activity, bitmap, shareType, description, iconUrl, link);
    }
}
