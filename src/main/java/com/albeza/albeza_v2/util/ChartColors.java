package com.albeza.albeza_v2.util;

import android.graphics.Color;

import java.util.Random;

/**
 * Slice colours for the pie charts: the fixed palette first, then generated colours.
 */
public class ChartColors {

    public static final String[] COLORS = {
            "#4A90E2", "#F5A623", "#7ED321", "#D0021B", "#9013FE",
            "#50E3C2", "#F8E71C", "#B8E986", "#BD10E0", "#8B572A"};

    private static final Random RANDOM = new Random();

    private static float nextHue = 0f;

    private ChartColors() {
    }

    public static String randomColor() {
        return String.format("#%06X", RANDOM.nextInt(0x1000000));
    }

    /**
     * Each call steps the hue by the golden angle, so colours that follow each other differ
     * clearly.
     */
    public static synchronized String nextColor() {
        nextHue = (nextHue + 137.508f) % 360f;
        int color = Color.HSVToColor(new float[]{nextHue, 0.6f, 0.9f});
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
