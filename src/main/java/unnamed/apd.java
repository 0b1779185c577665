package unnamed;

/**
 * A spring's tension and friction.
 */
public class apd {
    final double tension;
    final double friction;

    private apd(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }

    public static apd a(double tension, double friction) {
        return new apd(tension, friction);
    }
}
