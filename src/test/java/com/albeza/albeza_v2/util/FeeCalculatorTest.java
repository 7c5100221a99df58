/*
 * Checks FeeCalculator.calculateFee for each rate type against one set of terms: rate 0.6 percent,
 * fixed fee 3, minimum 2 and cap 50. Results are compared as plain strings, so the scale counts
 * too, and every expected fee has two decimals.
 */
package com.albeza.albeza_v2.util;

import static org.junit.Assert.assertEquals;

import com.albeza.albeza_v2.model.WithdrawCashInfo;

import org.junit.Test;

import java.math.BigDecimal;

/** The withdrawal fee by rate type, as the withdraw screens preview and check it. */
public class FeeCalculatorTest {

    private static String fee(WithdrawCashInfo info, String amount) {
        return FeeCalculator.calculateFee(info, new BigDecimal(amount)).toPlainString();
    }

    private static WithdrawCashInfo terms(String rateType) {
        WithdrawCashInfo info = new WithdrawCashInfo();
        info.setRateType(rateType);
        info.setRate(new BigDecimal("0.6"));
        info.setSingleNumAmount(new BigDecimal("3"));
        info.setSafeLine(new BigDecimal("2"));
        info.setCapping(new BigDecimal("50"));
        return info;
    }

    @Test
    public void fixedRateAndRatePlusFixedFees() {
        // Type 1 is the fixed fee alone, 3.00. Type 2 is the rate alone, 1000 x 0.6% = 6.00. Type
        // 4 adds both, 6 + 3 = 9.00.
        assertEquals("3.00", fee(terms("1"), "1000"));
        assertEquals("6.00", fee(terms("2"), "1000"));
        // 1.5 x 0.6% = 0.009, which becomes 0.01 at two decimals.
        assertEquals("0.01", fee(terms("2"), "1.5"));
        assertEquals("9.00", fee(terms("4"), "1000"));
        // With no rate type there is no fee.
        assertEquals("0.00", fee(terms(null), "1000"));
    }

    @Test
    public void rateWithMinimumAndCap() {
        // Type 3 raises 100 x 0.6% = 0.60 to the minimum of 2.00 and lowers 20000 x 0.6% = 120 to
        // the cap of 50.00. A cap of zero means no cap.
        assertEquals("2.00", fee(terms("3"), "100"));
        assertEquals("6.00", fee(terms("3"), "1000"));
        assertEquals("50.00", fee(terms("3"), "20000"));
        WithdrawCashInfo noCap = terms("3");
        noCap.setCapping(BigDecimal.ZERO);
        assertEquals("120.00", fee(noCap, "20000"));
    }

    @Test
    public void laddersTakeTheRateOfTheFirstTierCoveringTheWholeAmount() {
        WithdrawCashInfo info = terms("5");
        info.setLadder1Max(new BigDecimal("1000"));
        info.setLadder1Rate(new BigDecimal("0.5"));
        info.setLadder2Max(new BigDecimal("5000"));
        info.setLadder2Rate(new BigDecimal("0.4"));
        info.setLadder3Rate(new BigDecimal("0.3"));
        // The whole amount takes a single tier's rate. 1000 is within tier 1 at 0.5%, giving 5.00.
        // 1000.01 falls to tier 2 at 0.4%, giving 4.00. 10000 is above tier 2's max and takes tier
        // 3's 0.3%, giving 30.00.
        assertEquals("5.00", fee(info, "1000"));
        assertEquals("4.00", fee(info, "1000.01"));
        assertEquals("20.00", fee(info, "5000"));
        assertEquals("30.00", fee(info, "10000"));
    }
}
