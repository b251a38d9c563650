/*
 * An EditText for a card security code. setType sets the expected length and caps input to it. A
 * watcher, added in the constructor, checks the text after each change and tells the delegate
 * whether it is non-numeric, complete, empty or partial. With no delegate set, nothing is
 * reported.
 */
package in.pellalor.pgwrapper.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import in.pellalor.pgwrapper.card.CardType;

/**
 * CVV field whose length follows the card type; reports a complete CVV through the delegate.
 */
public class CardCVVEditText extends EditText {

    private CardType mType = CardType.INVALID;
    private CardInputWatcher.CardInputListener mDelegate;
    private final CardInputWatcher mWatcher = new CardInputWatcher(this) {
        @Override
        public void afterTextChanged(Editable s) {
            if (mDelegate == null) {
                return;
            }
            String cvv = s.toString();
            // The digit check runs first, so "12a" counts as bad input even when its length
            // matches.
            if (!cvv.matches("\\d*")) {
                mDelegate.onBadInput(mField);
            } else if (cvv.length() == mType.cvvLength) {
                mDelegate.onSecurityCodeValid(cvv);
            } else if (cvv.length() == 0) {
                // Here this is the watcher, not the field.
                mDelegate.focusOnPreviousField(this);
            } else {
                mDelegate.fieldIncomplete(mField);
            }
        }
    };

    public CardCVVEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(mWatcher);
    }

    public void setDelegate(CardInputWatcher.CardInputListener delegate) {
        mDelegate = delegate;
    }

    /**
     * Limits the field to the CVV length of the type; a longer entry is cut.
     */
    public void setType(CardType type) {
        mType = type;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(type.cvvLength)});
        // A new length filter does not cut text already in the field, so the text is cut here.
        // setText runs the watcher itself, which is why only the other branch calls it by hand.
        // For example, "1234" with a length of 3 becomes "123" and is reported as valid.
        if (getText().length() > type.cvvLength) {
            setText(getText().subSequence(0, type.cvvLength));
        } else {
            mWatcher.afterTextChanged(getText());
        }
    }
}
