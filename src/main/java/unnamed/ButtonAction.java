package unnamed;

/**
 * What a dialog button does after the dialog has closed.
 */
public interface ButtonAction {
    void onAction();
}
