/*
 * Shows a loading panel in its own window through WindowManager, with a text label and a progress
 * bar that uses a LoadingDrawable as its indeterminate drawable. show and dismiss track whether
 * the view is attached, so repeated calls do nothing.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import mafia.R;

public class LoadingOverlay {
    private View rootView;
    private WindowManager windowManager;
    private boolean shown;
    private TextView labelView;
    private ProgressBar progressBar;

    public LoadingOverlay(Context context) {
        // Inflated without a parent because the window manager, not a view tree, holds this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_inject_progress, null);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        labelView = rootView.findViewById(R.id.label);
        progressBar = rootView.findViewById(R.id.progress);
        progressBar.setIndeterminateDrawable(new LoadingDrawable(context));
    }

    public void makeVisible() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void setLabel(int resId) {
        labelView.setText(resId);
    }

    public void setLabel(CharSequence label) {
        labelView.setText(label);
    }

    public void show() {
        if (shown) return;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        try {
            windowManager.addView(rootView, layoutParams);
            // Set only after addView succeeds, so a failed add leaves the overlay hidden and show
            // can be called again.
            shown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (shown) {
            // Removed at once and only while shown, so calling dismiss without show does nothing.
            windowManager.removeViewImmediate(rootView);
            shown = false;
        }
    }
}
