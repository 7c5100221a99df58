/*
 * Reports whether any adjacent pair of trades has a later trade time followed by an earlier one,
 * parsing times as "yyyy-MM-dd HH:mm:ss". A null, empty or single-item list returns false.
 */
package com.albeza.albeza_v2.util;

import com.albeza.albeza_v2.model.QueryResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TradeOrderChecker {

    public static boolean hasOutOfOrderTrades(List<QueryResult> queryResults) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        if (queryResults != null ) {
            try {
                if (queryResults.size() > 0) {
                    boolean hasOutOfOrder = false;
                    // Every adjacent pair is checked without stopping early, and equal times do
                    // not count. For example, 10:00 followed by 09:00 sets the flag.
                    for (int i = 0; i < queryResults.size() - 1; i++) {
                        QueryResult now = queryResults.get(i);
                        Date dateNow = simpleDateFormat.parse(now.getTradeTime());
                        Date dateNext = simpleDateFormat.parse(queryResults.get(i + 1).getTradeTime());
                        if (dateNow.getTime() > dateNext.getTime()) {
                            hasOutOfOrder = true;
                        }
                    }
                    return hasOutOfOrder;
                } else {
                    return false;
                }
            } catch (ParseException e) {
                // A time that cannot be parsed ends the scan and returns false, even if an earlier
                // pair was already out of order.
                e.printStackTrace();
            }
        }
        return false;
    }
}
