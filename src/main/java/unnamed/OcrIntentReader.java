package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.solmero.android.ocr.idcard.IDCardDto;

/**
 * Reads what the ID card capture hands a confirm screen: the capture's own settings (a bundle)
 * and the card that was read.
 */
public class OcrIntentReader {
    public static final String EXTRA_PARAMS = "ocr_params";
    public static final String EXTRA_ID_CARD = "ocr_id_card";

    /** The settings bundle, or null when the intent came from elsewhere. */
    public static Bundle getExtras(Intent intent) {
        return intent.getBundleExtra(EXTRA_PARAMS);
    }

    public static IDCardDto getIdCardDto(Intent intent) {
        return intent.getParcelableExtra(EXTRA_ID_CARD);
    }

    public static Intent put(Intent intent, Bundle params, IDCardDto card) {
        return intent.putExtra(EXTRA_PARAMS, params).putExtra(EXTRA_ID_CARD, card);
    }
}
