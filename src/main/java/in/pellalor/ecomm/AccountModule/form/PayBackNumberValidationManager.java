/*
 * Validates a Payback membership number field and passes its validity, with the submit button, to
 * the base FormValidationManager. The constructor gives super the button, then setUpForm creates
 * the handler, puts it in validationHandlers and sets fonts. Changes reach validityChanged, which
 * recomputes form state through checkAllFields, and getMemberShipNumber returns the entered text.
 */
package in.pellalor.ecomm.AccountModule.form;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;
import in.pellalor.ecomm.Utils.helpers.form.FormValidationManager;
import in.pellalor.ecomm.Utils.helpers.form.ValidationHandler;

public class PayBackNumberValidationManager extends FormValidationManager implements ValidationHandler.OnValidityChangeListener{
    private AuthenticationEditTextValidationHandler payBackNumberHandler;

    private ValidationHandler[] validationHandlers;


    public PayBackNumberValidationManager(Activity activity, FormInteractionListener listener) {
        this(activity, listener, false);
    }

    public PayBackNumberValidationManager(Activity activity, FormInteractionListener listener, boolean formIsValid) {
        super(listener, (Button) activity.findViewById(R.id.submit_pay_back_points), formIsValid);
        setUpForm(activity);
    }

    private boolean checkAllFields() {
        boolean isValid = false;
        for (int i = 0; i < validationHandlers.length; i++) {
            if (!validationHandlers[i].isValid()) {
                return isValid;
            }
        }
        isValid = true;

        return isValid;

    }


    private void setFonts(Activity activity) {
        TextView[] textViews = new TextView[]{payBackNumberHandler.getEditText(),getSubmitButton()};
        FontManager.getInstance().setFont(activity, textViews, FontFamily.OPEN_SANS_REGULAR);
    }

    private void setUpForm(Activity activity) {

        payBackNumberHandler = new AuthenticationEditTextValidationHandler(activity, R.id.mobile_number_my_details, R.id.mobile_number_my_detailse, this) {

            // An instance field of the anonymous handler, looked up with the same id the handler
            // is given, so checkValidity can read that field's current text as well as its text
            // argument. It captures the activity parameter.
            EditText payBackNumberEditText = (EditText) activity.findViewById(R.id.mobile_number_my_details);
            @Override
            public boolean checkValidity(String text) {
                // If the field's text is non-empty, the length of the text argument decides;
                // otherwise the trimmed field text decides, and since it is then empty the check
                // fails. Only length is tested: 10 or 16 characters pass, so "1234567890" is
                // valid, "123456789" is not, and letters are not rejected.
                boolean isValid = false;
                String trimmedPayBackNumber = payBackNumberEditText.getText().toString().trim();
                String payBackEdt = payBackNumberEditText.getText().toString();
                if (payBackEdt != null && !payBackEdt.equals("")) {
                    if (text.length() == 10 || text.length() == 16) {
                        isValid = true;
                    }
                } else {
                    if ((trimmedPayBackNumber.length() == 10 || trimmedPayBackNumber.length() == 16)) {
                        isValid = true;
                    }
                }
                return isValid;
            }
            @Override
            public String checkValidityString(String text) {
                return "Payback number must be 10 or 16 digits";
            }

        };


        validationHandlers = new ValidationHandler[]{payBackNumberHandler};

        setFonts(activity);

    }

    public String getMemberShipNumber() {
        return payBackNumberHandler.getText();
    }


    /**
     * Ignores which handler changed and re-checks the whole array, passing an empty message.
     */
    @Override
    public void validityChanged(ValidationHandler handler) {

        if (checkAllFields()) {
            setIsValid(true, "");
        } else {
            setIsValid(false, "");
        }
    }
}
