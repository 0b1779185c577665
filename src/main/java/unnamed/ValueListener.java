package unnamed;

/**
 * One value from an asynchronous step: a result, or the error that stopped it.
 */
public interface ValueListener<T> {
    void onValue(T value);
}
