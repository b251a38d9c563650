/*
 * Asks for the CVV of a saved card passed in under SAVED_CARD and returns that card, now holding
 * the entered CVV, under the same key with RESULT_OK, or RESULT_CANCELED on cancel. The card's
 * type sets up the CVV field and decides whether Done starts enabled. After that the CVV field's
 * input callbacks turn Done on when the CVV is valid and off when it is incomplete or bad.
 */
package in.pellalor.ecomm.CartModule.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.pgwrapper.card.CardType;
import in.pellalor.pgwrapper.model.CardBase;
import in.pellalor.pgwrapper.widget.CardCVVEditText;
import in.pellalor.pgwrapper.widget.CardInputWatcher;

public class EnterCVVActivity extends Activity implements CardInputWatcher.CardInputListener {

    public static String SAVED_CARD = "in.pellalor.pgwrapperdemo.EnterCVVActivity.saved_card";
    private Button doneBtn;
    private CardCVVEditText cvvText;
    private TextView cvvHint;

    /**
     * onSecurityCodeValid writes the CVV into this object, so done returns it with the CVV set.
     */
    private CardBase mCard;

    /**
     * Needs mCard set and the layout inflated, which onCreate does first.
     */
    public void bindViews() {
        ImageView cardImg = (ImageView) findViewById(R.id.card_img);
        TextView cardNum = (TextView) findViewById(R.id.card_number);
        TextView expDate = (TextView) findViewById(R.id.card_expiry);
        TextView dialogTitle = (TextView) findViewById(com.payu.custombrowser.R.id.dialog_title);

        cvvText = (CardCVVEditText) findViewById(R.id.edit_cvv);
        cvvText.setDelegate(this);
        // The card type drives the CVV field's rules and the icon shown below.
        CardType cardType = mCard.getCardType();
        cvvText.setType(cardType);
        cvvHint = (TextView) findViewById(R.id.what_is_cvv);
        doneBtn = (Button) findViewById(R.id.dialog_submit);
        doneBtn.setEnabled(false);
        Button cancelBtn = (Button) findViewById(R.id.dialog_cancel);

        cardImg.setImageResource(cardType.icon);
        cardNum.setText(mCard.getDisplayCardNumber());
        expDate.setText(mCard.getDisplayExpiryDate());

        // For a type with luhnRequired false, Done starts enabled and a hint built with the type's
        // cvvLength is shown; otherwise Done waits for a valid CVV.
        if (!cardType.luhnRequired) {
            cvvHint.setText(getString(R.string.maestro_message, cardType.cvvLength));
            cvvHint.setVisibility(View.VISIBLE);
            doneBtn.setEnabled(true);
        } else {
            cvvHint.setVisibility(View.GONE);
            doneBtn.setEnabled(false);
        }

    }

    public void cancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void done(View view) {
        Intent intent = new Intent();
        intent.putExtra(SAVED_CARD, mCard);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void fieldIncomplete(EditText target) {
        doneBtn.setEnabled(false);
    }

    @Override
    public void focusOnPreviousField(CardInputWatcher target) {

    }

    @Override
    public void onBadInput(EditText target) {
        doneBtn.setEnabled(false);
    }

    @Override
    public void onCardTypeChange(CardType type) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView; the keyboard is asked to show
        // at once for the CVV field.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getExtras();
        Serializable serializable = data.getSerializable(SAVED_CARD);
        // Without a card the screen closes before inflating the layout, so bindViews never runs.
        if (serializable == null) {
            finish();
            return;
        }
        mCard = (CardBase) data.getSerializable(SAVED_CARD);


        setContentView(R.layout.activity_enter_cvv);

        bindViews();
        cvvText.requestFocus();
    }

    @Override
    public void onCreditCardNameValid(String nameOnCard) {

    }

    @Override
    public void onCreditCardNumberValid(String cardNumber, boolean luhnValid) {

    }

    @Override
    public void onExpirationDateValid(String cardExpirationDate) {

    }

    @Override
    public void onSecurityCodeValid(String cardSecurityCode) {
        // A valid CVV is stored on the card and enables Done; fieldIncomplete and onBadInput
        // disable it again.
        mCard.setEnteredCvv(cardSecurityCode);
        doneBtn.setEnabled(true);
    }

}
