package com.albeza.v2_library.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The password rule of the password retrieval and change: upper and lower case, a digit, a special character, more than 8. */
public class PasswordValidatorTest {

    @Test
    public void moreThanEightCharactersOfAllFourKinds() {
        assertTrue(PasswordValidator.isValid("Reset#2026x"));
        assertTrue(PasswordValidator.isValid("Agent@202"));
        assertFalse(PasswordValidator.isValid("Agen@202"));
        assertFalse(PasswordValidator.isValid(null));
    }

    @Test
    public void eachKindIsNeeded() {
        assertFalse(PasswordValidator.isValid("agent@2024"));
        assertFalse(PasswordValidator.isValid("AGENT@2024"));
        assertFalse(PasswordValidator.isValid("Agent@abcd"));
        assertFalse(PasswordValidator.isValid("Agent20245"));
        assertFalse(PasswordValidator.isValid("Agent 2024"));
    }
}
