/*
 * Stacks a SeekBar above a row of text labels, one label per entry of a JSON array, so that each
 * whole step of the bar lines up with a label. setValues rebuilds the labels and sets the bar's
 * maximum to the last index. Drags by the user are passed to the registered listener. Moves made
 * from code through setProgress are not reported.
 */
package mafia.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * A slider over a list of texts: one stop per text, the texts shown under the bar; the listener
 * hears the index of each stop the user moves to.
 */
public class TextSlider extends LinearLayout {

    public interface OnProgressChangedListener {
        void onProgressChanged(int index, int progress);
    }

    private final SeekBar seekBar;
    private final LinearLayout labels;
    private OnProgressChangedListener listener;

    public TextSlider(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(context);
        labels = new LinearLayout(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(labels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only changes made by the user reach the listener, so a caller can restore a stop
                // with setProgress without it echoing back into its own handler.
                if (fromUser && listener != null) {
                    // Both arguments carry the same value, the stop index, because the bar runs
                    // from 0 to count - 1 in steps of one.
                    listener.onProgressChanged(progress, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * One stop per entry; the current stop is kept where it still exists.
     */
    public void setValues(JSONArray values) {
        // The old labels are dropped first, so a second call to setValues replaces the labels
        // rather than adding to them.
        labels.removeAllViews();
        for (int i = 0; i < values.length(); i++) {
            TextView label = new TextView(getContext());
            label.setText(values.optString(i));
            // The first label sits at the left edge and the last at the right, matching the ends
            // of the bar, and the middle labels centre in equal-weight cells. A one-entry array
            // gets START because index 0 is tested first.
            label.setGravity(i == 0 ? Gravity.START : i == values.length() - 1 ? Gravity.END : Gravity.CENTER);
            labels.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // For 5 texts the max is 4, giving stops 0 to 4, and an empty array gives 0 rather than
        // -1. SeekBar clamps its current progress to the new max, which is how an existing stop
        // survives while it is still in range.
        seekBar.setMax(Math.max(values.length() - 1, 0));
    }

    public void setProgress(int index) {
        seekBar.setProgress(index);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgressColor(int color) {
        seekBar.setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setThumb(Drawable thumb) {
        seekBar.setThumb(thumb);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }
}
