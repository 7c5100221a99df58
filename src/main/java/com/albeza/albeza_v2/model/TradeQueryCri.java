/*
 * Adds card type, card number, trade status and merchant name to the shared query criteria for a
 * trade search.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * Description：交易查询封装
 */
public class TradeQueryCri extends SuperQueryBaseCri implements Serializable{
    private String cardType = "";
    private String cardNum = "";
    private String tradeStatus = "" ;
    private String merchantName="";

    /**
     * Turns the stored label into a code: the debit card label 借记卡 gives "2" and the credit card
     * label 贷记卡 gives "1". Anything else, including an empty string or a raw code such as "2",
     * gives an empty string.
     */
    public String getCardType() {
        if ("借记卡".equals(cardType)){
            return "2";
        }else if ("贷记卡".equals(cardType)){
            return "1";
        }else {
            return "";
        }
    }

    /**
     * Stores the label itself, so getCardType does not return the value that was set.
     */
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}
