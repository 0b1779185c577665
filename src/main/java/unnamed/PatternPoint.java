package unnamed;

/**
 * The nine points of the 3×3 gesture grid. Each point is one shared entry, so patterns can be
 * compared and searched by entry. The instance gives the stored pattern as a whole.
 */
public final class PatternPoint {
    private static final PatternPoint instance = new PatternPoint();

    private static final PatternPointEntry[][] POINTS = new PatternPointEntry[3][3];

    static {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                POINTS[row][column] = new PatternPointEntry(row, column);
            }
        }
    }

    private PatternPoint() {
    }

    public static PatternPoint getInstance() {
        return instance;
    }

    /** The stored gesture as point ids joined by ';', or null when none is set. */
    public String getPattern() {
        String pattern = PreferenceStore.getPreferences().getString("drprotection_key_gesture_pattern", "");
        return pattern.isEmpty() ? null : pattern;
    }

    public void reset() {
        PreferenceStore.getPreferences().edit().remove("drprotection_key_gesture_pattern").apply();
    }

    /** The point at row and column, both 0–2. */
    public static PatternPointEntry of(int row, int column) {
        return POINTS[row][column];
    }

    /**
     * One point of the grid. xRatio and yRatio place its cell in units of the cell size: column
     * and row.
     */
    public static final class PatternPointEntry {
        private final int row;
        private final int column;
        public final float xRatio;
        public final float yRatio;

        private PatternPointEntry(int row, int column) {
            this.row = row;
            this.column = column;
            this.xRatio = column;
            this.yRatio = row;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",column=" + column + ")";
        }
    }
}
