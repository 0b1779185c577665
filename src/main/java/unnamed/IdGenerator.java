/*
 * Hands out increasing ints starting at 10001, one per call to next.
 */
package unnamed;

public class IdGenerator {

    private static int counter = 10001;

    private static int initialId = 10001;

    public static int next() {
        return counter++;
    }
}
