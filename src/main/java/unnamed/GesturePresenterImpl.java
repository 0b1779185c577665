/*
 * Presenter for the gesture unlock screen: it compares a drawn pattern with the stored one, counts
 * wrong attempts, and runs token or password login through the model, reporting each outcome to
 * the view. A match either navigates straight on (already logged in and opened from settings) or
 * first logs in with the saved token; a mismatch of four or more points costs one of five
 * attempts. Password errors are posted to the main-looper handler before they touch the view. The
 * fromSettings flag picks how the screen closes after the fifth failure.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.solmero.android.network.EmptyEntity;

import java.util.List;

public class GesturePresenterImpl implements GestureUnlockContract.GesturePresenter {
    GestureUnlockContract.GestureView view;
    private GestureUnlockContract.GestureModel model;

    /** Token登录失败回调 */
    private GestureUnlockContract.LockoutListener lockoutListener;
    /**
     * Wrong-pattern count for this presenter's lifetime; only onAttemptFailed changes it and
     * nothing here resets it, so five mismatches in total end the screen.
     */
    private int retryCount = 0;
    private boolean fromSettings = false;
    /**
     * Bound to the main looper so handleError runs on the UI thread whichever thread the model
     * calls onError from.
     */
    Handler handler;

    /**
     * 构造函数
     * @param view View层接口
     * @param model Model层接口
     */
    public GesturePresenterImpl(final GestureUnlockContract.GestureView view, GestureUnlockContract.GestureModel model, GestureUnlockContract.LockoutListener listener,
                                boolean fromSettings) {
        this.view = view;
        this.model = model;
        this.lockoutListener = listener;
        handler = new Handler(Looper.getMainLooper());
        this.fromSettings = fromSettings;
        // The view must already accept calls at construction time, because the saved enabled flag
        // is pushed to it here.
        boolean isEnabled = model.isGestureEnabled();
        view.showGestureState(isEnabled);
    }

    public void onAttemptFailed() {
        // Example: the third failure sets retryCount to 3 and shows 2 remaining; the fifth shows 0
        // and closes the screen.
        retryCount++;
        view.showRemainingAttempts(5 - retryCount);
        if (retryCount >= 5) {
            // Opened from settings, the screen finishes with a result for its caller; otherwise it
            // simply finishes.
            if (fromSettings) {
                view.finishWithResult();
            }else{
                view.finishActivity();
            }
        }
    }

    @Override
    public void verifyPassword(String password) {
        view.showProgress();
        model.loginWithPassword(password, new RequestCallbacks.ResultCallback() {
            @Override
            public void onSuccess(Object aVoid) {
                view.hideProgress();
                view.showVerifyResult();
                view.showLoginSuccess();
            }

            @Override
            public void onError(Throwable e) {
                //切换到主线程处理
                handler.post(() -> handleError(e));
            }

            final void handleError(Throwable e){
                view.hideProgress();
                // A null throwable falls back to a fixed text instead of dereferencing e.
                String msg = e == null ? "unknow error" : e.getMessage();
                view.showError(msg);
            }
        });
    }

    @Override
    public void onPatternDrawn(List<PatternPoint.PatternPointEntry> list) {
        // Converted to point ids so it can be compared with the id list the model stores.
        List<Integer> newPattern = GesturePattern.toPatternIds(list);

        List<Integer> oldPattern = model.getGesturePattern();

        // Matching is checked before the point count, so a drawing equal to the stored pattern is
        // accepted whatever its length.
        if (GesturePattern.isSamePattern(newPattern,oldPattern)) {
            view.clearPattern();

            // Both conditions are needed for the shortcut; otherwise the saved token is verified
            // first.
            if (model.isLoggedIn() && fromSettings){
                //直接进入下一个界面
                view.navigateToNext();
            }else {
                view.showProgress();
                //使用 token 登录，如果token 失效，或者其他什么原因，就需要重新登录
                model.loginWithToken(new RequestCallbacks.ResultCallback<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity o) {
                        view.hideProgress();
                        view.navigateToNext();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the presenter only hides progress and asks the listener to
                        // hide dialogs; the attempt counter is untouched.
                        view.hideProgress();
                        lockoutListener.hideDialogs();
                    }
                });
            }


            return;
        }
        // Counted on the entry list, not the converted ids. Example: a mismatched 4-point drawing
        // is a wrong attempt; a 3-point one only shows the too-few-points hint and costs no
        // attempt.
        if (list.size() >= 4) {
            view.showWrongPattern();
            onAttemptFailed();
            return ;
        }
        view.showTooFewPoints();
    }

    @Override
    public void onGestureToggled(boolean isChecked) {
        // Only persists the flag; the view is not refreshed here.
        model.setGestureEnabled(isChecked);
    }
}
