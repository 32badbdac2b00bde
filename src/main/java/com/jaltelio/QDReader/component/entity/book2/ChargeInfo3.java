package com.jaltelio.QDReader.component.entity.book2;

public class ChargeInfo3 {
    public String coinText;
    public String goodsId;
    public String pointText;
    public String price;
    public int amount;
    public String body;
    public String cardNumber;
    public String cardPassword;
    public int cardType;
    public long chargeId;
    public int chargeType;
    public String chargeValue;
    public String payMode;
    public String paymentInfo;
    public long productId;
    public String subject;
    public String totalFee;

    public int getAmount() {
        return amount;
    }

    public String getBody() {
        return body;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardPassword() {
        return cardPassword;
    }

    public int getCardType() {
        return cardType;
    }

    public long getChargeId() {
        return chargeId;
    }

    public int getChargeType() {
        return chargeType;
    }

    public String getChargeValue() {
        return chargeValue;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public String getPrice() {
        return price;
    }

    public long getProductId() {
        return productId;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setCoinText(String coinText) {
        this.coinText = coinText;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setPointText(String pointText) {
        this.pointText = pointText;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
