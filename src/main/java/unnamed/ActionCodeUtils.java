/*
 * Holds a fixed set of integer action codes, hands them out in random order and filters arbitrary
 * integers down to the accepted ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

class ActionCodeUtils {

        public static final Integer[] codes = {3, 1, 53, 60, 51, 52};

        // known codes map to themselves, anything else to 0
        public static int normalizeCode(int code) {
            // 0 is the fallback result; for example 53 returns 53, 2 or -1 returns 0, and 54 is
            // accepted here as well.
            int retCode = 0;
            switch (code) {
                case 1: {
                    retCode = 1;
                    break;
                }
                case 3: {
                    retCode = 3;
                    break;
                }
                case 51: {
                    retCode = 51;
                    break;
                }
                case 52: {
                    retCode = 52;
                    break;
                }
                case 53: {
                    retCode = 53;
                    break;
                }
                case 54: {
                    retCode = 54;
                    break;
                }
                case 60: {
                    retCode = 60;
                    break;
                }
                default:
                    break;
            }

            return retCode;
        }

        public static ArrayList<Integer> shuffledCodes() {
            // Copies into a new mutable list so shuffling never reorders the shared codes array;
            // each call returns a fresh permutation of the six codes.
            final ArrayList<Integer> codeList = new ArrayList<Integer>(Arrays.asList(codes));
            Collections.shuffle(codeList);

            return codeList;
        }
}
