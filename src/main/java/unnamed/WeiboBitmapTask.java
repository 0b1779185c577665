/*
 * Carries a WeiboReqActivity and a Bitmap in a Runnable; running it passes both to
 * WeiboReqActivity.onIconFetched, so the call happens on whatever thread or queue runs the task.
 */
package unnamed;

import android.graphics.Bitmap;

import com.solmero.android.share.WeiboReqActivity;

public final class WeiboBitmapTask implements Runnable {

    private final WeiboReqActivity activity;

    private final Bitmap bitmap;

    private WeiboBitmapTask(final WeiboReqActivity activity, final Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    public static Runnable create(final WeiboReqActivity activity, final Bitmap bitmap) {
        return new WeiboBitmapTask(activity, bitmap);
    }

    @Override
    public void run() {
        WeiboReqActivity.onIconFetched(activity, bitmap);
    }
}
