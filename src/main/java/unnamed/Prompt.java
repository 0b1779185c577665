package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A message shown for a while by PromptScheduler. Queued prompts are chained through next (older)
 * and prev (newer).
 */
public abstract class Prompt {
    Prompt next;
    Prompt prev;
    private PromptScheduler.PromptQueue queue;
    private final List<PromptListener> listeners = new ArrayList<PromptListener>();
    private final PromptOptions options;
    private boolean dismissed;

    protected Prompt(PromptOptions options) {
        this.options = options;
    }

    public PromptOptions getOptions() {
        return options;
    }

    void setQueue(PromptScheduler.PromptQueue queue) {
        this.queue = queue;
    }

    PromptScheduler.PromptQueue getQueue() {
        return queue;
    }

    public void addListener(PromptListener listener) {
        listeners.add(listener);
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /** Hides the prompt for good and takes it out of its queue. */
    public void dismiss() {
        if (!dismissed) {
            dismissed = true;
            hide();
            for (PromptListener listener : new ArrayList<PromptListener>(listeners)) {
                listener.onDismissed(this);
            }
        }
    }

    void recycle() {
        listeners.clear();
        queue = null;
    }

    public abstract void show();

    public abstract void hide();

    public abstract boolean isShowing();

    public interface PromptListener {
        void onDismissed(Prompt prompt);
    }

    public static class PromptOptions {
        /** Style of the prompt's window, 0 for none. */
        public int styleRes;
        /** Milliseconds on screen. */
        public long duration;
        /** A prompt to reuse instead of building one. */
        public Prompt prompt;
        /** Keyed prompts show at once instead of waiting their turn. */
        public boolean keyed;
    }

    /** A prompt with its own window: an icon and a message. */
    public abstract static class PromptWindow extends Prompt {
        private final Context context;
        protected final Drawable drawable;
        protected final CharSequence message;

        protected PromptWindow(Context context, Drawable drawable, CharSequence message, PromptOptions options) {
            super(options);
            this.context = context;
            this.drawable = drawable;
            this.message = message;
        }

        public Context getContext() {
            return context;
        }
    }
}
