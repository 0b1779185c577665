package unnamed;

/**
 * Told on every step of a SpringAnimator.
 */
public abstract class apb {
    public abstract void a(SpringAnimator anim);
}
