package unnamed;

import android.animation.ValueAnimator;

import com.solmero.android.widgets.Pull2RefreshHead;

/**
 * Receives one leaf animator's frames and forwards them, with the leaf's index, to the head.
 */
public final class LeafUpdateListenerFactory implements ValueAnimator.AnimatorUpdateListener {
    private final Pull2RefreshHead head;
    private final int index;

    private LeafUpdateListenerFactory(Pull2RefreshHead head, int index) {
        this.head = head;
        this.index = index;
    }

    public static ValueAnimator.AnimatorUpdateListener create(Pull2RefreshHead head, int index) {
        return new LeafUpdateListenerFactory(head, index);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Pull2RefreshHead.forwardLeafUpdate(head, index, animation);
    }
}
