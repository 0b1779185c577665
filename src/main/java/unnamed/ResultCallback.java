package unnamed;

/**
 * One result of an asynchronous step, such as the path of a saved image or the error that stopped
 * it.
 */
public interface ResultCallback<T> {
    void call(T result);
}
