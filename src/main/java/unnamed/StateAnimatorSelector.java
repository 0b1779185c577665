/*
 * Maps state specs to PropertyAnimator instances. When updateState gets a new state array, it
 * cancels the running animator and starts the one for the first matching entry. Entries are
 * checked in the order addState added them, and one shared listener clears currentAnimator when
 * that animator ends.
 */
package unnamed;

import android.util.StateSet;

import java.util.ArrayList;

final class StateAnimatorSelector {
  private final ArrayList<StateEntry> entries = new ArrayList<>();
  private StateEntry selected = null;
  private PropertyAnimator currentAnimator = null;

  private final PropertyAnimator.AnimatorListener animatorListener =
          new PropertyAnimator.AnimatorListenerAdapter2() {
            @Override
            public void onEnd(PropertyAnimator animator) {
              // The identity check stops a late end from an older, replaced animator from clearing
              // the newer one.
              if (currentAnimator == animator) {
                currentAnimator = null;
              }
            }
          };

  private void startEntry(StateEntry entry) {
    currentAnimator = entry.animator;
    currentAnimator.start();
  }

  private void cancelCurrent() {
    if (currentAnimator != null) {
      currentAnimator.cancel();
      currentAnimator = null;
    }
  }

  public void endCurrent() {
    if (currentAnimator != null) {
      currentAnimator.end();
      currentAnimator = null;
    }
  }

  void updateState(int[] state) {
    StateEntry newEntry = null;

    final int count = entries.size();
    for (int i = 0; i < count; i++) {
      StateEntry entry = entries.get(i);
      // The first match wins, so an entry with an empty spec matches any state and hides every
      // entry added after it.
      if (StateSet.stateSetMatches(entry.states, state)) {
        newEntry = entry;
        break;
      }
    }

    // When the same entry still matches, nothing restarts. When nothing matches, the old animator
    // is cancelled and selected becomes null.
    if (newEntry != selected) {
      if (selected != null) {
        cancelCurrent();
      }
      selected = newEntry;
      if (newEntry != null) {
        startEntry(newEntry);
      }
    }
  }

  public void addState(int[] specs, PropertyAnimator animator) {
    StateEntry entry = new StateEntry(specs, animator);
    // Every animator gets the same listener, which compares the ending animator against
    // currentAnimator.
    animator.setListener(animatorListener);
    entries.add(entry);
  }

  static class StateEntry {
    final int[] states;
    final PropertyAnimator animator;

    private StateEntry(int[] states, PropertyAnimator animator) {
      // The spec array is stored by reference, so changing it after addState changes later
      // matches.
      this.states = states;
      this.animator = animator;
    }
  }
}
