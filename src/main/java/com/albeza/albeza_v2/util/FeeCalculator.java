package com.albeza.albeza_v2.util;

import com.albeza.albeza_v2.model.WithdrawCashInfo;

import java.math.BigDecimal;

/**
 * 提现手续费. Rates are percentages ("0.6" is 0.6 %). The rate type says which fields apply, as
 * for merchant rates: 1 a fixed fee per withdrawal, 2 a rate, 3 a rate with a minimum fee
 * (safeLine) and a maximum fee (capping), 4 a rate plus the fixed fee, 5 tiers (阶梯), where the
 * first tier whose maximum covers the amount gives the rate for all of it (a tier without a
 * maximum covers any amount). Any other type charges nothing. The fee is rounded half up to fen.
 */
public class FeeCalculator {

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private FeeCalculator() {
    }

    public static BigDecimal calculateFee(WithdrawCashInfo info, BigDecimal amount) {
        BigDecimal fee;
        String rateType = info.getRateType() == null ? "" : info.getRateType().trim();
        switch (rateType) {
            case "1":
                fee = info.getSingleNumAmount();
                break;
            case "2":
                fee = percent(amount, info.getRate());
                break;
            case "3":
                fee = percent(amount, info.getRate()).max(info.getSafeLine());
                if (info.getCapping().signum() > 0) {
                    fee = fee.min(info.getCapping());
                }
                break;
            case "4":
                fee = percent(amount, info.getRate()).add(info.getSingleNumAmount());
                break;
            case "5":
                fee = percent(amount, ladderRate(info, amount));
                break;
            default:
                fee = BigDecimal.ZERO;
                break;
        }
        return fee.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private static BigDecimal percent(BigDecimal amount, BigDecimal rate) {
        return amount.multiply(rate).divide(HUNDRED);
    }

    private static BigDecimal ladderRate(WithdrawCashInfo info, BigDecimal amount) {
        BigDecimal[][] ladders = {
                {info.getLadder1Max(), info.getLadder1Rate()},
                {info.getLadder2Max(), info.getLadder2Rate()},
                {info.getLadder3Max(), info.getLadder3Rate()},
                {info.getLadder4Max(), info.getLadder4Rate()}};
        for (BigDecimal[] ladder : ladders) {
            if (ladder[0].signum() <= 0 || amount.compareTo(ladder[0]) <= 0) {
                return ladder[1];
            }
        }
        return ladders[3][1];
    }
}
