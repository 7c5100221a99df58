package com.albeza.albeza_v2.util;

import android.text.TextUtils;

import java.math.BigDecimal;

import cn.albeza.account.proto.BalanceRecord;

/**
 * 金额格式化与解析. Amounts come from the server as decimal text in yuan. Formatted amounts are
 * plain decimals with two places ("1234.50"), so they can be parsed again.
 */
public class MoneyUtil {

    private MoneyUtil() {
    }

    /**
     * Two decimal places, rounded half up; empty or non-numeric text gives "0.00".
     */
    public static String format(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "0.00";
        }
        try {
            return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    public static String format(double amount) {
        return format(String.valueOf(amount));
    }

    /**
     * Empty or non-numeric text gives 0.
     */
    public static float parseFloat(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return 0f;
        }
        try {
            return Float.parseFloat(amount.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * A count as an int; decimals are cut off, and empty or non-numeric text gives 0.
     */
    public static int parseCount(String count) {
        return (int) parseFloat(count);
    }

    // 七日交易中的最大金额
    public static float getMaxTrade(BalanceRecord.DayTrade[] trades) {
        float max = 0f;
        for (BalanceRecord.DayTrade trade : trades) {
            max = Math.max(max, parseFloat(trade.money));
        }
        return max;
    }

    // 七日分润中的最大金额, rounded up to a whole yuan
    public static int getMaxProfit(BalanceRecord.DayProfit[] profits) {
        float max = 0f;
        for (BalanceRecord.DayProfit profit : profits) {
            max = Math.max(max, parseFloat(profit.money));
        }
        return (int) Math.ceil(max);
    }
}
