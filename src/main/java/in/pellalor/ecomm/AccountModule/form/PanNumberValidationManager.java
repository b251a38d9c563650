/*
 * Validates a single PAN number field and passes its validity, along with the submit button, to
 * the base FormValidationManager. The constructor hands the button to super, then setUpForm
 * creates the handler, places it in validationHandlers and sets fonts. Each change reaches
 * validityChanged, which recomputes the form state from checkAllFields; getPanNumber returns the
 * entered text.
 */
package in.pellalor.ecomm.AccountModule.form;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;
import in.pellalor.ecomm.Utils.helpers.form.FormValidationManager;
import in.pellalor.ecomm.Utils.helpers.form.ValidationHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PanNumberValidationManager extends FormValidationManager implements ValidationHandler.OnValidityChangeListener {
    private AuthenticationEditTextValidationHandler myDetailsPanNumberHandler;
    private ValidationHandler[] validationHandlers;

    public PanNumberValidationManager(Activity activity, FormInteractionListener listener) {
        this(activity, listener, false);
    }

    public PanNumberValidationManager(Activity activity, FormInteractionListener listener, boolean formIsValid) {
        super(listener, (Button) activity.findViewById(R.id.pan_number_submit), formIsValid);
        setUpForm(activity);
    }

    /**
     * Returns false at the first invalid handler and true only when all are valid; here the only
     * handler is the PAN one.
     */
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
        TextView[] textViews = new TextView[]{myDetailsPanNumberHandler.getEditText(), getSubmitButton()};
        FontManager.getInstance().setFont(activity, textViews, FontFamily.OPEN_SANS_REGULAR);
    }

    private void setUpForm(Activity activity) {

        myDetailsPanNumberHandler = new AuthenticationEditTextValidationHandler(activity, R.id.pancard_number, R.id.pancard_numbere, this) {

            @Override
            public boolean checkValidity(String text) {
                boolean isValid = false;
                // Five uppercase letters, four digits, then one uppercase letter. matches() needs
                // the whole text to fit, so "ABCDE1234F" passes while "abcde1234f", "ABCDE1234"
                // and "ABCDE1234FG" fail. A full match already implies the 10-character length
                // tested next. The pattern is compiled again on every call.
                Pattern pattern = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}");
                Matcher matcher = pattern.matcher(text);
                if (text.length() == 10 && matcher.matches()) {
                    isValid = true;
                }
                return isValid;
            }

            @Override
            public String checkValidityString(String text) {
                return "Please enter valid pan number";
            }

        };


        validationHandlers = new ValidationHandler[]{myDetailsPanNumberHandler};

        setFonts(activity);
    }

    public String getPanNumber() {
        return myDetailsPanNumberHandler.getText();
    }

    /**
     * The changed handler is not inspected; validity comes only from checkAllFields.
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
