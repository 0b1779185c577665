/*
 * Keeps a list of DownloadTask objects keyed by id. At construction it restores persisted tasks
 * from TaskStore, and it runs downloads on one shared thread pool. enqueue either restarts the
 * task already holding an id, or builds a fresh DownloadInfo and starts it. When a task finishes,
 * a shared callback runs on the task's Handler thread, broadcasts the id and file path, and drops
 * the task from the list.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {
    /**
     * Default directory used when a request has no explicit path; it is computed once, when the
     * class loads.
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().toString() + "/Solmero/Download";
    private Context context;
    private ArrayList<DownloadTask> tasks = new ArrayList<>();
    private boolean supportResume = true;
    private ThreadPoolExecutor executor;
    private DownloadTask.CompleteCallback taskListener;

    public DownloadManager(Context context) {
        this.context = context;
        init();
    }

    /**
     * Returns 0 when a task with this id is already listed, otherwise 1. Only in the second case
     * is an existing file at the target path deleted, so a new download never writes into an old
     * file.
     */
    private int canStartTask(String appId, String filename, String path) {
        int len = tasks.size();
        for (int i = 0; i < len; i++) {
            if (tasks.get(i).getId().equals(appId)) {
                return 0;
            }
        }
        File pfile;
        if (path == null) {
            pfile = new File(DOWNLOAD_DIR, filename);
        } else {
            pfile = new File(path);
        }
        if (pfile.exists()) {
            pfile.delete();
        }
        return 1;
    }

    /**
     * Restored tasks are built with isNewTask false, so they are neither saved again nor started;
     * startAll or startTask must start them. Tasks in the old list are stopped before the list is
     * replaced.
     */
    private void reloadTasks(Context context) {
        stopAll();
        tasks = new ArrayList<>();
        TaskStore taskStore = new TaskStore(context);
        ArrayList<DownloadInfo> prevTasks = taskStore.loadAll();
        if (prevTasks.size() > 0) {
            int len = prevTasks.size();
            for (int i = 0; i < len; i++) {
                DownloadInfo t = prevTasks.get(i);
                DownloadTask newTask = new DownloadTask(context, t, executor, supportResume, false);
                newTask.setCallback(taskListener);
                tasks.add(newTask);
            }
        }
    }

    public String enqueue(DownloadRequest request) {
        String id = request.getId();

        int status = canStartTask(id, request.getFileName(), request.getFilePath());

        // For an id already listed, start does nothing while that task's worker exists, so a
        // running download is not duplicated.
        if (status != 1) {
            startTask(id);
            return id;
        } else {
            DownloadInfo task = new DownloadInfo();
            task.setDownloadedBytes(0L);
            task.setTotalBytes(0L);
            task.setId(id);
            task.setFileName(request.getFileName());
            task.setUrl(request.getUrl().toString());
            task.setMd5(request.getMd5());
            task.setShowNotification(request.isShowNotification() ? 1 : 0);
            task.setCheckMd5(request.isCheckMd5());
            task.setNotificationTitle(request.getTitle());
            task.setNotificationDesc(request.getDescription());

            if (request.getFilePath() == null) {
                // With no explicit path, fileName "a.apk" resolves to DOWNLOAD_DIR + "/a.apk", the
                // same path canStartTask just cleared.
                task.setFilePath(DOWNLOAD_DIR + "/" + request.getFileName());
            } else {
                task.setFilePath(request.getFilePath());
            }

            DownloadTask newTask = new DownloadTask(context, task, executor, supportResume, true);
            newTask.setCallback(taskListener);

            if (supportResume) {
                newTask.setResumable(true);
            } else {
                newTask.setResumable(false);
            }

            newTask.start();
            tasks.add(newTask);
            return id;
        }
    }

    public void startAll() {
        for (DownloadTask t : tasks) {
            t.start();
        }
    }

    public void startTask(String id) {
        int len = tasks.size();
        for (int i = 0; i < len; i++) {
            DownloadTask t = tasks.get(i);
            if (t.getId().equals(id)) {
                t.start();
                break;
            }
        }
    }

    public void setTaskListener(String id, DownloadListener listener) {
        int len = tasks.size();
        for (int i = 0; i < len; i++) {
            DownloadTask t = tasks.get(i);
            if (t.getId().equals(id)) {
                t.setListener(listener);
                break;
            }
        }
    }

    public void stopAll() {
        int len = tasks.size();
        for (int i = 0; i < len; i++) {
            tasks.get(i).stop();
        }
    }

    private void init() {
        // One core thread and at most five. The SynchronousQueue holds no backlog, so a sixth
        // start while five run is rejected by the pool's default policy with
        // RejectedExecutionException.
        executor = new ThreadPoolExecutor(1, 5,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
        taskListener = new DownloadTask.CompleteCallback() {
            @Override
            public void onComplete(DownloadInfo task) {
                Intent intent = new Intent();
                intent.setAction("com.solmero.downloader.intent.action.DOWNLOAD_COMPLETE");
                intent.putExtra("extra_download_id", task.getId());
                intent.putExtra("extra_file_path", task.getFilePath());
                context.sendBroadcast(intent);
                // Removing the finished task keeps startAll from restarting it. The loop breaks
                // right after remove, so the shrunken list is never indexed past its end.
                int len = tasks.size();
                for (int i = 0; i < len; i++) {
                    DownloadTask t = tasks.get(i);
                    if (t.getId().equals(task.getId())) {
                        tasks.remove(t);
                        break;
                    }
                }
            }
        };
        // Must run last, because restored tasks receive executor and taskListener, both set just
        // above.
        reloadTasks(context);
    }
}
