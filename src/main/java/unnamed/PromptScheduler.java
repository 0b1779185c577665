/*
 * Queues prompts on the main thread. Non-keyed prompts form a doubly linked list whose head is the
 * newest. The oldest one, at the tail, is shown; when its timed message fires, it is hidden and
 * its prev is shown, so prompts appear in arrival order, each for its options' duration. Keyed
 * prompts skip the list: they are stored by hash code and shown at once. The queue also listens
 * for each prompt's dismissal and then removes that prompt.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

public class PromptScheduler {
    private static final SparseArray<PromptQueue> queues = new SparseArray<PromptQueue>(5);

    /**
     * Bound to the main looper, so the timed messages run on the UI thread whichever thread first
     * loads this class.
     */
    private static final SchedulerHandler handler = new SchedulerHandler();

    static class PromptQueue implements Prompt.PromptListener {
        Prompt             head;
        SparseArray<Prompt> keyed;

        private SparseArray<Prompt> getKeyed() {
            if (keyed == null) {
                keyed = new SparseArray<Prompt>(1);
            }
            return keyed;
        }

        private void removePrompt(Prompt prompt) {
            boolean headPrompt = false;
            if (prompt.getOptions().keyed) {
                getKeyed().remove(prompt.hashCode());
                prompt.recycle();
            } else {
                // Drops the pending display message so a removed prompt is not handled later.
                handler.removeMessages(SchedulerHandler.MSG_DISPLAY_NEXT, prompt);

                Prompt nextPrompt = prompt.next;
                Prompt prevPrompt = prompt.prev;

                if (prevPrompt == null) {
                    headPrompt = true;
                }

                if (headPrompt) {
                    head = null;
                } else {
                    prevPrompt.next = nextPrompt;
                }

                // When the removed prompt was the tail (no next) and not the head, its prev
                // becomes the new tail and is shown at once.
                if (nextPrompt != null) {
                    nextPrompt.prev = prevPrompt;
                } else if (!headPrompt) {
                    handler.schedule(prevPrompt);
                }

                prompt.next = null;
                prompt.prev = null;
                prompt.recycle();
            }
        }

        @Override
        public void onDismissed(Prompt prompt) {
            removePrompt(prompt);
        }

        public void enqueue(Prompt prompt, Prompt.PromptOptions options) {
            prompt.setQueue(this);
            prompt.addListener((Prompt.PromptListener) this);

            if (options.keyed) {
                getKeyed().put(prompt.hashCode(), prompt);
                handler.schedule(prompt);
            } else if (head == null) {
                head = prompt;
                handler.schedule(prompt);
            } else {
                // A newer prompt goes in front and waits until every older prompt behind it has
                // been hidden.
                head.prev = prompt;
                prompt.next = head;
                head = prompt;
            }
        }
    }

    static class SchedulerHandler extends Handler {
        private static final int MSG_DISPLAY_NEXT = 1;

        SchedulerHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISPLAY_NEXT:
                    handlePrompt((Prompt) msg.obj);
                    break;

                default:
                    super.dispatchMessage(msg);
            }
        }

        private void schedule(Prompt prompt) {
            prompt.show();
            sendMessageDelayed(obtainMessage(MSG_DISPLAY_NEXT, prompt), prompt.getOptions().duration);
        }

        private void handlePrompt(Prompt prompt) {
            // Skips prompts already hidden or dismissed. Example: with A showing and B queued, A's
            // message hides A, clears B.next and shows B; when B's message fires and nothing newer
            // exists, the queue head is cleared.
            if (prompt.isShowing() && !prompt.isDismissed()) {
                Prompt.PromptOptions options = prompt.getOptions();
                prompt.hide();
                if (!options.keyed) {
                    Prompt nextPrompt = prompt.prev;
                    prompt.prev = null;

                    if (nextPrompt != null) {
                        nextPrompt.next = null;
                        schedule(nextPrompt);
                    } else {
                        prompt.getQueue().head = null;
                    }
                } else {
                    prompt.getQueue().getKeyed().remove(prompt.hashCode());
                }
            }
        }
    }
}
