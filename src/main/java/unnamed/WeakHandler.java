package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its target weakly, so queued messages do not keep it alive. Messages that
 * arrive after the target has been collected are dropped.
 */
public abstract class WeakHandler<T> extends Handler {

    /**
     * Weak reference to the object where {@link #onWeakMessage(Object, Message)} will be called.
     */
    private WeakReference<T> ref;

    public WeakHandler(T parent) {
        ref = new WeakReference<T>(parent);
    }

    /**
     * Message should be handled here.
     *
     * @param parent  The instance when the reference is not gc'ed yet.
     * @param message The message that should be handled.
     */
    public abstract void onWeakMessage(T parent, Message message);

    @Override
    public final void handleMessage(Message message) {
        if (ref.get() != null) {
            onWeakMessage(ref.get(), message);
        }
    }
}
