/*
 * Validates a change-password form with current, new and repeated password fields, and reports the
 * combined validity to the inherited FormValidationManager. The new password must differ from the
 * current one, and the repeat must equal the new one. Each check reads the other field's text when
 * it runs. validityChanged re-runs the repeat check whenever the new password changes, then checks
 * all handlers and passes the result to setIsValid.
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
 * Listener for its own three password handlers.
 */
public class UserPasswordValidationManager extends FormValidationManager implements ValidationHandler.OnValidityChangeListener {

    private AuthenticationEditTextValidationHandler myDetailsCurrentPasswordHandler;
    private AuthenticationEditTextValidationHandler myDetailsNewPasswordHandler;
    private AuthenticationEditTextValidationHandler myDetailsRePasswordHandler;

    private ValidationHandler[] validationHandlers;

    public UserPasswordValidationManager(Activity activity, FormInteractionListener formListener) {
        this(activity, formListener, false);
    }

    public UserPasswordValidationManager(Activity activity, FormInteractionListener formListener, boolean showErrors) {
        // The submit button is stored by the super constructor but is not given a font in
        // setFonts.
        super(formListener, (Button) activity.findViewById(R.id.submit_password), showErrors);
        setUpForm(activity);
    }

    /**
     * Returns false at the first invalid handler, and true only when all three pass.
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
        // Only the three password inputs get the font; the submit button is not in this list.
        TextView[] textViews = new TextView[]{myDetailsCurrentPasswordHandler.getEditText(), myDetailsNewPasswordHandler.getEditText(), myDetailsRePasswordHandler.getEditText()};
        FontManager.getInstance().setFont(activity, textViews, FontFamily.OPEN_SANS_REGULAR);
    }

    private void setUpForm(Activity activity) {
        myDetailsCurrentPasswordHandler = new AuthenticationEditTextValidationHandler(activity, R.id.current_password_my_details, R.id.current_password_my_detailse, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                // Bounds 1 and 18 are used here, so the current password is not held to the
                // six-character minimum that the new one faces.
                return FormValidator.validatePassword(editTextContent, 1, 18);
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter valid current password";
            }
        };

        // Built before the new-password handler, but its check reads that field only when the
        // check runs, not at construction.
        myDetailsRePasswordHandler = new AuthenticationEditTextValidationHandler(activity, R.id.repeat_password_my_details, R.id.repeat_password_my_detailse, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                // Example: new password "abcdef" with repeat "abcdeg" fails, while an exact,
                // case-sensitive match that also meets the 6 to 18 bounds passes.
                return FormValidator.validatePassword(editTextContent, 6, 18) && editTextContent.equals(myDetailsNewPasswordHandler.getText());
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Repeat does not match with New Password";
            }
        };

        myDetailsNewPasswordHandler = new AuthenticationEditTextValidationHandler(activity, R.id.new_password_my_details, R.id.new_password_my_detailse, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                // Example: current "oldpass1" and new "oldpass1" fails even though the length is
                // fine, while "newpass1" passes.
                return FormValidator.validatePassword(editTextContent, 6, 18)
                        && !editTextContent.equals(myDetailsCurrentPasswordHandler.getText());
            }

            @Override
            public String checkValidityString(String editTextContent) {
                // The message is chosen by comparing the two texts again; any other failure gets
                // the generic length message.
                if (myDetailsCurrentPasswordHandler.getText().equals(myDetailsNewPasswordHandler.getText())) {
                    return "Current and new password should not be same";
                } else {
                    return "Please enter six digit new password";
                }
            }
        };

        // Checked in the order current, new, repeat.
        validationHandlers = new ValidationHandler[]{myDetailsCurrentPasswordHandler, myDetailsNewPasswordHandler, myDetailsRePasswordHandler};

        // Runs after all three handlers are assigned, since it reads each EditText.
        setFonts(activity);
    }

    /**
     * Returns the current text whether or not it passes.
     */
    public String getCurrentPassword() {
        return myDetailsCurrentPasswordHandler.getText();
    }

    public String getNewPassword() {
        return myDetailsNewPasswordHandler.getText();
    }


    @Override
    public void validityChanged(ValidationHandler handler) {
        // A changed new password checks a typed repeat again, so an earlier match cannot stay.
        if (handler == myDetailsNewPasswordHandler && myDetailsRePasswordHandler.getText().length() > 0) {
            // Passes the repeat field's current text back through its text-change path so that it
            // is checked against the updated new password; an empty repeat is skipped.
            myDetailsRePasswordHandler.afterTextChanged(myDetailsRePasswordHandler.getEditText().getText());
        }
        // Validity is recomputed from every handler after any change, with an empty message.
        if (checkAllFields()) {
            setIsValid(true, "");
        } else {
            setIsValid(false, "");
        }
    }

}
