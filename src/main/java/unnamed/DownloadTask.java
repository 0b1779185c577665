/*
 * Runs one HTTP download into a file on a pool thread and reports its lifecycle back through a
 * Handler. start submits a DownloadWorker, which checks storage and connects with an optional
 * Range header. The worker then streams into a RandomAccessFile and ends with completion, an error
 * reason or a stop. Byte counts are mirrored into the DownloadInfo and saved to TaskStore only
 * while resumable. Handler messages go to the optional DownloadListener, to the manager's
 * CompleteCallback and, when showNotification is 1, to the DownloadNotifier.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {
    private boolean resumable = true;
    private DownloadWorker worker;
    private ThreadPoolExecutor executor;
    private TaskStore taskStore;
    private DownloadInfo task;
    private Context context;
    private long totalBytes = 0;
    private long downloadedBytes = 0;
    private DownloadListener listener;
    private CompleteCallback callback;
    private boolean running = false;
    /**
     * Codes: 0 start, 1 stop, 2 progress, 3 error with the reason in arg1, 4 complete. Built
     * without a Looper argument, the Handler uses the looper of the thread that constructs the
     * task, so callbacks run there rather than on the worker.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                handleStart();
            } else if (message.what == 1) {
                handleStop();
            } else if (message.what == 2) {
                handleProgress();
            } else if (message.what == 3) {
                handleError(message.arg1);
            } else if (message.what == 4) {
                handleComplete();
            }
            return true;
        }
    });
    OkHttpClient httpClient;
    DownloadNotifier database;

    public DownloadTask(Context context, DownloadInfo task, ThreadPoolExecutor executor, boolean resumable, boolean isNewTask) {
        this.resumable = resumable;
        this.executor = executor;
        this.totalBytes = task.getTotalBytes();
        this.downloadedBytes = task.getDownloadedBytes();
        this.taskStore = new TaskStore(context);
        this.task = task;
        this.context = context;
        this.database = new DownloadNotifier(context);
        this.httpClient = NetworkManager.getClient();

        // A new task is persisted at once, so it can be restored even if it never starts.
        if (isNewTask) {
            saveProgress();
        }
    }

    private void handleStart() {
        if (listener != null) {
            listener.onStart(task);
        }
        if (task.getShowNotification() == 1) {
            database.start(getTask());
        }
    }

    private void handleError(int reasonCode) {
        if (listener != null) {
            listener.onError(getTask(), reasonCode);
        }
        if (task.getShowNotification() == 1) {
            database.fail(task.getId());
        }
    }

    private void handleProgress() {
        if (listener != null) {
            listener.onProgress(getTask());
        }
        if (task.getShowNotification() == 1) {
            database.updateProgress(getTask().getId(), getTask().getProgress());
        }
    }

    /**
     * For a non-resumable task the count is reset, so the next start downloads from byte 0.
     */
    private void handleStop() {
        if (!resumable) {
            downloadedBytes = 0;
        }
        if (listener != null) {
            listener.onStop(task);
        }
    }

    private void handleComplete() {
        if (listener != null) {
            listener.onComplete(getTask());
        }
        if (callback != null) {
            callback.onComplete(getTask());
        }
        if (task.getShowNotification() == 1) {
            database.complete(task.getId(), task.getFileName());
        }
    }

    private File getFile() {
        return new File(task.getFilePath());
    }

    public String getId() {
        return task.getId();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setCallback(CompleteCallback callback) {
        this.callback = callback;
    }

    public void setResumable(boolean resume) {
        resumable = resume;
    }

    /**
     * Does nothing while a worker exists, so two workers never run for one task. The worker clears
     * itself after completion or failure, which lets start run again.
     */
    public void start() {
        if (worker == null) {
            running = true;
            handler.sendEmptyMessage(0);
            worker = new DownloadWorker();
            executor.execute(worker);
        }
    }

    /**
     * cancel saves progress and posts the stop message. executor.remove affects only a worker the
     * pool has not yet begun running.
     */
    public void stop() {
        if (worker != null) {
            running = false;
            worker.cancel();
            executor.remove(worker);
            worker = null;
        }
    }

    /**
     * Copies the live byte count into the shared DownloadInfo before returning it; handleStart and
     * handleStop pass task without this sync.
     */
    public DownloadInfo getTask() {
        task.setDownloadedBytes(downloadedBytes);
        return task;
    }

    public interface CompleteCallback {
        void onComplete(DownloadInfo task);
    }

    class DownloadWorker implements Runnable {
        private RandomAccessFile output;
        private BufferedInputStream input;
        private Response response;
        private ResponseBody body;
        private Request request;
        private Request.Builder requestBuilder;
        private int lastPercent = -1;
        private volatile boolean cancelled = false;

        /**
         * Every message built here has what 3, so each reason code reaches handleError. By
         * contrast, sendEmptyMessage(code) picks a handler branch directly.
         */
        private Message obtainMessage(int info) {
            Message msg = Message.obtain();
            msg.arg1 = info;
            msg.what = 3;
            return msg;
        }

        private void connect() throws Exception {
            requestBuilder = new Request.Builder().url(task.getUrl());
            File file = getFile();
            output = new RandomAccessFile(file, "rwd");
            // With 1,000 bytes saved, the file pointer moves to 1000 and the server is asked for
            // "bytes=1000-", so new data continues the file.
            if (resumable && file.exists()) {
                output.seek(downloadedBytes);
                requestBuilder.header("Range", "bytes=" + downloadedBytes + "-");
            } else {
                downloadedBytes = 0;
            }

            request = requestBuilder.build();
            response = httpClient.newCall(request).execute();
            body = response.body();

            // A known total is kept, so a ranged response's shorter content length never replaces
            // the full size.
            if (totalBytes <= 0) {
                totalBytes = body.contentLength();
            }
            if (totalBytes > 0) {
                task.setTotalBytes(totalBytes);
            }
            saveProgress();
        }

        /**
         * Each stream is closed in its own try, so one failing close does not skip the rest.
         */
        private void closeStreams() {
            try {
                if (input != null)
                    input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (output != null)
                    output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (body != null)
                    body.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void cancel() {
            cancelled = true;
            if (totalBytes > 0) {
                saveProgress();
            }
            handler.sendEmptyMessage(1);
        }

        public void run() {
            try {
                if (!StorageUtils.canWriteTo(context, task.getFilePath())) {
                    handler.sendMessage(obtainMessage(1));
                    return;
                }
                connect();
                // A length below 1 ends the run with reason 6; this includes the -1 that OkHttp
                // returns for an unknown length.
                if (body == null || body.contentLength() < 1L) {
                    handler.sendMessage(obtainMessage(6));
                    return;
                }
                if (!StorageUtils.hasEnoughSpace(totalBytes, task.getFilePath())) {
                    handler.sendMessage(obtainMessage(2));
                    return;
                }
                int read = 0;
                input = new BufferedInputStream(body.byteStream());
                byte buffer[] = new byte[4096];
                // Ends at end of stream, on stop or on cancel. read runs before the flags are
                // checked, so after a cancel one more chunk may be read and dropped.
                while ((read = input.read(buffer)) != -1 && running && !cancelled) {
                    output.write(buffer, 0, read);
                    downloadedBytes += read;
                    // Multiplying before dividing keeps the percentage right: 512,000 of 1,024,000
                    // bytes gives 50. A message is posted only when the percentage rises.
                    int percent = (int) ((100L * downloadedBytes) / totalBytes);
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        handler.sendEmptyMessage(2);
                    }
                }
                // Only a count equal to the total ends the task: a missing file gives reason 5 and
                // a reset count, a checksum mismatch gives reason 4, and anything else is
                // completion. In all three cases the stored record is deleted.
                if (downloadedBytes == totalBytes) {
                    if (!getFile().exists()) {
                        handler.sendMessage(obtainMessage(5));
                        downloadedBytes = 0;
                        saveProgress();
                    } else {
                        if (task.isCheckMd5()
                                && !StorageUtils.verifyFileMd5(task.getMd5(), getFile())) {
                            handler.sendMessage(obtainMessage(4));
                        } else {
                            handler.sendEmptyMessage(4);
                        }
                    }
                    taskStore.delete(task.getId());
                    worker = null;
                    running = false;
                }
            } catch (Exception e) {
                // A non-resumable task restarts from 0 next time. Clearing the worker lets start
                // retry, and reason 3 reports the failure.
                if (!resumable) {
                    downloadedBytes = 0;
                }
                saveProgress();
                executor.remove(worker);
                running = false;
                worker = null;
                handler.sendMessage(obtainMessage(3));
                e.printStackTrace();
            } finally {
                closeStreams();
            }
        }
    }

    /**
     * Non-resumable tasks are never written, so reloadTasks cannot restore them.
     */
    private void saveProgress() {
        if (resumable) {
            task.setDownloadedBytes(downloadedBytes);
            taskStore.save(task);
        }
    }
}
