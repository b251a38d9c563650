/*
 * Validates the forgot-password form, which has a single email field. Its handler reports each
 * change to this manager, which passes whole-form validity, together with the send button, to the
 * base FormValidationManager. The constructor calls super with the button, then setUpForm builds
 * the handler, fills validationHandlers and sets fonts; getEmail returns the entered text.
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

public class ForgotPasswordValidationManager extends FormValidationManager implements ValidationHandler.OnValidityChangeListener{
    private AuthenticationEditTextValidationHandler forgotPasswordEmailHandler;

    private ValidationHandler[] validationHandlers;

    public ForgotPasswordValidationManager(Activity activity, FormInteractionListener listener) {
        this(activity, listener, false);
    }

    public ForgotPasswordValidationManager(Activity activity, FormInteractionListener listener, boolean formIsValid) {
        super(listener, (Button) activity.findViewById(R.id.send_btn), formIsValid);
        setUpForm(activity);
    }

    /**
     * False as soon as one handler is invalid and true otherwise; with a single handler this is
     * simply the email handler's validity.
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
        // The edit text and the submit button get the Open Sans regular font.
        TextView[] textViews = new TextView[]{forgotPasswordEmailHandler.getEditText(),getSubmitButton(),getSubmitButton(),getSubmitButton()};
        FontManager.getInstance().setFont(activity, textViews, FontFamily.OPEN_SANS_REGULAR);
    }

    private void setUpForm(Activity activity) {
        forgotPasswordEmailHandler = new AuthenticationEditTextValidationHandler(activity, R.id.email_id, R.id.email_ide, this) {
            @Override
            public boolean checkValidity(String text) {
                // FormValidator.validateEmail decides; the message below is the same whatever the
                // text is.
                return FormValidator.validateEmail(text);
            }

            @Override
            public String checkValidityString(String text) {
                return "Please enter valid email address";
            }
        };
        validationHandlers = new ValidationHandler[]{forgotPasswordEmailHandler};

        setFonts(activity);

    }

    public String getEmail() {
        return  forgotPasswordEmailHandler.getText();
    }


    /**
     * Recomputes form validity from every handler, whichever one changed, and passes an empty
     * message.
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
