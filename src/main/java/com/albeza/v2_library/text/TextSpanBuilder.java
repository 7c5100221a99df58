/*
 * Keeps one pending piece of text with an optional color, and flushes it into the shared builder
 * when the next piece is appended or the text is finished. create and build both return that same
 * builder object.
 */
package com.albeza.v2_library.text;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: each style setter applies to the piece given last (the start
 * text or the last append), and create()/build() returns the whole text.
 */
public class TextSpanBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private CharSequence text;
    private int foregroundColor;
    /**
     * Cleared after each flush, so a color never carries over to the next piece.
     */
    private boolean hasForegroundColor;

    private TextSpanBuilder(CharSequence text) {
        this.text = text;
    }

    public static TextSpanBuilder getBuilder(Context context, CharSequence text) {
        return new TextSpanBuilder(text);
    }

    public static TextSpanBuilder create(Context context, CharSequence text) {
        return new TextSpanBuilder(text);
    }

    public TextSpanBuilder setForegroundColor(int color) {
        foregroundColor = color;
        hasForegroundColor = true;
        return this;
    }

    /**
     * A style setter called before this applies to the previous piece; set the color after append
     * to color the new one.
     */
    public TextSpanBuilder append(CharSequence text) {
        applyPiece();
        this.text = text;
        return this;
    }

    public SpannableStringBuilder create() {
        // A second call appends nothing, since the pending piece was already cleared, and returns
        // the same builder.
        applyPiece();
        return builder;
    }

    public SpannableStringBuilder build() {
        return create();
    }

    private void applyPiece() {
        if (text != null) {
            // The span covers only this piece: after "Hi " the length is 3, so appending "there"
            // in red spans 3 to 8.
            int start = builder.length();
            builder.append(text);
            if (hasForegroundColor) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        text = null;
        hasForegroundColor = false;
    }
}
