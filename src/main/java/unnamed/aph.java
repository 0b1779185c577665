package unnamed;

/**
 * Makes spring animators that step on the main looper.
 */
public class aph {
    private static final aph instance = new aph();

    public static aph c() {
        return instance;
    }

    public SpringAnimator b() {
        return new SpringAnimator();
    }
}
