/*
 * Groups the three roles of gesture creation: a view that shows patterns and messages, a presenter
 * fed with the drawn points, and a store that saves or clears the gesture settings and also
 * extends RequestCallbacks.
 */
package unnamed;

import unnamed.PatternPoint.PatternPointEntry;
import java.util.List;

public interface GestureCreateContract {

    interface GestureCreateView {
        void showPattern(List<Integer> pattern);
        void onPatternConfirmed();
        void hideErrors();
        void showInstruction();
        void showMismatch();
        void showTooShort();
        void resetView();
        void finishCompleted();
    }

    interface GestureCreatePresenter {
        void onPatternDrawn(List<PatternPointEntry> selectedPattern);
        void onReset();
    }

    interface GestureSettingsStore extends RequestCallbacks {
        void saveGesture(List<Integer> pattern);
        void clearSettings();
    }
}
