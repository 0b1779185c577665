/*
 * Starts each sharing path with an Intent: the default, Weibo, QQ and Weixin share screens all
 * receive the same four extras, title, description, icon_url and link, and a boolean extra selects
 * the QQ Zone or Weixin timeline variant of the same screen. SMS and clipboard are handled here
 * directly with platform services. Methods taking an Activity start the screen from that activity;
 * the others accept any Context.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solmero.android.share.QQShareActivity;
import com.solmero.android.share.R;
import com.solmero.android.share.ShareDefaultActivity;
import com.solmero.android.share.WeiboReqActivity;
import com.solmero.android.share.WeixinShareActivity;

/**
 * 分享操作的相关的工具类
 */
public class ShareUtils {

    public static void shareToDefault(Activity activity, String title, String description, String iconUrl, String url) {
        // The keys title, description, icon_url and link are repeated in every screen-starting
        // method of this class, so renaming one means renaming it in all of them.
        Intent intent = new Intent(activity, ShareDefaultActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("icon_url", iconUrl);
        intent.putExtra("link", url);
        activity.startActivity(intent);
    }

    public static void sendSms(Context context, String title, String url) {
        // The smsto: scheme with no number opens a messaging app with an empty recipient; the body
        // joins the two values, so title "Sale" and url "X" give "Sale: X".
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", title + ": " + url);
        context.startActivity(intent);
    }

    public static void shareToWeibo(Activity activity, String title, String description, String iconUrl, String url) {
        Intent intent = new Intent(activity, WeiboReqActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("icon_url", iconUrl);
        intent.putExtra("link", url);
        activity.startActivity(intent);
    }

    public static boolean copyLink(Context context, String title, String url) {
        // Replaces the clipboard's primary clip with a plain-text clip labelled url that holds
        // only the url, then shows a toast; the method returns true whenever it completes.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("url", url);
        // Set the clipboard's primary clip.
        cm.setPrimaryClip(clip);
        ToastUtils.showFormatted(context, R.string.drshare_settingShare_linkCopied);
        return true;
    }

    public static void shareToQQ(Activity activity, String title, String description, String iconUrl, String url) {
        Intent intent = new Intent(activity, QQShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("icon_url", iconUrl);
        intent.putExtra("link", url);
        activity.startActivity(intent);
    }

    /**
     * Starts the same screen as shareToQQ; the only difference is the qq_zone extra set to true.
     */
    public static void shareToQQZone(Activity activity, String title, String description, String iconUrl, String url) {
        Intent intent = new Intent(activity, QQShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("icon_url", iconUrl);
        intent.putExtra("link", url);
        intent.putExtra("qq_zone", true);
        activity.startActivity(intent);
    }

    /**
     * Differs from shareToWeixin only by the weixin_zone extra set to true.
     */
    public static void shareToWeixinTimeline(Activity activity, String title, String description, String iconUrl, String url) {
        Intent intent = new Intent(activity, WeixinShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("icon_url", iconUrl);
        intent.putExtra("link", url);
        intent.putExtra("weixin_zone", true);
        activity.startActivity(intent);
    }

    public static void shareToWeixin(Activity activity, String title, String description, String iconUrl, String url) {
        Intent intent = new Intent(activity, WeixinShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("icon_url", iconUrl);
        intent.putExtra("link", url);
        activity.startActivity(intent);
    }

}
