/*
 * Per-task callbacks that DownloadTask delivers through its Handler, each carrying the task's
 * DownloadInfo.
 */
package unnamed;

public interface DownloadListener {
    void onStart(DownloadInfo task);

    void onError(DownloadInfo task, int reasonCode);

    void onProgress(DownloadInfo task);

    void onStop(DownloadInfo task);

    void onComplete(DownloadInfo task);
}
