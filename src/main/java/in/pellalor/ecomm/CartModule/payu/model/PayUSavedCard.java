package in.pellalor.ecomm.CartModule.payu.model;

import com.payu.india.Model.StoredCard;

import in.pellalor.pgwrapper.card.CardType;
import in.pellalor.pgwrapper.model.CardBase;

import java.util.Calendar;

/**
 * A card PayU keeps for the user, identified by its token.
 */
public class PayUSavedCard extends CardBase {
    private StoredCard mCard;

    public PayUSavedCard(StoredCard card) {
        mCard = card;
    }

    @Override
    public String getBinNumber() {
        return mCard.getCardBin();
    }

    @Override
    public String getCardIdentifier() {
        return mCard.getCardToken();
    }

    @Override
    public String getCardMaskedNumber() {
        return mCard.getMaskedCardNumber();
    }

    @Override
    public String getExpiryMonth() {
        return mCard.getExpiryMonth();
    }

    @Override
    public String getExpiryYear() {
        return mCard.getExpiryYear();
    }

    @Override
    public String getFullName() {
        return mCard.getNameOnCard();
    }

    @Override
    public CardType getCardType() {
        return CardType.fromCardNumber(mCard.getCardBin());
    }

    @Override
    public boolean isExpired() {
        try {
            Calendar now = Calendar.getInstance();
            int year = Integer.parseInt(getExpiryYear());
            return year < now.get(Calendar.YEAR)
                    || (year == now.get(Calendar.YEAR) && Integer.parseInt(getExpiryMonth()) < now.get(Calendar.MONTH) + 1);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public String getDisplayCardNumber() {
        return getCardMaskedNumber();
    }

    @Override
    public String getDisplayExpiryDate() {
        String year = getExpiryYear();
        return getExpiryMonth() + "/" + (year != null && year.length() == 4 ? year.substring(2) : year);
    }

    @Override
    public String getLastFourDigits() {
        String number = getCardMaskedNumber();
        return number != null && number.length() > 4 ? number.substring(number.length() - 4) : number;
    }
}
