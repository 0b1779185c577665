/*
 * Runs the app update flow as a lazily created singleton. checkUpgrade fetches UpgradeInfo with
 * Retrofit, stores it in UpgradeInfoHolder and shows an UpgradeDialog when needsUpgrade agrees;
 * tapping upgrade binds the download service, whose connection callback passes message 10001 to
 * this handler, which marks the service bound and calls startUpgrade. startUpgrade installs an APK
 * already downloaded for the same version, or starts a new download and waits for a completion
 * broadcast to install it. release undoes the receiver, binding and request and drops the
 * singleton.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.upgrade.R;
import com.solmero.android.upgrade.content.UpgradeInfo;
import com.solmero.android.upgrade.controller.UpgradeRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * App升级的更新操作
 */
public class UpgradeManager {

    /**
     * 单例
     */
    private static UpgradeManager instance;

    /**
     * 用于网络请求服务对象
     */
    private static Retrofit retrofit;

    /**
     * 检查更新操作
     */
    private Call<ContentWrapper<UpgradeInfo>> upgradeCall;

    /**
     * 广播接收者操作
     */
    private BroadcastReceiver downloadReceiver;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 下载ID
     */
    private String downloadId;

    /**
     * 正在下载的版本号
     */
    private int downloadVersionCode;

    /**
     * 下载服务是否已连接
     */
    private boolean downloadServiceBound;

    /**
     * 处理消息操作
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
           // 10001 is the what value UpgradeUtils sends from onServiceConnected, which calls
           // handleMessage directly, so this runs on that callback's thread rather than through
           // the message queue.
           switch (msg.what) {
               // 下载服务已连接，开始升级
               case 10001:
                   downloadServiceBound = true;
                   startUpgrade();
                   break;
           }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取Instance实例对象
     * @return UpgradeManager
     */
    public static UpgradeManager getInstance() {
        // The first call also fetches the Retrofit instance; release sets both back to null, so
        // the next call builds a fresh manager and fetches Retrofit again.
        if (instance == null) {
            instance = new UpgradeManager();
            retrofit = NetworkManager.getRetrofit();
        }
        return instance;
    }

    /**
     * 创建对应的Dialog操作
     * @param context
     * @param upgradeInfo
     */
    private void showUpgradeDialog(final Context context, UpgradeInfo upgradeInfo) {
        // The decision reads UpgradeInfoHolder rather than the upgradeInfo argument, so onResponse
        // must store the info before calling this.
        if (needsUpgrade(context)) {
            new UpgradeDialog(context, upgradeInfo, new UpgradeDialog.UpgradeDialogListener() {
                @Override
                public void onUpgrade() {
                    UpgradeUtils.bindDownloadService(context);
                }
                @Override
                public void onCancel() {
                }
            }).show();
        }
    }

    /**
     * 开始下载对应的对应的操作信息
     */
    private void startUpgrade() {
        final UpgradeInfo upgradeInfo = UpgradeInfoHolder.getUpgradeInfo();
        if (this.context != null && upgradeInfo != null) {
            // 之前已下载的是同一个版本，则直接安装
            if (UpgradeUtils.getSavedVersionCode() == upgradeInfo.getUpperVersion()) {
                try {
                    if (UpgradeUtils.installApk(this.context)) {
                        return;
                    }
                    // The stored APK did not pass installApk's checks, so the saved code is reset
                    // to 0 and execution falls through to a fresh download.
                    UpgradeUtils.saveVersionCode(0);
                } catch (Exception ex) {
                    CommonDialog.showMessage(this.context, this.context.getResources().getString(R.string.drupgrade_unableAutoUpdateManual));
                    return;
                }
            }
            // downloadApk returns null when external storage is missing, the download service is
            // not connected, or enqueueing throws.
            downloadId = UpgradeUtils.downloadApk(upgradeInfo.getLink(), upgradeInfo.getCurrentVersion());
            if (downloadId == null) {
                CommonDialog.showMessage(this.context, this.context.getResources().getString(R.string.drupgrade_updateUnknownError));
            } else {
                ToastUtils.show(this.context, this.context.getString(R.string.drupgrade_waitForDownload));
                downloadVersionCode = upgradeInfo.getUpperVersion();
                // The receiver is registered once per manager and reused; it compares each
                // broadcast's id with the latest downloadId, so broadcasts for other downloads are
                // ignored.
                if (downloadReceiver == null) {
                    downloadReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String onlyOneId = intent.getStringExtra("extra_download_id");
                            if (onlyOneId.equals(downloadId)) {
                                try {
                                    if (UpgradeUtils.installApk(context)) {
                                        // Saving the version makes the next startUpgrade for the
                                        // same upper version install this file instead of
                                        // downloading again.
                                        UpgradeUtils.saveVersionCode(downloadVersionCode);
                                    } else {
                                        CommonDialog.showMessage(context, context.getResources().getString(R.string.drupgrade_unableInstallManual));
                                    }
                                } catch (Exception ex) {
                                    CommonDialog.showMessage(context, context.getResources().getString(R.string.drupgrade_unknownInstallError));
                                }
                            }
                        }
                    };
                    this.context.registerReceiver(downloadReceiver, new IntentFilter("com.solmero.downloader.intent.action.DOWNLOAD_COMPLETE"));
                }
            }
        }
    }

    /**
     * 检查更新操作
     * @param context
     * @param versionCode
     * @param osName
     */
    public void checkUpgrade(final Context context, final String versionCode, final String osName) {
        // The context is kept for startUpgrade, which runs later from the service callback and
        // does nothing while it is null.
        this.context = context;
        upgradeCall = retrofit.create(UpgradeRequest.class).getUpgradeInfo(versionCode, osName);
        upgradeCall.enqueue(new Callback<ContentWrapper<UpgradeInfo>>() {

            @Override
            public void onFailure(Call<ContentWrapper<UpgradeInfo>> call, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ContentWrapper<UpgradeInfo>> call, Response<ContentWrapper<UpgradeInfo>> response) {
                // Responses without a body or content are ignored, leaving any earlier UpgradeInfo
                // in the holder.
                if (response != null && response.body() != null && null != response.body().getContent()) {
                    UpgradeInfoHolder.setUpgradeInfo(response.body().getContent());
                    showUpgradeDialog(context, response.body().getContent());
                }
            }
        });
    }

    /**
     * 判断是否需要进行自动升级操作
     * @param context
     * @return boolean
     */
    public boolean needsUpgrade(Context context) {
        UpgradeInfo upgradeInfo = UpgradeInfoHolder.getUpgradeInfo();
        // All three must hold: info present, installed code below the upper version, and that
        // version not skipped. Installed 10 with upper 12 needs an upgrade unless skipVersion is
        // 12; the default 0 skips nothing.
        return upgradeInfo != null
                && AppConfig.getVersionCode(context) < upgradeInfo.getUpperVersion()
                && PreferenceStore.getDefaultPreferences().getInt("skipVersion", 0) != upgradeInfo.getUpperVersion();
    }

    /**
     * 获取handler信息
     * @return Handler
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * 释放对应的操作信息
     * @param context context
     */
    public void release(Context context){
        // The receiver and binding are undone only if present; clearing instance and retrofit
        // makes getInstance start over with a new manager.
        if(downloadReceiver!=null){
            context.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        if(downloadServiceBound){
            UpgradeUtils.unbindDownloadService(context);
            downloadServiceBound = false;
        }
        if(upgradeCall.isExecuted() && !upgradeCall.isCanceled()){
            upgradeCall.cancel();
        }
        instance = null;
        retrofit = null;
        this.context = null;
    }

}
