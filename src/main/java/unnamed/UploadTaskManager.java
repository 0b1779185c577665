package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs upload tasks one at a time on a worker thread, in the order they came. A task not yet
 * started can be cancelled by its id; busy (the page has gone) drops every task not yet started.
 */
public class UploadTaskManager {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Map<String, TaskCallback> pending = new ConcurrentHashMap<>();

    /** A task keyed by id (the image's id). */
    public abstract static class TaskCallback {
        final String id;
        final int type;
        final String message;

        public TaskCallback(String id, int type, String message) {
            this.id = id;
            this.type = type;
            this.message = message;
        }

        public abstract void execute();
    }

    public static void addTask(final TaskCallback task) {
        pending.put(task.id, task);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                if (pending.remove(task.id, task)) {
                    task.execute();
                }
            }
        });
    }

    public static void setState(String id, boolean cancel) {
        if (cancel) {
            pending.remove(id);
        }
    }

    public static void setBusy(boolean busy) {
        if (busy) {
            pending.clear();
        }
    }
}
