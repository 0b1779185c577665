/*
 * Turns a failed check into an unchecked RuntimeException that carries the given message.
 */
package unnamed;

class Assertions {
    static void fail(String message) {
        throw new RuntimeException(message);
    }
}
