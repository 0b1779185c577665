/*
 * Listener that hands one PatternRippleDrawable back to its PatternRippleManager via recycle once
 * the drawable reports it has finished.
 */
package unnamed;

final class FinishCallback implements PatternRippleDrawable.FinishListener {

    private final PatternRippleManager manager;
    private final PatternRippleDrawable drawable;

    private FinishCallback(PatternRippleManager manager, PatternRippleDrawable drawable) {
        this.manager = manager;
        this.drawable = drawable;
    }

    public static PatternRippleDrawable.FinishListener create(PatternRippleManager manager,
                                                              PatternRippleDrawable drawable) {
        return new FinishCallback(manager, drawable);
    }

    @Override
    public void onFinished() {
        // Manager and drawable are fixed at creation, so every call recycles the same drawable.
        manager.recycle(drawable);
    }
}
