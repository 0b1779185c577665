/*
 * Drives two-step gesture creation: the first drawing must have at least four points and is kept,
 * and the second must match it. A match saves the pattern through the store and finishes the view.
 * A mismatch shows an error and starts again at step one.
 */
package unnamed;

import unnamed.PatternPoint.PatternPointEntry;
import java.util.List;

public class GestureCreatePresenterImpl implements GestureCreateContract.GestureCreatePresenter {
    private List<Integer> selectedPattern;
    /**
     * 1 while waiting for the first drawing and 2 while waiting for the confirmation; only
     * onPatternDrawn changes it.
     */
    private int step = 1;
    private GestureCreateContract.GestureCreateView view;
    private GestureCreateContract.GestureSettingsStore store;

    public GestureCreatePresenterImpl(GestureCreateContract.GestureCreateView view, GestureCreateContract
            .GestureSettingsStore store) {
        this.view = view;
        this.store = store;
    }

    @Override
    public void onPatternDrawn(List<PatternPointEntry> selectedPattern) {
        // A null list is ignored and leaves the step unchanged.
        if (selectedPattern != null) {
            // For example, three points in step one show the too-short message and keep step at 1,
            // so the user draws again.
            if (step == 1 && selectedPattern.size() < 4) {
                view.showTooShort();
                view.hideErrors();
            } else if (step == 1) {
                this.selectedPattern = GesturePattern.toPatternIds(selectedPattern);
                view.showPattern(this.selectedPattern);
                view.resetView();
                view.showInstruction();
                step = 2;
            } else if (step == 2) {
                List<Integer> selected = GesturePattern.toPatternIds(selectedPattern);
                view.showPattern(selected);
                // The size check runs first, so isSamePattern only sees lists of equal length; for
                // example ids 1,2,3,5 against 1,2,3 fail on size alone.
                if (selected.size() == this.selectedPattern.size()
                        && GesturePattern.isSamePattern(this.selectedPattern, selected)) {
                    // Save the confirmed pattern.
                    store.saveGesture(this.selectedPattern);
                    view.onPatternConfirmed();
                    view.finishCompleted();
                } else {
                    view.showMismatch();
                    view.hideErrors();
                    // With the kept pattern dropped and step back at 1, the next drawing is
                    // treated as a new first one.
                    step = 1;
                    this.selectedPattern = null;
                }
            }
        }
    }

    @Override
    public void onReset() {
        // Clears only the stored settings; the step and the kept pattern stay as they are.
        store.clearSettings();
    }
}
