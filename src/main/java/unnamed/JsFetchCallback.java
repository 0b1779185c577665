/*
 * Receives fetched script text through onResult and a finish signal through onComplete.
 */
package unnamed;

public interface JsFetchCallback {
    void onComplete();

    void onResult(String result);
}
