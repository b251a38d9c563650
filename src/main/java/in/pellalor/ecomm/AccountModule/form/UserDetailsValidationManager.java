/*
 * Validates a profile-details form with first name, last name and mobile number, and reports the
 * combined validity to the inherited FormValidationManager. The super constructor stores the
 * submit_details button. setUpForm then creates the three handlers with this manager as listener
 * and applies fonts. Any handler change calls validityChanged, which checks all handlers and
 * passes the result to setIsValid.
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

/**
 * Acts as the listener for the handlers it creates.
 */
public class UserDetailsValidationManager extends FormValidationManager implements ValidationHandler.OnValidityChangeListener {

    private AuthenticationEditTextValidationHandler myDetailsFirstNameHandler;
    private AuthenticationEditTextValidationHandler myDetailsLastNameHandler;
    private AuthenticationEditTextValidationHandler myDetailsMobileHandler;

    private ValidationHandler[] validationHandlers;

    public UserDetailsValidationManager(Activity activity, FormInteractionListener formListener) {
        this(activity, formListener, false);
    }

    public UserDetailsValidationManager(Activity activity, FormInteractionListener formListener, boolean showErrors) {
        // The button is stored before setUpForm, so setFonts can include it.
        super(formListener, (Button) activity.findViewById(R.id.submit_details), showErrors);
        setUpForm(activity);
    }

    /**
     * Stops at the first invalid handler and returns true only if every handler passes.
     */
    private boolean checkAllFields() {
        for (int i = 0; i < validationHandlers.length; i++) {
            if (!validationHandlers[i].isValid()) {
                return false;
            }
        }
        return true;
    }

    private void setFonts(Activity activity) {
        // Applies the font to the three inputs and the submit button.
        TextView[] textViews = new TextView[]{myDetailsFirstNameHandler.getEditText(), myDetailsLastNameHandler.getEditText(), myDetailsMobileHandler.getEditText(), getSubmitButton()};
        FontManager.getInstance().setFont(activity, textViews, FontFamily.OPEN_SANS_REGULAR);
    }

    private void setUpForm(Activity activity) {
        myDetailsFirstNameHandler = new AuthenticationEditTextValidationHandler(activity, R.id.first_name_my_details, R.id.first_name_my_detailse, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                // Any non-empty text passes, including spaces; unlike the social form, no
                // name-format check is applied.
                return editTextContent.length() > 0;
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter first name";
            }
        };

        myDetailsLastNameHandler = new AuthenticationEditTextValidationHandler(activity, R.id.last_name_my_details, R.id.last_name_my_detailse, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                return editTextContent.length() > 0;
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter last name";
            }
        };

        myDetailsMobileHandler = new AuthenticationEditTextValidationHandler(activity, R.id.mobile_number_my_details, R.id.mobile_number_my_detailse, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                // Only the length counts, so exactly ten characters of any kind are accepted.
                return editTextContent.length() == 10;
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter valid mobile number";
            }
        };

        // Checked in the order first name, last name, mobile.
        validationHandlers = new ValidationHandler[]{myDetailsFirstNameHandler, myDetailsLastNameHandler, myDetailsMobileHandler};

        // Must follow handler creation, because it reads every handler's EditText.
        setFonts(activity);
    }


    /**
     * Returns the raw current text, valid or not.
     */
    public String getFirstName() {
        return myDetailsFirstNameHandler.getText();
    }

    public String getLastName() {
        return myDetailsLastNameHandler.getText();
    }

    public String getMobile() {
        return myDetailsMobileHandler.getText();
    }

    @Override
    public void validityChanged(ValidationHandler handler) {
        // A change in any field recomputes validity from all three handlers, with an empty
        // message.
        if (checkAllFields()) {
            setIsValid(true, "");
        } else {
            setIsValid(false, "");
        }
    }

}
