/*
 * Bound service that owns one DownloadManager on the application context and restarts all
 * downloads when a network comes back. onCreate builds the manager and registers a connectivity
 * receiver that calls startAll whenever mobile or Wi-Fi reports connected. Clients bind and reach
 * the manager through LocalBinder.getService().getDownloader(). onDestroy stops all downloads and
 * unregisters the receiver, nulling both fields.
 */
package com.solmero.android.downloader;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import unnamed.DownloadManager;

public class DownloadService extends Service {
    private final LocalBinder binder = new LocalBinder();
    private NetworkChangeReceiver networkReceiver;
    private DownloadManager downloader;

    public DownloadManager getDownloader() {
        return downloader;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloader = new DownloadManager(getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The downloader is stopped and nulled before the receiver is unregistered, so a broadcast
        // arriving in between hits the null check and does nothing.
        if (downloader != null) {
            downloader.stopAll();
            downloader = null;
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Rebuilds the manager if the field is null, so after a start command a manager is always
        // in place.
        if (downloader == null) {
            downloader = new DownloadManager(getApplicationContext());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Either network being connected is enough; a loss of connectivity triggers nothing
            // here, so downloads are not paused by this receiver.
            if (((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected()))
                    && downloader != null) {
                downloader.startAll();
            }
        }
    }

    /**
     * Returned by onBind; gives in-process clients the service instance itself.
     */
    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }
}
