package com.albeza.v2_library.util;

import java.util.regex.Pattern;

/**
 * Regular expression checks on user input.
 */
public class RegexUtil {

    /**
     * True when the whole input matches regex; a null input never matches.
     */
    public static boolean matches(String input, String regex) {
        return input != null && Pattern.matches(regex, input);
    }
}
