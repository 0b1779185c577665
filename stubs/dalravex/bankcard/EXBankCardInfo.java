// Stand-in for the card recognizer SDK's bank card result (dalravex.bankcard.EXBankCardInfo):
// the fields that the scanner and the scan screen read.
package dalravex.bankcard;

import android.graphics.Bitmap;

public class EXBankCardInfo {
    /** Digits read from the card; 0 when nothing was recognized. */
    public int charCount;
    public float focusScore;
    public String strNumbers = "";
    public String strBankName = "";
    /** Valid-thru parts as the card prints them; empty when the card gives none. */
    public String timestart = "";
    public String timeend = "";
    /** The card number's area of the frame, and the whole card area. */
    public Bitmap bitmap;
    public Bitmap fullImage;
}
