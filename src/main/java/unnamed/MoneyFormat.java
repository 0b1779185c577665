package unnamed;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Money and time texts for the payment screens.
 */
public class MoneyFormat {

    /** 1234.5 gives "1,234.50". */
    public static String format(double amount) {
        return new DecimalFormat("#,##0.00").format(amount);
    }

    /** 1234.5 gives "¥1,234.50". */
    public static String formatCurrency(double amount) {
        return "¥" + format(amount);
    }

    /** A limit in yuan: 50000 gives "5万元", 2000 gives "2000元". */
    public static String formatAmount(double amount) {
        if (amount >= 10000 && amount % 10000 == 0) {
            return formatAmountPlain(amount / 10000) + "万元";
        }
        return formatAmountPlain(amount) + "元";
    }

    /** Without grouping or trailing zeros: 5000.0 gives "5000", 12.50 gives "12.5". */
    public static String formatAmountPlain(double amount) {
        return new BigDecimal(String.valueOf(amount)).stripTrailingZeros().toPlainString();
    }

    public static String formatLimit(double amount) {
        return formatAmount(amount);
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
