package com.albeza.albeza_v2.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Number text for display.
 */
public class FormatUtils {

    private FormatUtils() {
    }

    /**
     * A number without trailing zeros ("5000.00" gives "5000", "0.50" gives "0.5"); text that is
     * not a number is returned as it is, and null gives "".
     */
    public static String format(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        try {
            return new BigDecimal(number.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    // 数量: empty gives "0"
    public static String formatCount(String count) {
        return TextUtils.isEmpty(count) ? "0" : format(count);
    }

    // 金额: two decimal places
    public static String formatAmount(String amount) {
        return MoneyUtil.format(amount);
    }
}
