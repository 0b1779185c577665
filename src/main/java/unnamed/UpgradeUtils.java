/*
 * Supplies the file, service and preference steps behind UpgradeManager's update flow. The APK
 * goes to solmero.apk in the public Download directory, and getApkFile, downloadApk and installApk
 * all use that path. bindDownloadService starts and binds the download service; its connection
 * stores the downloader and signals UpgradeManager, after which downloadApk can enqueue.
 * installApk launches the system installer only for a file whose package name and signatures equal
 * the running app's, and the saved version code in the upgrade preferences records which version
 * the file was downloaded for.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.solmero.android.common.AppContext;
import com.solmero.android.downloader.DownloadService;
import com.solmero.android.upgrade.R;

import java.io.File;
import java.util.Arrays;

/**
 * App升级更新操作的相关工具类
 */
public class UpgradeUtils {

    /**
     * Null until the download service connects; downloadApk returns null while it is null.
     */
    private static DownloadManager downloadManager;

    private static NotificationManager notificationManager;

    /**
     * Holds the id of the latest enqueued download, replaced by each downloadApk call.
     */
    private static String downloadId;

    private static boolean notificationVisible = true;

    /**
     * 获取保存的已下载版本号
     * @return int
     */
    public static int getSavedVersionCode() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences("upgrade", Context.MODE_PRIVATE);
        // Zero means no version recorded; UpgradeManager compares this with the upper version to
        // decide whether the file on disk can be installed directly.
        return sp.getInt("versionCode", 0);
    }

     /** 获取APK文件 */    
    private static File getApkFile() {
        File apkFile = null;
        // Without mounted external storage there is no place for the APK, and callers get null.
        boolean hasSdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(hasSdcard) {
            File saveDir = Environment.getExternalStoragePublicDirectory("Download");
            if(!saveDir.exists()){
                saveDir.mkdirs();    
            }
            else if(!saveDir.isDirectory()){
                // A plain file with the directory's name is deleted so the directory can be
                // created in its place.
                saveDir.delete();
                saveDir.mkdirs();
            }
            apkFile = new File(saveDir, "solmero.apk");
        }
        return apkFile;
    }

    /**
     * 为自动更新下载APK文件
     *
     * @param link 下载地址
     * @param version 版本号
     */
    public static String downloadApk(final String link, final String version) {
        File apkFile = getApkFile();
        if (apkFile == null) {
            return null;
        }
        // An older APK at the same path is removed first so the new download writes a fresh file
        // there.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        try {
            DownloadRequest request = new DownloadRequest(Uri.parse(link));
            // Must match the directory and name in getApkFile, since installApk finds the
            // downloaded file only through that method.
            request.setDestinationInExternalPublicDir("Download", "solmero.apk");
            // The description appends the version text directly to the resource string.
            request.setNotification(notificationVisible,
                    AppContext.getContext().getString(R.string.drupgrade_notification_title),
                    AppContext.getContext().getString(R.string.drupgrade_notification_desc) + version);
            if (downloadManager != null) {
                downloadId = downloadManager.enqueue(request);
                // The listener only logs; completion is handled by UpgradeManager's broadcast
                // receiver, not here.
                downloadManager.setTaskListener(downloadId, new EmptyDownloadListener() {
                    @Override
                    public void onStart(DownloadInfo task) {
                        AppLogger.i("Download",":onStart:"+task.toString());
                    }
                    @Override
                    public void onError(DownloadInfo task, int errorCode) {
                        AppLogger.i("Download",":onError:"+errorCode);
                    }
                    @Override
                    public void onProgress(DownloadInfo task) {
                        AppLogger.i("Download",":onProgress:"+task.getProgress());
                    }
                    @Override
                    public void onStop(DownloadInfo task) {
                        AppLogger.i("Download",":onStop:"+task.toString());
                    }
                    @Override
                    public void onComplete(DownloadInfo task) {
                        AppLogger.i("Download", ":onSuccess:" + task.toString());
                    }
                });
                return downloadId;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 保存下载的版本号
     *
     * @param versionCode
     */
    public static void saveVersionCode(int versionCode) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences("upgrade", Context.MODE_PRIVATE);
        sp.edit().putInt("versionCode", versionCode).apply();
    }

    /**
     * service connection的对象
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The downloader is stored before the message is sent because startUpgrade, reached
            // synchronously through handleMessage, calls downloadApk, which needs it.
            downloadManager = ((DownloadService.LocalBinder)service).getService().getDownloader();
            Message msg = new Message();
            msg.what = 10001;
            UpgradeManager.getInstance().getHandler().handleMessage(msg);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.d("UpgradeUtils","service disconnected!");
        }
    };

    /**
     * 绑定Download service;
     * 绑定之后需要触发serviceConnection,将Message返回至UpgradeManager中startUpgrade()开始下载最新版本。
     * @param context context
     */
    public static void bindDownloadService(final Context context) {
        Intent serviceIntent = new Intent(context, DownloadService.class);
        // Starting the service as well as binding keeps it running after unbindDownloadService, so
        // a download in progress can continue.
        context.startService(serviceIntent);
        context.bindService(
                new Intent(context, DownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 解绑Download service
     * @param context context
     */
    public static void unbindDownloadService(final Context context) {
        context.unbindService(serviceConnection);
    }

    /**
     * 安装APK文件
     * @param context
     * @return boolean
     */
    public static boolean installApk(Context context) {
        File apkFile = getApkFile();
        boolean ableInstall = false;
        if (apkFile != null && apkFile.exists() && hasMatchingSignature(context, apkFile)) {
            try {
                Uri uri;
                // From API 24 a file URI passed to another app throws, so the file is shared
                // through the app's FileProvider under packageName.provider, for example
                // a.b.provider for package a.b, with read permission granted below.
                if (Build.VERSION.SDK_INT >= 24) {
                    String authority = context.getPackageName() + ".provider";
                    uri =  FileProvider.getUriForFile(context, authority, apkFile);
                } else {
                    uri = Uri.fromFile(apkFile);
                }
                // 通过Intent安装APK文件
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE, uri);
                if (Build.VERSION.SDK_INT >= 24) {
                    // 授予目标应用临时读取该URI的权限
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                context.startActivity(intent);
                // True only means the installer screen was started, not that the package was
                // installed.
                ableInstall = true;
            } catch (Exception e) {
                e.printStackTrace();
                ableInstall = false;
            }
        }
        return ableInstall;
    }

    /**
     * 判断APK文件与当前应用的包名及签名是否一致
     * @param context context
     * @param apkFile APK文件
     * @return boolean
     */
    private static boolean hasMatchingSignature(Context context, File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // Rejects unreadable archives, archives without signatures and archives for a
            // different package before any signature comparison.
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so both signature lists must
            // match in count and order.
            return installedInfo.signatures != null && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
