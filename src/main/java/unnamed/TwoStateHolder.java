package unnamed;

public class TwoStateHolder {
  private static final int STATE_ONE = 1;
  private static final int STATE_TWO = 2;

  /**
   * Starts in state one, and exactly one of the two checks is always true.
   */
  private int state = STATE_ONE;

  public void setStateOne() {
    state = STATE_ONE;
  }

  public void setStateTwo() {
    state = STATE_TWO;
  }

  public boolean isStateOne() {
    return state == STATE_ONE;
  }

  public boolean isStateTwo() {
    return state == STATE_TWO;
  }
}
