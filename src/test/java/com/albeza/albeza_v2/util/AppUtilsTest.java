/*
 * Plain JUnit checks of four helpers: version comparison, the Chinese-only name check with its
 * weighted length, phone masking, and day comparison of date strings.
 */
package com.albeza.albeza_v2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the update check, the merchant-name and date-range checks and the phone display rest on. */
public class AppUtilsTest {

    @Test
    public void versionsCompareNumberByNumber() throws Exception {
        // Versions compare part by part as numbers. 10 beats 9 even though "1.10" sorts before
        // "1.9" as text, and an extra part makes 1.0.1 newer than 1.0.
        assertTrue(AppUtils.compareVersion("1.0.1", "1.0") > 0);
        assertTrue(AppUtils.compareVersion("1.10", "1.9") > 0);
        assertTrue(AppUtils.compareVersion("1.9", "2.0") < 0);
        assertEquals(0, AppUtils.compareVersion("1.0", "1.0"));
    }

    @Test
    public void merchantNameMustBeChineseAndEachCharacterCountsTwo() {
        assertTrue(AppUtils.isEveryCharMatched("华东商贸"));
        assertFalse(AppUtils.isEveryCharMatched("华东商贸A"));
        // Four Chinese characters at two each make 8; three at two plus a Latin letter at one make
        // 7.
        assertEquals(8, AppUtils.countWeightedLength("华东商贸"));
        assertEquals(7, AppUtils.countWeightedLength("华东商A"));
    }

    @Test
    public void aPhoneShowsOnlyItsFirstThreeAndLastFourDigits() {
        assertEquals("138****0001", AppUtils.maskMiddle("13800000001"));
        assertEquals("", AppUtils.maskMiddle(null));
    }

    @Test
    public void datesCompareByDayAndAnUnreadableDateCountsAsEarlier() {
        assertEquals(-1, DateTimeUtils.compareDates("2026-12-01", "2026-12-16"));
        assertEquals(0, DateTimeUtils.compareDates("2026-12-16", "2026-12-16"));
        assertEquals(1, DateTimeUtils.compareDates("2027-01-01", "2026-12-16"));
        // A text that is not a date compares as earlier, -1, rather than throwing.
        assertEquals(-1, DateTimeUtils.compareDates("长期", "2026-12-16"));
    }
}
