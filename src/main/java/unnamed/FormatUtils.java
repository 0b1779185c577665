/*
 * Masks a card number down to its last four characters behind a fixed prefix. Also holds a date
 * pattern loaded from resources when the class initializes.
 */
package unnamed;

import com.solmero.android.common.AppContext;
import com.solmero.android.payments.R;

import java.text.SimpleDateFormat;

public class FormatUtils {

    public final static String dateFormatPattern = AppContext.getContext().getString(R.string.formatDateCn);

    private final static SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);



    public static String maskCardNumber(String cardNumber) {
        String prefix = "";
        if (StringUtils.isEmpty(cardNumber)) {
            cardNumber = "";
        } else if (cardNumber.length() >= 4) {
            prefix = "**** **** **** ";
            cardNumber = new StringBuffer(prefix).append(cardNumber.substring(cardNumber.length() - 4, cardNumber.length())).toString();
        }
        return cardNumber;
    }

}
