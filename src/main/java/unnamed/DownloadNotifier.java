/*
 * Drives one status-bar notification per download task, keyed by the task's string id. start
 * creates, posts and stores a builder; updateProgress, complete and fail reuse that stored builder
 * and re-post under the same id, so they show nothing unless start ran first for that id. complete
 * and cancel drop the builder, and later updates for that id are ignored. Notification ids come
 * from a static counter, so they stay distinct across every instance in the process.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import android.support.v4.app.NotificationCompat;

import com.solmero.android.downloader.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统通知栏状态变更控制类
 */
public class DownloadNotifier {
    /** 上下文对象 */
    private Context context;
    /** 系统通知栏控制对象 */
    private NotificationManager notificationManager;
    /** 通知构建器 */
    private Map<String, NotificationCompat.Builder> builders = null;
    /** 通知栏ID映射下载器id */
    private Map<String, Integer> notificationIds = null;
    /** 基本的通知ID */
    private static int baseNotificationId = 10010;

    /**
     * 构造方法
     * @param context 上下文对象
     */
    public DownloadNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        builders = new HashMap<String, NotificationCompat.Builder>();
        notificationIds = new HashMap<String, Integer>();
    }

    /**
     * 开始下载操作通知更新
     * @param task 下载器
     */
    public void start(DownloadInfo task) {
        // A second start for an id that already has a builder is ignored, so the first
        // notification and its timestamp are kept.
        if (!builders.containsKey(task.getId())) {
            // Starts as an indeterminate bar with max 100 until the first updateProgress; ongoing
            // and not auto-cancel, so it can't be swiped away while downloading.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentTitle(task.getNotificationTitle()).setContentText(task.getNotificationDesc())
                    .setSubText(context.getString(R.string.start_download, task.getFileName()))
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setWhen(System.currentTimeMillis())
                    .setProgress(100, 0, true)
                    .setOngoing(true)
                    .setAutoCancel(false);

            notificationManager.notify(getNotificationId(task.getId()), builder.build());
            // The map entry is what lets the later update methods find this notification.
            builders.put(task.getId(), builder);
        }
    }

    /**
     * 取消下载操作通知更新
     * @param tag 下载器id
     */
    public void cancel(String tag) {
        // Exceptions from cancelling are swallowed.
        try {
            // Looks up, or for an unseen tag allocates, the id before cancelling, so cancelling an
            // unknown tag uses up a counter value.
            notificationManager.cancel(getNotificationId(tag));
            builders.remove(tag);
        } catch (Exception e) {
        }
    }

    /**
     * 下载进度更新通知
     * @param tag 下载器id
     * @param progress 下载进度
     */
    public void updateProgress(String tag, int progress) {
        NotificationCompat.Builder builder = builders.get(tag);
        if (builder != null) {
            // progress is a percentage against the fixed max of 100; switching to determinate
            // replaces the spinning bar set by start.
            builder.setProgress(100, progress, false);
            builder.setOngoing(true);
            notificationManager.notify(getNotificationId(tag), builder.build());
        }
    }

    /**
     * 下载成功通知
     * @param tag 下载器id
     * @param displayName 下载的文件名
     */
    public void complete(String tag, String displayName) {
        NotificationCompat.Builder builder = builders.get(tag);
        if (builder != null) {
            builder.setSubText(context.getString(R.string.complete_download, displayName));
            builder.setOngoing(false);
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
            notificationManager.notify(getNotificationId(tag), builder.build());
        }
        // Removed whether or not a builder existed, so later updateProgress or fail calls for this
        // id post nothing; the notification itself stays, now dismissible.
        builders.remove(tag);
    }

    /**
     * 下载失败通知
     * @param tag 下载器id
     */
    public void fail(String tag) {
        // Unlike complete, the builder stays in the map, so a later updateProgress would turn this
        // back into an ongoing progress bar.
        NotificationCompat.Builder builder = builders.get(tag);
        if (builder != null) {
            builder.setSubText(context.getString(R.string.download_error));
            builder.setOngoing(false);
            notificationManager.notify(getNotificationId(tag), builder.build());
        }
    }

    /**
     * 得到下载器绑定的通知Id
     * @param tag 下载器的id
     * @return 通知id
     */
    public int getNotificationId(String tag) {
        // Ids are assigned lazily: the first call for a tag increments the counter and records it,
        // later calls return the same value. Example: with the counter at 10010, tags "a" then "b"
        // get 10011 and 10012, and "a" again gets 10011. Mappings are never removed, not even by
        // cancel.
        int id;
        if (notificationIds.containsKey(tag)) {
            id = notificationIds.get(tag);
        } else {
            baseNotificationId++;
            notificationIds.put(tag, baseNotificationId);
            id = baseNotificationId;
        }
        return id;
    }
}
