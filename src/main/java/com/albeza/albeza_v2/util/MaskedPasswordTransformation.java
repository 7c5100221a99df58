/*
 * Shows a password as asterisks: getTransformation wraps the text in a CharSequence that keeps its
 * length but answers '*' for every charAt, so the field draws one star per character.
 */
package com.albeza.albeza_v2.util;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * 将密码替换显示为*号的显示变换类
 */

public class MaskedPasswordTransformation extends PasswordTransformationMethod {
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedCharSequence(source);
    }

    private class MaskedCharSequence implements CharSequence {
        private CharSequence s;

        public MaskedCharSequence(CharSequence source) {
            s = source;
        }

        @Override
        public int length() {
            // Keeps the source's length, so cursor and selection positions still line up with the
            // real text.
            return s.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return s.subSequence(start, end);
        }

        @Override
        public char charAt(int index) {
            return '*';
        }
    }
}
