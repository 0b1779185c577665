/*
 * Adapts a pull-to-refresh head into an animator listener: create binds one head, and each
 * animation frame calls the head's static forwardDotUpdate with that head.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.solmero.android.widgets.Pull2RefreshHead;

/**
 * Receives the loading animator's frames and forwards them to the head's dot update.
 */
public final class DotUpdateListenerFactory implements ValueAnimator.AnimatorUpdateListener {
    private final Pull2RefreshHead head;

    private DotUpdateListenerFactory(Pull2RefreshHead head) {
        this.head = head;
    }

    public static ValueAnimator.AnimatorUpdateListener create(Pull2RefreshHead head) {
        return new DotUpdateListenerFactory(head);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator itself is passed on, so the head reads the current frame's value from it.
        Pull2RefreshHead.forwardDotUpdate(head, animation);
    }
}
