package unnamed;

/**
 * The outcome of a background check, handed back on the main thread.
 */
public interface ResultListener<T> {
    void onResult(T result);
}
