// Stand-in for the Umeng push SDK (com.umeng.message), which can't be had here.
// Registration gives a device token computed from the app key and the device; a message that
// arrives (UmengMessageReceiver, action MESSAGE) becomes a notification whose tap comes back to
// that receiver (action CLICK) and goes to the notification click handler.
package com.umeng.message;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.umeng.message.entity.UMessage;

import java.security.MessageDigest;

public class PushAgent {
    private static PushAgent instance;
    private Context context;
    private String appKey;
    private String appSecret;
    private String registrationId;
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private int notificationId;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Empty in this stub, while Umeng's turns on the SDK's log output.
     */
    public void setDebugMode(boolean debug) {
    }

    public void setAppkeyAndSecret(String key, String secret) {
        appKey = key;
        appSecret = secret;
    }

    public void setResourcePackageName(String packageName) {
    }

    public void setMessageChannel(String channel) {
    }

    @SuppressLint("HardwareIds")
    public void register(IUmengRegisterCallback callback) {
        if (appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            callback.onFailure("-1", "no app key");
            return;
        }
        // Umeng's register gets the device token from its servers and answers later; this stub
        // derives it at once, on the calling thread, from a SHA-1 of the app key and ANDROID_ID,
        // so the secret is ignored apart from having to be non-empty.
        try {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((appKey + ":" + device).getBytes("UTF-8"));
            StringBuilder token = new StringBuilder();
            for (byte b : digest) {
                token.append(String.format("%02x", b));
            }
            registrationId = token.toString();
            callback.onSuccess(registrationId);
        } catch (Exception e) {
            callback.onFailure("-2", String.valueOf(e));
        }
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    void showNotification(UMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("umeng", "push", NotificationManager.IMPORTANCE_DEFAULT));
        Intent click = new Intent(context, UmengMessageReceiver.class).setAction(UmengMessageReceiver.CLICK)
                .putExtra("body", message.raw.toString());
        int id = ++notificationId;
        Notification notification = new Notification.Builder(context, "umeng")
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(id, notification);
    }
}
