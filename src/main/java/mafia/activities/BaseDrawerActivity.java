/*
 * Drawer activity base that lets code in the same app end its loading state through a local
 * broadcast and reports page visibility to PageTracker. onCreate gets the LocalBroadcastManager
 * and registers a receiver for the finishLoading action that calls finishLoading, and onDestroy
 * unregisters it. initContent binds the page under pageTag, and onPause and onResume pass the
 * change on to PageTracker.
 */
package mafia.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.hero.DrawerActivity;

import unnamed.PageTracker;

public abstract class BaseDrawerActivity extends DrawerActivity {

    private BroadcastReceiver finishReceiver;
    private LocalBroadcastManager broadcastManager;

    /**
     * Registers only when both the receiver and the manager exist, yet always returns the
     * receiver, so it must be called after onCreate sets broadcastManager or the receiver comes
     * back unregistered.
     */
    protected BroadcastReceiver registerLocalReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (!(receiver == null || this.broadcastManager == null)) {
            this.broadcastManager.registerReceiver(receiver, intentFilter);
        }
        return receiver;
    }

    protected void unregisterLocalReceiver(BroadcastReceiver receiver) {
        if (!(receiver == null || this.broadcastManager == null)) {
            this.broadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    protected void initContent() {
        super.initContent();
        PageTracker.bind(this, pageTag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
        this.finishReceiver = registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BaseDrawerActivity.this.finishLoading();
            }
        }, new IntentFilter("finishLoading"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLocalReceiver(this.finishReceiver);
        this.finishReceiver = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.pause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.resume(this);
    }
}
