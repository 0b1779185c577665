package unnamed;

final class FinishCallback implements LipperDrawable.FinishListener {

    private final LipperManager manager;
    private final LipperDrawable drawable;

    private FinishCallback(LipperManager manager, LipperDrawable drawable) {
        this.manager = manager;
        this.drawable = drawable;
    }

    public static LipperDrawable.FinishListener create(LipperManager manager,
                                                       LipperDrawable drawable) {
        return new FinishCallback(manager, drawable);
    }

    @Override
    public void onFinished() {
        manager.recycle(drawable);
    }
}
