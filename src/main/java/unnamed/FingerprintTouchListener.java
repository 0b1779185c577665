package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.solmero.android.drprotection.fingerprint.UnlockFingerprintActivity;

/**
 * 触摸事件监听器，交由UnlockFingerprintActivity处理
 */
public final class FingerprintTouchListener implements View.OnTouchListener {
    /** 处理触摸事件的Activity */
    private final UnlockFingerprintActivity activity;

    /**
     * 构造方法
     * @param activity 处理触摸事件的Activity
     */
    private FingerprintTouchListener(UnlockFingerprintActivity activity) {
        this.activity = activity;
    }

    /**
     * 触屏监听器工厂方法
     * @param activity 处理触摸事件的Activity
     * @return 触屏监听器对象
     */
    public static View.OnTouchListener create(UnlockFingerprintActivity activity) {
        // The constructor is private; new instances come only from this factory.
        return new FingerprintTouchListener(activity);
    }

    /**
     * @param view 触发的view
     * @param motionEvent 触摸事件
     * @return 是否消费了事件
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The return value from the activity's dispatcher decides whether the touch is consumed.
        return UnlockFingerprintActivity.dispatchTipTouch(activity, view, motionEvent);
    }
}
