/*
 * Checks bank card numbers by length and the Luhn checksum, checks 18-character resident ID
 * numbers against their weighted mod-11 check character, and splits card digits into groups of
 * four for display. The two checks are instance methods reached through one eagerly created
 * instance. The formatter is static, and no method keeps any state between calls.
 */
package com.albeza.albeza_v2.util;

import android.text.TextUtils;

/**
 * 银行卡号与身份证号校验.
 */
public class BankCardValidator {

    private static final BankCardValidator INSTANCE = new BankCardValidator();

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    private BankCardValidator() {
    }

    public static BankCardValidator getInstance() {
        return INSTANCE;
    }

    /**
     * 12 to 19 digits that pass the Luhn check.
     */
    public boolean isValidBankCard(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        // The loop walks from the rightmost digit and doubles every second one, subtracting 9 when
        // the doubled digit passes 9. For a number ending in "26", the 6 adds 6 and the 2 adds 4.
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int digit = cardNo.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        // The number passes only when the total is a multiple of ten, so a single mistyped digit
        // always fails.
        return sum % 10 == 0;
    }

    /**
     * True unless the text is an 18-character resident ID number (17 digits and a check digit or
     * X) whose check digit matches.
     */
    public boolean isIdCardInvalid(String idCardNo) {
        // The pattern asks for exactly 18 characters, so null, spaces or a 15-digit number all
        // count as invalid.
        if (idCardNo == null || !idCardNo.matches("\\d{17}[\\dXx]")) {
            return true;
        }
        int sum = 0;
        // Each of the first 17 digits is weighted by ID_WEIGHTS at the same position. The check
        // character at the end has no weight.
        for (int i = 0; i < 17; i++) {
            sum += (idCardNo.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The sum mod 11 picks the expected check character from ID_CHECK_CODES. A sum of 35 gives
        // index 2, which is 'X'. A lowercase x is accepted because the last character is
        // upper-cased.
        return ID_CHECK_CODES.charAt(sum % 11) != Character.toUpperCase(idCardNo.charAt(17));
    }

    /**
     * The card number in groups of four ("6222 0212 3456 789"); null gives "".
     */
    public static String formatCardNumber(String cardNo) {
        if (TextUtils.isEmpty(cardNo)) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < cardNo.length(); i++) {
            // A space goes in before index 4, 8, 12 and so on, never before index 0. "123456789"
            // gives "1234 5678 9".
            if (i > 0 && i % 4 == 0) {
                text.append(' ');
            }
            text.append(cardNo.charAt(i));
        }
        return text.toString();
    }
}
