package unnamed;

/**
 * Called through the owning DownloadTask's Handler, on the thread that created that task.
 */
public interface DownloadListener {
    void onStart(DownloadTask2 task);

    void onError(DownloadTask2 task, int reasonCode);

    void onProgress(DownloadTask2 task);

    void onStop(DownloadTask2 task);

    void onComplete(DownloadTask2 task);
}
