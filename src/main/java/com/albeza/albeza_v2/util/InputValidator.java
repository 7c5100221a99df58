package com.albeza.albeza_v2.util;

/**
 * Checks for machine numbers (SN, terminal numbers), which are plain ASCII.
 */
public class InputValidator {

    private InputValidator() {
    }

    /**
     * True when the text holds any character outside printable ASCII, such as Chinese characters
     * or full-width punctuation.
     */
    public static boolean containsIllegalChars(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                return true;
            }
        }
        return false;
    }
}
