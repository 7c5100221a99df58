/*
 * Inflates every layout resource found by reflection over R.layout inside a themed activity, and
 * gathers all failures. One run therefore reports each broken layout by name rather than stopping
 * at the first.
 */
package com.albeza.albeza_v2.res;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.albeza.albeza_v2_ytb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout inflates with the app's theme: a view of a missing class or a bad attribute fails it. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        for (Field f : R.layout.class.getFields()) {
            // Each layout gets a new parent and attachToRoot true, so a layout whose root is
            // merge, which needs both, inflates too.
            FrameLayout parent = new FrameLayout(activity);
            try {
                inflater.inflate(f.getInt(null), parent, true);
            } catch (RuntimeException e) {
                failed.add(f.getName() + ": " + e);
            }
        }
        // Comparing with an empty list puts every failure into the assertion message.
        assertEquals(new ArrayList<String>(), failed);
    }
}
