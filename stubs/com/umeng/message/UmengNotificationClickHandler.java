// Stand-in for the Umeng push SDK (com.umeng.message), which can't be had here: what a tap on a pushed notification does.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage message) {
        Intent intent = null;
        if ("go_custom".equals(message.after_open)) {
            dealWithCustomAction(context, message);
        } else if ("go_url".equals(message.after_open)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.url));
        } else if ("go_activity".equals(message.after_open)) {
            intent = new Intent().setClassName(context, message.activity);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void dealWithCustomAction(Context context, UMessage message) {
    }
}
