/*
 * Checks that MaskedPasswordTransformation shows each character of a password as a star and keeps
 * its length.
 */
package com.albeza.albeza_v2.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaskedPasswordTransformationTest {

    @Test
    public void showsEveryCharacterAsAStarAndKeepsTheLength() {
        CharSequence shown = new MaskedPasswordTransformation().getTransformation("Ab1#xyz9", null);
        assertEquals(8, shown.length());
        assertEquals("********", charsOf(shown));
    }

    /**
     * Reads the result one character at a time with charAt, so the check does not depend on how
     * the returned sequence implements toString.
     */
    private static String charsOf(CharSequence s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            b.append(s.charAt(i));
        }
        return b.toString();
    }
}
