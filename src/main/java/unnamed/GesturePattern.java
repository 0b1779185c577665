/*
 * Stores and compares an unlock gesture as a list of point IDs (0-8). The list is kept in shared
 * preferences as one string of IDs separated by semicolons. toPatternIds turns selected grid
 * points into IDs, toPatternString builds the string that saveGesturePattern writes, and
 * getGesturePattern parses it back.
 */
package unnamed;

import unnamed.PatternPoint.PatternPointEntry;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GesturePattern {
    /**
     * 获取存储的手势密码
     * 
     */
    public static List<Integer> getGesturePattern() {
        // A missing key reads as an empty string, which parses to an empty list.
        String str = PreferenceStore.getPreferences().getString("drprotection_key_gesture_pattern", "");
        return parseGesturePattern(str);
    }

    private static List<Integer> parseGesturePattern(String patternString) {
        List<Integer> pattern = new ArrayList<>();
        if (!TextUtils.isEmpty(patternString)) {
            // For example, "3;4;5" splits into three steps and gives [3, 4, 5]; a step that is not
            // a number throws NumberFormatException.
            String[] steps = patternString.split(";");
            // A string made only of separators, such as ";", splits into an empty array because
            // trailing empty strings are dropped.
            if (steps.length == 0) {
                return pattern;
            }
            for (String step : steps) {
                pattern.add(Integer.parseInt(step));
            }
        }
        return pattern;
    }

    /**
     * 存储手势密码
     * 
     * @param pattern 手势密码列表。每个列表项是密码图形中一个密码点的ID(0-8)，各个列表项代表了用户的作图步骤
     */
    public static void saveGesturePattern(List<Integer> pattern) {
        // A null or empty pattern is not written, so any stored pattern stays unchanged.
        if (pattern == null || pattern.size() == 0) {
            return;
        }
        PreferenceStore.getPreferences().edit().putString("drprotection_key_gesture_pattern",
                toPatternString(pattern)).apply();
    }

    /**
     * 验证两次设置的手势密码是否一致
     * 
     */
    public static boolean isSamePattern(List<Integer> left, List<Integer> right) {
        // Two empty lists count as different; otherwise the lists must have the same size and
        // equal IDs in the same order.
        if (left != null && right != null && left.size() != 0 && right.size() != 0
                && left.size() == right.size()) {
            for (int i = 0; i < left.size(); i++) {
                if (!left.get(i).equals(right.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 获取密码图形中各密码点的顺序ID(0-8)
     * 
     * @param patternPoints 用户选择的密码点列表
     * @return 用户选择的密码点在图形中的顺序ID
     */
    public static List<Integer> toPatternIds(List<PatternPointEntry> patternPoints) {
        List<Integer> pids = new ArrayList<>();
        for (PatternPointEntry point : patternPoints) {
            // The ID is 3 * row + column, so row 1, column 2 gives 5; the mod 3 wraps larger rows
            // or columns back into 0-2.
            int pid = 3 * (point.getRow() % 3) + point.getColumn() % 3;
            pids.add(pid);
        }
        return pids;
    }

    public static String toPatternString(List<Integer> pattern) {
        StringBuilder sb = new StringBuilder();
        for (Integer step : pattern) {
            sb.append(String.valueOf(step)).append(";");
        }
        // Drops the trailing semicolon, so [1, 4, 7] gives "1;4;7"; with an empty list the end
        // index is -1 and substring throws.
        return sb.substring(0, sb.length() - 1);
    }
}
