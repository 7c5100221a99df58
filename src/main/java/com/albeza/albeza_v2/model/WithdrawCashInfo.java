/*
 * Holds a withdrawable balance and the figures of its fee scheme: a cap, four ladder levels each
 * with a maximum and a rate, a rate with its type, a safe line and a single amount. Every
 * BigDecimal field starts at BigDecimal.ZERO, so arithmetic on an object whose setters were never
 * called works on zeros instead of failing on null; only rateType starts as null. No fee is
 * computed here, and nothing ties the ladder maxima to an order.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A balance that can be withdrawn and the fee scheme that applies to it.
 */
public class WithdrawCashInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The setters below accept null, which replaces the zero default and makes later arithmetic on
     * that field throw NullPointerException.
     */
    private BigDecimal avaliBalance = BigDecimal.ZERO;
    private BigDecimal capping = BigDecimal.ZERO;
    /**
     * BigDecimal keeps scale, so 1.0 and 1.00 set here are not equal under equals although
     * compareTo returns 0; compare these amounts with compareTo.
     */
    private BigDecimal ladder1Max = BigDecimal.ZERO;
    private BigDecimal ladder1Rate = BigDecimal.ZERO;
    private BigDecimal ladder2Max = BigDecimal.ZERO;
    private BigDecimal ladder2Rate = BigDecimal.ZERO;
    private BigDecimal ladder3Max = BigDecimal.ZERO;
    private BigDecimal ladder3Rate = BigDecimal.ZERO;
    private BigDecimal ladder4Max = BigDecimal.ZERO;
    private BigDecimal ladder4Rate = BigDecimal.ZERO;
    /**
     * Whether rate is a fraction or a percent is not fixed by this class; nothing here reads it
     * together with rateType.
     */
    private BigDecimal rate = BigDecimal.ZERO;
    private String rateType;
    private BigDecimal safeLine = BigDecimal.ZERO;
    private BigDecimal singleNumAmount = BigDecimal.ZERO;

    public BigDecimal getAvaliBalance() {
        return avaliBalance;
    }

    public void setAvaliBalance(BigDecimal avaliBalance) {
        this.avaliBalance = avaliBalance;
    }

    public BigDecimal getCapping() {
        return capping;
    }

    public void setCapping(BigDecimal capping) {
        this.capping = capping;
    }

    public BigDecimal getLadder1Max() {
        return ladder1Max;
    }

    public void setLadder1Max(BigDecimal ladder1Max) {
        this.ladder1Max = ladder1Max;
    }

    public BigDecimal getLadder1Rate() {
        return ladder1Rate;
    }

    public void setLadder1Rate(BigDecimal ladder1Rate) {
        this.ladder1Rate = ladder1Rate;
    }

    public BigDecimal getLadder2Max() {
        return ladder2Max;
    }

    public void setLadder2Max(BigDecimal ladder2Max) {
        this.ladder2Max = ladder2Max;
    }

    public BigDecimal getLadder2Rate() {
        return ladder2Rate;
    }

    public void setLadder2Rate(BigDecimal ladder2Rate) {
        this.ladder2Rate = ladder2Rate;
    }

    public BigDecimal getLadder3Max() {
        return ladder3Max;
    }

    public void setLadder3Max(BigDecimal ladder3Max) {
        this.ladder3Max = ladder3Max;
    }

    public BigDecimal getLadder3Rate() {
        return ladder3Rate;
    }

    public void setLadder3Rate(BigDecimal ladder3Rate) {
        this.ladder3Rate = ladder3Rate;
    }

    public BigDecimal getLadder4Max() {
        return ladder4Max;
    }

    public void setLadder4Max(BigDecimal ladder4Max) {
        this.ladder4Max = ladder4Max;
    }

    public BigDecimal getLadder4Rate() {
        return ladder4Rate;
    }

    public void setLadder4Rate(BigDecimal ladder4Rate) {
        this.ladder4Rate = ladder4Rate;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public BigDecimal getSafeLine() {
        return safeLine;
    }

    public void setSafeLine(BigDecimal safeLine) {
        this.safeLine = safeLine;
    }

    public BigDecimal getSingleNumAmount() {
        return singleNumAmount;
    }

    public void setSingleNumAmount(BigDecimal singleNumAmount) {
        this.singleNumAmount = singleNumAmount;
    }

    @Override
    public String toString() {
        // Uses BigDecimal.toString, which can print exponent form: new BigDecimal("1E+3") appears
        // as 1E+3, not 1000 as toPlainString would give.
        return "WithdrawCashInfo{"
                + "avaliBalance=" + avaliBalance
                + ", capping=" + capping
                + ", ladder1Max=" + ladder1Max
                + ", ladder1Rate=" + ladder1Rate
                + ", ladder2Max=" + ladder2Max
                + ", ladder2Rate=" + ladder2Rate
                + ", ladder3Max=" + ladder3Max
                + ", ladder3Rate=" + ladder3Rate
                + ", ladder4Max=" + ladder4Max
                + ", ladder4Rate=" + ladder4Rate
                + ", rate=" + rate
                + ", rateType=" + rateType
                + ", safeLine=" + safeLine
                + ", singleNumAmount=" + singleNumAmount
                + "}";
    }
}
