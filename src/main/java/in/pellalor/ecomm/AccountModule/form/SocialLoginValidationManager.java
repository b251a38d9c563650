/*
 * Validates a three-field form for first name, last name and mobile number, and reports the whole
 * form's validity to the inherited FormValidationManager. The super constructor stores the
 * social_login button. setUpForm then builds one handler per field, with this manager as listener,
 * and applies fonts. Each handler change calls validityChanged, which checks all three handlers
 * and passes the result to setIsValid.
 */
package in.pellalor.ecomm.AccountModule.form;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;
import in.pellalor.ecomm.Utils.helpers.FormValidator;
import in.pellalor.ecomm.Utils.helpers.form.FormValidationManager;
import in.pellalor.ecomm.Utils.helpers.form.ValidationHandler;

/**
 * Serves as the listener for its own field handlers.
 */
public class SocialLoginValidationManager extends FormValidationManager implements ValidationHandler.OnValidityChangeListener {
    private AuthenticationEditTextValidationHandler socialFirstNameHandler;
    private AuthenticationEditTextValidationHandler socialLastNameHandler;
    private AuthenticationEditTextValidationHandler socialMobileHandler;

    /**
     * Checked in the order first name, last name, mobile.
     */
    private ValidationHandler[] validationHandlers;

    public SocialLoginValidationManager(Activity activity, FormInteractionListener formListener) {
        this(activity, formListener, false);
    }

    public SocialLoginValidationManager(Activity activity, FormInteractionListener formListener, boolean showErrors) {
        // The button must be found before setUpForm, because setFonts reads it through
        // getSubmitButton.
        super(formListener, (Button) activity.findViewById(R.id.social_login), showErrors);
        setUpForm(activity);
    }

    /**
     * Returns false at the first invalid handler, and true only when all pass.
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
        // Applies one font to the three fields and the submit button.
        TextView[] textViews = new TextView[]{socialFirstNameHandler.getEditText(), socialLastNameHandler.getEditText(), socialMobileHandler.getEditText(), getSubmitButton()};
        FontManager.getInstance().setFont(activity, textViews, FontFamily.OPEN_SANS_REGULAR);
    }

    private void setUpForm(Activity activity) {
        socialFirstNameHandler = new AuthenticationEditTextValidationHandler(activity, R.id.first_name, R.id.first_namee, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                // The length check runs first, so an empty name fails without calling
                // validateName. Any other rule comes from FormValidator.validateName.
                return editTextContent.length() != 0 && FormValidator.validateName(editTextContent);
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter a valid first name";
            }
        };

        socialLastNameHandler = new AuthenticationEditTextValidationHandler(activity, R.id.last_name, R.id.last_namee, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                return editTextContent.length() != 0 && FormValidator.validateName(editTextContent);
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter a valid last name";
            }
        };

        socialMobileHandler = new AuthenticationEditTextValidationHandler(activity, R.id.mobile_number, R.id.mobile_numbere, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                // Only the length is tested, so exactly ten characters of any kind pass.
                return editTextContent.length() == 10;
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter valid mobile number";
            }
        };

        // Filled only after all three handlers exist, since checkAllFields reads each entry.
        validationHandlers = new ValidationHandler[]{socialFirstNameHandler, socialLastNameHandler, socialMobileHandler};

        // Runs last, because it dereferences every handler.
        setFonts(activity);
    }

    /**
     * Returns the current text whether or not it is valid.
     */
    public String getFirstName() {
        return socialFirstNameHandler.getText();
    }

    public String getLastName() {
        return socialLastNameHandler.getText();
    }

    public String getMobile() {
        return socialMobileHandler.getText();
    }




    @Override
    public void validityChanged(ValidationHandler handler) {
        // No field depends on another here, so a change only triggers recomputation of the whole
        // form's validity.
        if (checkAllFields()) {
            setIsValid(true, "");
        } else {
            setIsValid(false, "");
        }
    }


}
