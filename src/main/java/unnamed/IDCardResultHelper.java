/*
 * putFrontResult and putBackResult build a DTO from the given fields and add it to an intent,
 * getFrontResult and getBackResult read it back, and the shared instance's counter grows through
 * recordFailure until canWriteByHand turns true.
 */
package unnamed;

import android.content.Intent;

import com.solmero.android.ocr.idcard.IDCardBackDto;
import com.solmero.android.ocr.idcard.IDCardFrontDto;

/**
 * Carries ID card results between the capture and confirm screens as intent extras, and counts
 * failed recognitions: after MAX_FAILURES the user may write the card by hand.
 */
public class IDCardResultHelper {
    static final String EXTRA_FRONT = "extra_id_card_front";
    static final String EXTRA_BACK = "extra_id_card_back";
    /**
     * With 3, the third recordFailure makes canWriteByHand true; nothing here lowers the count, so
     * it then stays true.
     */
    private static final int MAX_FAILURES = 3;
    private static final IDCardResultHelper instance = new IDCardResultHelper();
    private int failures;

    public static IDCardResultHelper getInstance() {
        return instance;
    }

    public static Intent putFrontResult(String name, String idNumber, String address, String birth, String filepath, Intent intent) {
        // putExtra returns the same intent, so these calls can be nested and one intent can carry
        // both halves.
        return intent.putExtra(EXTRA_FRONT, new IDCardFrontDto().setName(name).setIdNumber(idNumber)
                .setAddress(address).setBirth(birth).setFilepath(filepath));
    }

    public static Intent putBackResult(String office, String validDate, String filepath, Intent intent) {
        return intent.putExtra(EXTRA_BACK, new IDCardBackDto().setOffice(office).setValidDate(validDate).setFilepath(filepath));
    }

    public static IDCardFrontDto getFrontResult(Intent intent) {
        // A null intent gives null, as does an intent without the extra.
        return intent == null ? null : (IDCardFrontDto) intent.getParcelableExtra(EXTRA_FRONT);
    }

    public static IDCardBackDto getBackResult(Intent intent) {
        return intent == null ? null : (IDCardBackDto) intent.getParcelableExtra(EXTRA_BACK);
    }

    /**
     * Both methods lock the shared instance, so increments from different threads are not lost.
     */
    public synchronized void recordFailure() {
        failures++;
    }

    public synchronized boolean canWriteByHand() {
        return failures >= MAX_FAILURES;
    }
}
