// Stand-in for the Umeng push SDK (com.umeng.message), which can't be had here: where the push channel hands in a message (MESSAGE, its JSON under "body") and where a
// notification's tap returns (CLICK).
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengMessageReceiver extends BroadcastReceiver {
    public static final String MESSAGE = "com.umeng.message.action.MESSAGE";
    public static final String CLICK = "com.umeng.message.action.CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        UMessage message;
        try {
            message = new UMessage(new JSONObject(intent.getStringExtra("body")));
        } catch (JSONException | NullPointerException e) {
            return;
        }
        PushAgent agent = PushAgent.getInstance(context);
        if (MESSAGE.equals(intent.getAction())) {
            agent.showNotification(message);
        } else if (CLICK.equals(intent.getAction())) {
            agent.getNotificationClickHandler().handleMessage(context, message);
        }
    }
}
