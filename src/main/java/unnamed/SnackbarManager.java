/*
 * Tracks at most one current and one next snackbar record, each holding a weak reference to its
 * Callback, and runs their auto-dismiss timers through a Handler on the main looper. The public
 * methods take lock and find a callback by identity, comparing it against current or next. A
 * timeout posts a message whose obj is the record, and handleTimeout then dismisses that record
 * with event 2, but only if it is still current or next.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * SnackBar 管理器
 */
public class SnackbarManager {
  private static SnackbarManager sSnackbarManager;
  public interface Callback {
    void onShow();
    void onDismiss(int event);
  }

  static class SnackbarRecord {
    private WeakReference<Callback> callbackRef;
    private int duration;

    /**
     * Identity comparison: a null callback never matches, and neither does a record whose callback
     * has been garbage collected.
     */
    boolean matches(Callback callback) {
      return callback != null && (callbackRef.get() == callback);
    }
  }

  private SnackbarManager() {
  }

  /**
   * The instance is created on the first call, and the same instance is returned on every later
   * call.
   */
  public static SnackbarManager getInstance() {
    if (sSnackbarManager == null) {
      sSnackbarManager = new SnackbarManager();
    }
    return sSnackbarManager;
  }

  private final Object lock = new Object();
  /**
   * Message what 0 is the timeout posted by scheduleTimeout. Any other what returns false, so the
   * handler leaves that message unhandled.
   */
  private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
    @Override
    public boolean handleMessage(Message message) {
      switch (message.what) {
        case 0:
          handleTimeout((SnackbarRecord)message.obj);
          return true;
        default:
          return false;
      }
    }
  });

  private SnackbarRecord current;
  private SnackbarRecord next;

  /**
   * 在 duration 之后马上销毁
   */
  private void scheduleTimeout(SnackbarRecord record) {
    // -2 表示不安排超时
    if (record.duration == -2) {
      return;
    }
    // Positive durations are used as milliseconds, -1 gives 1500, and any other value, such as 0
    // or -5, gives 2750. For example, a duration of 4000 waits 4000 ms.
    int durationInMilliseconds = 2750;
    if (record.duration > 0) {
      durationInMilliseconds = record.duration;
    } else if (record.duration == -1) {
      durationInMilliseconds = 1500;
    }

    // Any pending timeout whose obj is this record is removed first, so rescheduling restarts the
    // delay instead of queuing a second timeout.
    handler.removeCallbacksAndMessages(record);
    handler.sendMessageDelayed(Message.obtain(handler, 0, record), durationInMilliseconds);
  }

  private boolean dismissRecord(SnackbarRecord record, int event) {
    // When the callback has been collected, this returns false and no one is notified. Current and
    // next are never cleared here.
    Callback callback = record.callbackRef.get();
    if (callback != null) {
      handler.removeCallbacksAndMessages(record);
      callback.onDismiss(event);
      return true;
    }

    return false;
  }

  /**
   * Promotes next to current and empties next. If the promoted callback is already gone, current
   * ends up null, and no timeout is scheduled here.
   */
  private void showNext() {
    if (this.next != null) {
      this.current = this.next;
      this.next = null;
      Callback callback = this.current.callbackRef.get();
      if (callback != null) {
        callback.onShow();
      } else {
        this.current = null;
      }

    }
  }

  private void handleTimeout(SnackbarRecord record) {
    synchronized (lock) {
      // This runs on the main thread, and the identity check drops stale messages for records that
      // have already been replaced or removed.
      if (this.current == record || this.next == record) {
        dismissRecord(record, 2);
      }
    }
  }

  private boolean isCurrent(Callback callback) {
    return this.current != null && this.current.matches(callback);
  }

  private boolean isNext(Callback callback) {
    return this.next != null && this.next.matches(callback);
  }

  /**
   * 强制摧毁
   * 实际上下层 Callback 并不会当作被销毁，而只是简单的从队列中删除而已。
   */
  public void dismiss(Callback callback) {
    synchronized (lock) {
      // Only a current callback counts, and a matching next stays queued. The record's leftover
      // timeout message later finds it is no longer current and does nothing.
      if (isCurrent(callback)) {
        this.current = null;
        if (this.next != null) {
          showNext();
        }
      }
    }
  }

  public void dismissWithEvent(Callback callback, int event) {
    synchronized (lock) {
      // Fires onDismiss with the caller's event, checking current before next. Both slots stay as
      // they were.
      if (isCurrent(callback)) {
        dismissRecord(current, event);
      } else if (isNext(callback)) {
        dismissRecord(next, event);
      }
    }
  }

  /**
   * 重启关闭
   */
  public void restoreTimeout(Callback callback) {
    // This has the same effect as resumeTimeout: the timer is rescheduled only when the callback
    // is current, and a next callback is ignored.
    synchronized (lock) {
      if (isCurrent(callback)) {
        scheduleTimeout(this.current);
      }
    }
  }

  public void pauseTimeout(Callback callback) {
    synchronized (lock) {
      if (isCurrent(callback)) {
        // Removes the current record's pending timeout. A later resume or restore starts the full
        // duration again, not the time that was left.
        handler.removeCallbacksAndMessages(current);
      }
    }
  }

  /**
   * 重启一个定时器，在 duration 之后自动销毁
   */
  public void resumeTimeout(Callback callback) {
    synchronized(lock) {
      if (isCurrent(callback)) {
        scheduleTimeout(current);
      }
    }
  }

  /**
   * 是否为当前或下一个
   */
  public boolean isShowing(Callback callback) {
    synchronized(lock) {
      return isCurrent(callback) || isNext(callback);
    }
  }
}
