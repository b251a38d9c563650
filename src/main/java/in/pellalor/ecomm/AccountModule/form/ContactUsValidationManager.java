/*
 * Validates the contact-us form. Three field handlers for full name, email and message report to
 * this manager, which recomputes whole-form validity on every change and hands it to the base
 * FormValidationManager together with the send button found in the constructor. setUpForm builds
 * the handlers, collects them in validationHandlers and applies the Open Sans font; the getters
 * return the current text of each field.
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

public class ContactUsValidationManager extends FormValidationManager implements ValidationHandler.OnValidityChangeListener{
    private AuthenticationEditTextValidationHandler contactUsEmailHandler;
    private AuthenticationEditTextValidationHandler contactUsFullNameHandler;
    private AuthenticationEditTextValidationHandler contactUsMessage;
    private ValidationHandler[] validationHandlers;
    public ContactUsValidationManager(Activity activity, FormInteractionListener listener) {
        this(activity, listener, false);
    }

    /**
     * The send button must be looked up inside the super call, since super has to come first; the
     * handlers are created only afterwards, once the base manager exists.
     */
    public ContactUsValidationManager(Activity activity, FormInteractionListener listener, boolean formIsValid) {
        super(listener, (Button) activity.findViewById(R.id._contact_us_send_email), formIsValid);
        setUpForm(activity);
    }

    /**
     * Returns false at the first invalid handler and true only when every handler is valid; an
     * empty array would give true. validationHandlers must already be assigned by setUpForm when
     * this runs.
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
        // The font is applied to the three edit texts and the submit button.
        TextView[] textViews = new TextView[]{contactUsEmailHandler.getEditText(),contactUsFullNameHandler.getEditText(),getSubmitButton(),getSubmitButton(),contactUsMessage.getEditText(),getSubmitButton()};
         FontManager.getInstance().setFont(activity, textViews, FontFamily.OPEN_SANS_REGULAR);
    }

    private void setUpForm(Activity activity) {

        contactUsFullNameHandler = new AuthenticationEditTextValidationHandler(activity, R.id.first_name_contact_us, R.id.first_name_contact_use, this) {

            @Override
            public boolean checkValidity(String text) {
                // At least two characters: "Al" passes while "A" and the empty string fail. Spaces
                // count, so two spaces also pass.
                return text.length() > 1;
            }

            @Override
            public String checkValidityString(String text) {
                // The message is fixed and does not depend on text.
                return "Please enter full name";
            }

        };

        contactUsEmailHandler = new AuthenticationEditTextValidationHandler(activity, R.id.email_id_contact_us, R.id.email_id_contact_use, this) {

            @Override
            public boolean checkValidity(String text) {
                return FormValidator.validateEmail(text);
            }

            @Override
            public String checkValidityString(String text) {
                return "Please enter valid email address";
            }

        };

        contactUsMessage = new AuthenticationEditTextValidationHandler(activity, R.id.message_contact_us, R.id.message_contact_use, this) {

            @Override
            public boolean checkValidity(String text) {
                return text.length() > 1;
            }

            @Override
            public String checkValidityString(String text) {
                return "Please enter message";
            }

        };

        // The order here is the order checkAllFields walks; it only changes where the loop stops,
        // not the result.
        validationHandlers = new ValidationHandler[]{contactUsFullNameHandler,contactUsEmailHandler,contactUsMessage};

        setFonts(activity);

    }

    public String getEmail() {
        return contactUsEmailHandler.getText();
    }
    public String getFullName() {
        return contactUsFullNameHandler.getText();
    }

    public String getMessage() {
        return contactUsMessage.getText();
    }

    /**
     * The handler argument is ignored: every change re-checks all three fields, and an empty
     * string is passed as the message.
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
