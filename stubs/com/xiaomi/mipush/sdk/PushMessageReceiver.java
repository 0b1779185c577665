// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which can't be had here.
// A message arrives as the broadcast MESSAGE (extras title, description, and the target: intent_uri
// for a screen, web_uri for a page) and becomes a notification; its tap opens the target, or the
// app when the message names none.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URISyntaxException;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String MESSAGE = "com.xiaomi.mipush.action.MESSAGE";
    private static int notificationId;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!MESSAGE.equals(intent.getAction())) {
            return;
        }
        Intent target;
        try {
            target = target(context, intent);
        } catch (URISyntaxException e) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("mipush", "push", NotificationManager.IMPORTANCE_DEFAULT));
        int id = ++notificationId;
        Notification.Builder builder = new Notification.Builder(context, "mipush")
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.stat_notify_chat)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("description"))
                .setAutoCancel(true);
        if (target != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id,
                    target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }

    private static Intent target(Context context, Intent message) throws URISyntaxException {
        String intentUri = message.getStringExtra("intent_uri");
        if (!TextUtils.isEmpty(intentUri)) {
            return Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
        }
        String webUri = message.getStringExtra("web_uri");
        if (!TextUtils.isEmpty(webUri)) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(webUri));
        }
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
}
