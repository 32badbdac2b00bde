package com.jaltelio.QDReader.component.entity.book2;

/**
 * The recharge order being made on a charge screen: the amount to pay (price), how it is shown
 * (coin and point texts), the goods and, for phone and card payments, the chosen product, card
 * and channel. Unset texts are null and unset numbers 0.
 */
public class ChargeInfo3 {
    private String price;
    private String coinText;
    private String pointText;
    private String goodsId;
    private String productId;
    private String cardNumber;
    private String cardPassword;
    private String cardType;
    private String chargeId;
    private String chargeValue;
    private int chargeType;
    private int payMode = -1;

    /** The amount to pay (the price), in yuan as text. */
    public String getAmount() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /** Order fields of a payment: subject is the coin text, body the point text. */
    public String getSubject() {
        return coinText;
    }

    public String getBody() {
        return pointText;
    }

    /** The order itself, as the payment request sends it. */
    public ChargeInfo3 getPaymentInfo() {
        return this;
    }

    public void setCoinText(String coinText) {
        this.coinText = coinText;
    }

    public void setPointText(String pointText) {
        this.pointText = pointText;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getProductId() {
        return productId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardPassword() {
        return cardPassword;
    }

    public String getCardType() {
        return cardType;
    }

    public String getChargeId() {
        return chargeId;
    }

    public String getChargeValue() {
        return chargeValue;
    }

    /** 0 SMS, 1 and 2 the phone card kinds. */
    public int getChargeType() {
        return chargeType;
    }

    /** -1 when no SMS pay mode is chosen. */
    public int getPayMode() {
        return payMode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardPassword(String cardPassword) {
        this.cardPassword = cardPassword;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public void setChargeValue(String chargeValue) {
        this.chargeValue = chargeValue;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }
}
