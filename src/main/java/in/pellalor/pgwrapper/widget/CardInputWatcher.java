/*
 * Base class for text watchers on single card fields. It keeps the watched EditText in mField and
 * leaves the two earlier TextWatcher callbacks empty, so a subclass only writes afterTextChanged
 * and reports through CardInputListener.
 */
package in.pellalor.pgwrapper.widget;

import android.text.TextWatcher;
import android.widget.EditText;

import in.pellalor.pgwrapper.card.CardType;

/**
 * Watches one card field and reports its state to a CardInputListener; subclasses check the text
 * in afterTextChanged.
 */
public abstract class CardInputWatcher implements TextWatcher {

    protected final EditText mField;

    public CardInputWatcher(EditText field) {
        mField = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Callbacks a card form receives from its fields. The CVV field, for example, calls
     * onBadInput, onSecurityCodeValid, focusOnPreviousField or fieldIncomplete.
     */
    public interface CardInputListener {
        void fieldIncomplete(EditText target);

        void focusOnPreviousField(CardInputWatcher target);

        void onBadInput(EditText target);

        void onCardTypeChange(CardType type);

        void onCreditCardNameValid(String nameOnCard);

        void onCreditCardNumberValid(String cardNumber, boolean luhnValid);

        void onExpirationDateValid(String cardExpirationDate);

        void onSecurityCodeValid(String cardSecurityCode);
    }
}
