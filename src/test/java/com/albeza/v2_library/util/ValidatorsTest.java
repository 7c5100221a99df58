/*
 * Keeps private copies of the screens' patterns and runs them through RegexUtil.matches to pin
 * down which inputs each pattern accepts; a null input is expected to give false, not an
 * exception.
 */
package com.albeza.v2_library.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules as the screens apply them (login, sub-agent form). */
public class ValidatorsTest {

    /**
     * Needs at least 11 characters: a leading 1, one or more digits, then nine more digits. So the
     * 10-digit "1380000000" fails.
     */
    private static final String PHONE = "^[1][0-9]+\\d{9}";
    private static final String EMAIL = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
    private static final String ONLY_LETTERS_OR_DIGITS = "^([A-Za-z]+)|([0-9]+)$";

    @Test
    public void loginAccountIsAnElevenDigitPhoneOrAnEmail() {
        assertTrue(RegexUtil.matches("13800000001", PHONE));
        assertFalse(RegexUtil.matches("1380000000", PHONE));
        assertFalse(RegexUtil.matches("23800000001", PHONE));
        assertFalse(RegexUtil.matches("1380000000a", PHONE));
        assertTrue(RegexUtil.matches("wang.jg@agent.example", EMAIL));
        assertFalse(RegexUtil.matches("wangjg@agent", EMAIL));
        assertFalse(RegexUtil.matches(null, PHONE));
    }

    @Test
    public void aNameMayNotBeOnlyLettersOrOnlyDigits() {
        assertTrue(RegexUtil.matches("abc", ONLY_LETTERS_OR_DIGITS));
        assertTrue(RegexUtil.matches("12345", ONLY_LETTERS_OR_DIGITS));
        assertFalse(RegexUtil.matches("abc123", ONLY_LETTERS_OR_DIGITS));
        // Chinese characters are neither ASCII letters nor digits, so this name is not caught by
        // the check.
        assertFalse(RegexUtil.matches("华东代理", ONLY_LETTERS_OR_DIGITS));
    }
}
