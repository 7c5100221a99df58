package com.albeza.albeza_v2.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密. A password never goes to the server as typed: login, change and reset all send the
 * SHA-256 digest of its UTF-8 bytes as 64 lower-case hex digits. The scheme is deterministic, so
 * the server compares the digest it stored when the password was set with the one sent at login.
 */
public class PwdEncryptor {

    private PwdEncryptor() {
    }

    public static String encrypt(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(password.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform has SHA-256 and UTF-8
            throw new IllegalStateException(e);
        }
    }
}
