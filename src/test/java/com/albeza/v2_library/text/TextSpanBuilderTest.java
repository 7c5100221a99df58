/*
 * Builds the label through TextSpanBuilder with the Robolectric application as Context and checks
 * the span offsets. This shows that setForegroundColor covers only the text given to getBuilder,
 * indices 0 to 1 for "*", and not the piece appended after it.
 */
package com.albeza.v2_library.text;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A required field's label: a coloured "*" and then the plain label, as LabelEditText builds it. */
@RunWith(RobolectricTestRunner.class)
public class TextSpanBuilderTest {

    @Test
    public void coloursOnlyThePieceItWasSetFor() {
        SpannableStringBuilder label = TextSpanBuilder.getBuilder(RuntimeEnvironment.getApplication(), "*")
                .setForegroundColor(Color.RED).append("商户名称").build();
        assertEquals("*商户名称", label.toString());
        // Querying the whole text collects every colour span, so a count of one shows the appended
        // label has none.
        ForegroundColorSpan[] spans = label.getSpans(0, label.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        assertEquals(0, label.getSpanStart(spans[0]));
        assertEquals(1, label.getSpanEnd(spans[0]));
    }
}
