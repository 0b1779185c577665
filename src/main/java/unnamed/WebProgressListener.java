/*
 * Page-load progress events, each delivered by JsProgressBridge on the main thread.
 */
package unnamed;

public interface WebProgressListener {
    void onStart();
    void onProgress(double percent);
    void onCover(boolean cover);
    void onEnd();
    void onError();
    void onTimeout();
}
