/*
 * Checks that the merchant pie chart counts the logged-in agent's tree by product, once for all
 * merchants and once for those created today, and that each slice matches its legend colour.
 * open() starts the screen with an intent flag and waits until the legend has entries, because
 * chart and legend fill in after the data arrives. slices() pairs slice i with legend child i, so
 * both must be built in the same order.
 */
package com.albeza.albeza_v2.activity;

import static com.albeza.albeza_v2.activity.TradeData.TODAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2.view.LegendView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/** My merchants and today's new merchants, counted by product in a pie chart. */
@RunWith(RobolectricTestRunner.class)
public class MyMerchantActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    private void open(String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMerchantActivity.class);
        intent.putExtra("intent_flag", flag);
        host.start(intent);
        host.await("layout_legend", 5);
        host.until(() -> ((android.view.ViewGroup) host.find("layout_legend")).getChildCount() > 0, 10);
    }

    /** Each slice's value and the colour its legend entry shows, as "value/colour". */
    private String slices() {
        List<SliceValue> values = ((PieChartView) host.find("pie_chart")).getPieChartData().getValues();
        android.view.ViewGroup legend = (android.view.ViewGroup) host.find("layout_legend");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            LegendView entry = (LegendView) legend.getChildAt(i);
            // Each value is followed by a space when the colours match and by "? " when they
            // differ, so a mismatch shows up in the compared string, e.g. "2? 1".
            s.append((int) values.get(i).getValue()).append(values.get(i).getColor() == legendColor(entry) ? " " : "? ");
        }
        return s.toString().trim();
    }

    /**
     * Returns the colour of the first child whose background is a plain ColorDrawable, the swatch,
     * or 0 when no child has one.
     */
    private static int legendColor(LegendView entry) {
        for (int i = 0; i < entry.getChildCount(); i++) {
            android.graphics.drawable.Drawable d = entry.getChildAt(i).getBackground();
            if (d instanceof android.graphics.drawable.ColorDrawable) {
                return ((android.graphics.drawable.ColorDrawable) d).getColor();
            }
        }
        return 0;
    }

    @Test
    public void countsTheTreesMerchantsByProductAllAndToday() {
        TradeData.signIn(backend.data);
        // Only M1 to M3 fit the asserted counts 2 and 1, so node 0009.0001 falls inside the tree
        // while 00091 and 0008 fall outside despite the shared digits.
        TradeData.merchant(backend.data, "M1", "0009", "电签POS", TODAY.minusMonths(2));
        TradeData.merchant(backend.data, "M2", "0009.0001", "电签POS", TODAY);
        TradeData.merchant(backend.data, "M3", "0009", "扫码盒", TODAY);
        TradeData.merchant(backend.data, "M4", "00091", "电签POS", TODAY);
        TradeData.merchant(backend.data, "M5", "0008", "扫码盒", TODAY);

        open("my_merchant");
        assertNotNull(host.find("所有商户数量"));
        assertNotNull(host.find("2个"));
        assertNotNull(host.find("1个"));
        // For all merchants, M1 and M2 make the 电签POS slice of 2 and M3 the 扫码盒 slice of 1.
        assertEquals("2 1", slices());

        open("today_merchant");
        assertNotNull(host.find("今日新增商户数量"));
        assertNull(host.find("2个"));
        // For today only, M1, created two months back, drops out, leaving one of each product.
        assertEquals("1 1", slices());
    }
}
