package com.albeza.v2_library.util;

import java.util.regex.Pattern;

/**
 * The password rule shown to the user: upper and lower case letters, digits and special
 * characters, more than 8 characters long.
 */
public class PasswordValidator {

    private static final Pattern UPPER = Pattern.compile("[A-Z]");
    private static final Pattern LOWER = Pattern.compile("[a-z]");
    private static final Pattern DIGIT = Pattern.compile("[0-9]");
    private static final Pattern SPECIAL = Pattern.compile("[^A-Za-z0-9\\s]");

    public static boolean isValid(String password) {
        return password != null && password.length() > 8
                && UPPER.matcher(password).find() && LOWER.matcher(password).find()
                && DIGIT.matcher(password).find() && SPECIAL.matcher(password).find();
    }
}
