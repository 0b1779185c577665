/*
 * Packages a WeixinShareActivity with a title, share type, description, icon URL and link into a
 * Runnable whose run calls WeixinShareActivity.onIconUrlLoaded with them. Unlike
 * WeixinBitmapShareTask it carries the title and no Bitmap; all values are final and set once
 * through the private constructor via create.
 */
package unnamed;

import com.solmero.android.share.WeixinShareActivity;

public final class WeixinShareTask implements Runnable {

    private final WeixinShareActivity activity;

    private final String title;

    private final int shareType;

    private final String description;

    private final String iconUrl;

    private final String link;

    private WeixinShareTask(final WeixinShareActivity activity, final String title, final int shareType, final String description, final String iconUrl, final String link) {
        this.activity = activity;
        this.title = title;
        this.shareType = shareType;
        this.description = description;
        this.iconUrl = iconUrl;
        this.link = link;
    }

    public static Runnable create(final WeixinShareActivity activity, final String title, final int shareType, final String description, final String iconUrl, final String link) {
        return new WeixinShareTask(activity, title, shareType, description, iconUrl, link);
    }

    @Override
    public void run() {
        WeixinShareActivity.onIconUrlLoaded(activity, title, shareType, description, iconUrl, link);
    }
}
