// Stand-in for the PayU India SDK (com.payu.india.Model), not the real SDK:
// a card PayU keeps for a user (set up by tests through PayuStandIn); Serializable so a
// saved-card wrapper holding one can travel in an Intent.
package com.payu.india.Model;

import java.io.Serializable;

public class StoredCard implements Serializable {
    private String cardToken;
    private String cardBin;
    private String maskedCardNumber;
    private String nameOnCard;
    private String cardName;
    private String expiryMonth;
    private String expiryYear;

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getCardBin() {
        return cardBin;
    }

    public void setCardBin(String cardBin) {
        this.cardBin = cardBin;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public void setMaskedCardNumber(String maskedCardNumber) {
        this.maskedCardNumber = maskedCardNumber;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }
}
