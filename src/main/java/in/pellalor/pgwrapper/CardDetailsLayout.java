/*
 * Card entry form that keeps one validity flag per field (number, expiry, CVV, name) and reports
 * whether all four hold to a CardValidityListener. The three text watchers and the CVV field's
 * callbacks feed the same CardInputListener methods, each of which sets a flag and then calls
 * notifyValidity. The number watcher also detects the card type, which sets the icon and the CVV
 * field's type. Layout attributes decide which optional parts show and whether the name must be
 * filled in.
 */
package in.pellalor.pgwrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.pellalor.pgwrapper.card.CardType;
import in.pellalor.pgwrapper.card.ExpiryFormatter;
import in.pellalor.pgwrapper.model.CardInfo;
import in.pellalor.pgwrapper.widget.CardCVVEditText;
import in.pellalor.pgwrapper.widget.CardInputWatcher;

/**
 * Card entry form (number, expiry, CVV, name, store-card option) built from card_details_form.
 * It detects and shows the card type, formats the number and expiry as typed, and tells its
 * CardValidityListener whenever the whole form turns valid or invalid.
 */
public class CardDetailsLayout extends LinearLayout implements CardInputWatcher.CardInputListener {

    private EditText mNumber;
    private EditText mExpiry;
    private CardCVVEditText mCvv;
    private EditText mName;
    private CheckBox mStoreCard;
    private ImageView mCardIcon;
    private TextView mNumberError;
    /**
     * Starts as INVALID and changes only through onCardTypeChange, when the number watcher detects
     * a different type.
     */
    private CardType mType = CardType.INVALID;
    /**
     * All start false until the constructor sets mNameValid, and all four must be true for
     * isValid.
     */
    private boolean mNumberValid, mExpiryValid, mCvvValid, mNameValid;
    private boolean mValidateName;
    private int mRegularColor, mErrorColor;
    private CardValidityListener mListener;

    public CardDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(PgResources.Layouts.card_details_form, this, true);
        mNumber = (EditText) findViewById(PgResources.Ids.card_number);
        mExpiry = (EditText) findViewById(PgResources.Ids.card_expiry);
        mCvv = (CardCVVEditText) findViewById(PgResources.Ids.card_cvv);
        mName = (EditText) findViewById(PgResources.Ids.card_holder_name);
        mStoreCard = (CheckBox) findViewById(PgResources.Ids.store_card_checkbox);
        mCardIcon = (ImageView) findViewById(PgResources.Ids.card_icon);
        mNumberError = (TextView) findViewById(PgResources.Ids.error_one_text);

        TypedArray a = context.obtainStyledAttributes(attrs, PgResources.CardDetailsStyleable.CardDetails);
        boolean showName = a.getBoolean(PgResources.CardDetailsStyleable.CardDetails_shouldShowNameField, true);
        // A hidden name field is never required, whatever shouldValidateNameField says.
        mValidateName = showName && a.getBoolean(PgResources.CardDetailsStyleable.CardDetails_shouldValidateNameField, false);
        mStoreCard.setVisibility(a.getBoolean(PgResources.CardDetailsStyleable.CardDetails_saveCardOptionVisible, true) ? VISIBLE : GONE);
        mStoreCard.setChecked(a.getBoolean(PgResources.CardDetailsStyleable.CardDetails_saveCardOptionEnabled, false));
        findViewById(PgResources.Ids.cvv_hint_layout).setVisibility(
                a.getBoolean(PgResources.CardDetailsStyleable.CardDetails_shouldShowWhatIsCVV, true) ? VISIBLE : GONE);
        mRegularColor = a.getColor(PgResources.CardDetailsStyleable.CardDetails_textRegularColor, mNumber.getCurrentTextColor());
        mErrorColor = a.getColor(PgResources.CardDetailsStyleable.CardDetails_textErrorColor, 0xFFC62828);
        a.recycle();
        if (!showName) {
            mName.setVisibility(GONE);
            findViewById(PgResources.Ids.name_hint_text).setVisibility(GONE);
        }
        // When the name is not required it counts as valid from the start, so the form can turn
        // valid without it.
        mNameValid = !mValidateName;

        mNumber.addTextChangedListener(new CardInputWatcher(mNumber) {
            @Override
            public void afterTextChanged(Editable s) {
                String number = CardType.stripSpaces(s.toString());
                CardType type = CardType.fromCardNumber(number);
                if (type != mType) {
                    onCardTypeChange(type);
                }
                String formatted = type.formatNumber(number);
                // Returning after the rewrite leaves validation to the nested pass, which finds
                // the text already formatted and goes on to the checks below.
                if (!formatted.equals(s.toString())) {
                    // Setting the text runs this watcher again with the formatted number.
                    mNumber.setText(formatted);
                    mNumber.setSelection(formatted.length());
                    return;
                }
                // A number at least maxLength long that fails isValidNumber is marked bad, while a
                // shorter one is only incomplete, so no error shows while typing. With a maxLength
                // of 16, sixteen failing digits show the error and fifteen do not.
                if (type.isValidNumber(number)) {
                    onCreditCardNumberValid(number, true);
                } else if (number.length() >= type.maxLength) {
                    onBadInput(mNumber);
                } else {
                    fieldIncomplete(mNumber);
                }
            }
        });
        mExpiry.addTextChangedListener(new CardInputWatcher(mExpiry) {
            private int mLength;

            @Override
            public void afterTextChanged(Editable s) {
                // Only typing is formatted, so a deleted slash is not put back.
                boolean isTyping = s.length() > mLength;
                // Stored before any rewrite, so each call compares with the length seen by the
                // previous call, including the nested call made by setText.
                mLength = s.length();
                String expiry = isTyping ? ExpiryFormatter.formatExpiryInput(s.toString()) : s.toString();
                if (!expiry.equals(s.toString())) {
                    mExpiry.setText(expiry);
                    mExpiry.setSelection(expiry.length());
                    return;
                }
                // Any five-character text counts as a complete expiry, and no month or date range
                // is checked here.
                if (expiry.length() == 5) {
                    onExpirationDateValid(expiry);
                } else {
                    fieldIncomplete(mExpiry);
                }
            }
        });
        mName.addTextChangedListener(new CardInputWatcher(mName) {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0) {
                    onCreditCardNameValid(s.toString().trim());
                } else {
                    fieldIncomplete(mName);
                }
            }
        });
        // The CVV field reports through this layout's CardInputListener methods, and its calls
        // reach the last branch of fieldIncomplete.
        mCvv.setDelegate(this);
        mCvv.setType(mType);
        findViewById(PgResources.Ids.cvv_hint).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.cvvHintClicked();
                }
            }
        });
    }

    public void setValidityListener(CardValidityListener listener) {
        mListener = listener;
    }

    /**
     * The entered card; the store-card flag is set only when the option is shown and ticked.
     */
    public CardInfo getCardDetails() {
        // The number is returned without spaces and the name trimmed, while expiry and CVV are
        // returned as shown.
        CardInfo info = new CardInfo();
        info.setCardNumber(CardType.stripSpaces(mNumber.getText().toString()));
        info.setExpiryDate(mExpiry.getText().toString());
        info.setCvv(mCvv.getText().toString());
        info.setFullName(mName.getText().toString().trim());
        info.setStoreCard(mStoreCard.getVisibility() == VISIBLE && mStoreCard.isChecked());
        return info;
    }

    private void notifyValidity() {
        if (mListener == null) {
            return;
        }
        // Runs after every field update, not only when the overall result changes, so the listener
        // may get isValid or isInvalid several times in a row. Nothing is sent before a listener
        // is set.
        if (mNumberValid && mExpiryValid && mCvvValid && mNameValid) {
            mListener.isValid();
        } else {
            mListener.isInvalid();
        }
    }

    @Override
    public void fieldIncomplete(EditText target) {
        // Clearing the number also clears its error colour and message, so onBadInput calls this
        // first and shows the error after.
        if (target == mNumber) {
            mNumberValid = false;
            mNumber.setTextColor(mRegularColor);
            mNumberError.setVisibility(GONE);
        } else if (target == mExpiry) {
            mExpiryValid = false;
        } else if (target == mName) {
            // An empty name stays valid when the name is not required.
            mNameValid = !mValidateName;
        } else {
            // Any target other than the three text fields is treated as the CVV. For a type whose
            // luhnRequired is false, an incomplete CVV still counts as valid.
            mCvvValid = !mType.luhnRequired;
        }
        notifyValidity();
    }

    @Override
    public void focusOnPreviousField(CardInputWatcher target) {
        // The given watcher is ignored, and the call is handled as the CVV becoming incomplete.
        fieldIncomplete(mCvv);
    }

    @Override
    public void onBadInput(EditText target) {
        fieldIncomplete(target);
        if (target == mNumber) {
            mNumber.setTextColor(mErrorColor);
            mNumberError.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onCardTypeChange(CardType type) {
        // Changing the type does not recheck validity; the number watcher validates right after
        // calling this.
        mType = type;
        mCardIcon.setImageResource(type.icon);
        mCvv.setType(type);
    }

    @Override
    public void onCreditCardNameValid(String nameOnCard) {
        mNameValid = true;
        notifyValidity();
    }

    @Override
    public void onCreditCardNumberValid(String cardNumber, boolean luhnValid) {
        // The flag follows luhnValid, and the number watcher passes true after isValidNumber
        // succeeds.
        mNumberValid = luhnValid;
        mNumber.setTextColor(mRegularColor);
        mNumberError.setVisibility(GONE);
        notifyValidity();
    }

    @Override
    public void onExpirationDateValid(String cardExpirationDate) {
        mExpiryValid = true;
        notifyValidity();
    }

    @Override
    public void onSecurityCodeValid(String cardSecurityCode) {
        mCvvValid = true;
        notifyValidity();
    }

    /**
     * Receives the form's overall validity after each field update, and taps on the CVV hint.
     */
    public interface CardValidityListener {
        void cvvHintClicked();

        void isInvalid();

        void isValid();
    }
}
