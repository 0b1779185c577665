/*
 * Adds a 24 dp spinner as the first child of the inherited list header and shows it only while the
 * header's state is 2.
 */
package mafia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.hero.depandency.XListViewHeader;

/**
 * The app's pull-to-refresh header: the list header with a spinner (getLoadingView) that shows
 * while refreshing.
 */
public class DRListViewHeader extends XListViewHeader {
    private ProgressBar loadingView;

    public DRListViewHeader(Context context) {
        this(context, null);
    }

    public DRListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(loadingView, 0, new LinearLayout.LayoutParams(size, size));
        // Applies the current state to the new spinner; a setState call made during the superclass
        // constructor runs before loadingView is assigned, which is why setState checks for null.
        setState(getState());
    }

    public View getLoadingView() {
        return loadingView;
    }

    @Override
    public void setState(int state) {
        super.setState(state);
        if (loadingView != null) {
            // State 2 shows the spinner; any other state hides it.
            loadingView.setVisibility(state == 2 ? VISIBLE : GONE);
        }
    }
}
