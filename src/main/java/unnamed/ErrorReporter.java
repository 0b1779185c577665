package unnamed;

/**
 * Reports an exception that a screen caught; fatal ones are rethrown.
 */
public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(Throwable error, boolean fatal) {
        AppLogger.error("ErrorReporter", String.valueOf(error), error);
        if (fatal) {
            throw new RuntimeException(error);
        }
    }
}
