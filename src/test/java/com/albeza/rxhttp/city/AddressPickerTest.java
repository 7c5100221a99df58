/*
 * Robolectric tests of AddressPicker, which shows a dialog of NumberPicker wheels for province,
 * city and, unless switched off, district, and returns the pick through a callback. The tests find
 * the wheels by walking the latest dialog's views, turn them through NumberPicker's internal
 * setter so the picker reacts as it would to a user, and tap the confirm button. With remote
 * fetching on, the wheels are narrowed to the area the stub server returns, or show every province
 * when the server's purpose is all. CityData holds the city data, so it is cleared before each
 * test and again before a picker that needs different data.
 */
package com.albeza.rxhttp.city;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** AddressPicker over city.json, and narrowed to the area the server allows. */
@RunWith(RobolectricTestRunner.class)
public class AddressPickerTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();
    private Activity activity;
    /**
     * The last pick, as address, province, city and district joined by spaces; null until the
     * callback runs.
     */
    private String picked;

    @Before
    public void screen() {
        CityData.setCityData(null, null, null); // a new process: city.json not read yet
        activity = host.start(Activity.class);
    }

    /**
     * picked is cleared first so a pick left by an earlier picker can't pass for this one. The
     * wait ends once the new dialog's wheels can be found.
     */
    private void show(AddressPicker.Builder builder) {
        picked = null;
        builder.build().show(new AddressPicker.ResultCallback() {
            public void onAddressSelected(String address, String province, String city, String district) {
                picked = address + " " + province + " " + city + " " + district;
            }
        });
        host.settle();
        assertTrue(host.until(() -> !wheels().isEmpty(), 30));
    }

    /** The wheels of the showing picker. */
    private static List<NumberPicker> wheels() {
        List<NumberPicker> found = new ArrayList<>();
        // Only the latest dialog is searched, and only while it is showing, so a confirmed
        // picker's wheels are not found again.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), found);
        }
        return found;
    }

    /**
     * Walks the view tree depth-first, so the wheels come in layout order: province, city,
     * district.
     */
    private static void collect(View v, List<NumberPicker> found) {
        if (v instanceof NumberPicker) {
            found.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    /** The user turns a wheel to a value, as a fling would. */
    private static void turn(NumberPicker wheel, int value) throws Exception {
        // setValueInternal with notifyChange true fires the wheel's value-change listener, which
        // the public setValue does not, so the picker refills the next wheel as it would after a
        // fling.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel, value, true);
    }

    @Test
    public void showsTheCityDataAndHandsBackThePick() throws Exception {
        show(AddressPicker.builder(activity));
        List<NumberPicker> w = wheels();
        assertEquals(3, w.size());
        assertArrayEquals(new String[]{"北京市", "上海市", "江苏省", "浙江省", "广东省"}, w.get(0).getDisplayedValues());
        // Index 2 of the province wheel is 江苏省, which refills the city wheel; index 2 there is
        // 苏州市.
        turn(w.get(0), 2);
        assertArrayEquals(new String[]{"南京市", "无锡市", "苏州市"}, w.get(1).getDisplayedValues());
        turn(w.get(1), 2);
        String[] districts = w.get(2).getDisplayedValues();
        // District order is not fixed, so the names are compared as a set, and the chosen one is
        // read back from the wheel.
        assertEquals(new HashSet<>(Arrays.asList("虎丘区", "吴中区", "相城区", "姑苏区", "昆山市")), new HashSet<>(Arrays.asList(districts)));
        turn(w.get(2), 1);
        host.tap("确定");
        assertEquals("江苏省-苏州市-" + districts[1] + " 江苏省 苏州市 " + districts[1], picked);

        // Without districts there are two wheels and the district comes back null. Index 3 is 浙江省,
        // and index 1 of its cities is 宁波市.
        show(AddressPicker.builder(activity).setShowDistrict(false));
        w = wheels();
        assertEquals(2, w.size());
        turn(w.get(0), 3);
        turn(w.get(1), 1);
        host.tap("确定");
        assertEquals("浙江省-宁波市 浙江省 宁波市 null", picked);
    }

    @Test
    public void remoteShowsOnlyTheServersAreaOrAllOfIt() throws Exception {
        show(AddressPicker.builder(activity).setFetchRemote(true));
        List<NumberPicker> w = wheels();
        // The server's area gives three provinces in its own order rather than the full list.
        assertArrayEquals(new String[]{"浙江省", "江苏省", "上海市"}, w.get(0).getDisplayedValues());
        assertArrayEquals(new String[]{"杭州市", "宁波市"}, w.get(1).getDisplayedValues());
        turn(w.get(0), 1);
        assertArrayEquals(new String[]{"苏州市"}, w.get(1).getDisplayedValues());
        host.tap("确定");
        assertTrue(picked, picked.startsWith("江苏省-苏州市-"));

        // Cleared so the next picker fetches the area again. With purpose set to all, it shows all
        // five provinces.
        CityData.setCityData(null, null, null);
        backend.data.list("areaScope").get(0).addProperty("purpose", "all");
        show(AddressPicker.builder(activity).setFetchRemote(true));
        assertEquals(5, wheels().get(0).getDisplayedValues().length);
    }
}
