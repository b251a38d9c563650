/*
 * Holds the card details entered for a payment. Setting the number also recomputes the card type,
 * and the expiry is kept as one MM/YY string that is split on demand.
 */
package in.pellalor.pgwrapper.model;

import in.pellalor.pgwrapper.card.CardType;

import java.io.Serializable;

public class CardInfo implements Serializable {
    private String holderName;
    private CardType cardType;
    private String cardNumber;
    private String cvv;
    private String expiryDate;
    private boolean storeCard;

    public String getExpiryDate() {
        return expiryDate;
    }

    public boolean isStoreCard() {
        return storeCard;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public void setStoreCard(boolean storeCard) {
        this.storeCard = storeCard;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFullName(String fullName) {
        holderName = fullName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public CardType getCardType() {
        return cardType;
    }

    public String getCvv() {
        return cvv;
    }

    public String getExpiryMonth() {

        if (expiryDate != null) {
            // Only text with exactly one slash yields parts; "12", "" or "1/2/3" return an empty
            // string.
            String arr[] = expiryDate.split("/");
            if (arr.length == 2) {
                return arr[0];
            }
        }
        return "";
    }

    public String getExpiryYear() {

        if (expiryDate != null) {
            String arr[] = expiryDate.split("/");
            if (arr.length == 2) {
                // The two-digit year gets the prefix 20, so "12/27" returns "2027".
                return "20" + arr[1];
            }

        }
        return "";
    }

    public String getFullName() {
        return holderName;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        // The type follows the latest number, so a later setCardNumber overwrites any setCardType
        // value; a null number gives INVALID.
        cardType = CardType.fromCardNumber(cardNumber);
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    @Override
    public String toString() {
        // Only the last four digits of the number are shown, and never the CVV.
        String lastFour = cardNumber != null && cardNumber.length() > 4 ? cardNumber.substring(cardNumber.length() - 4) : "";
        return "XXXX" + lastFour + "|" + expiryDate + "|***";
    }
}
