/*
 * Validates the six-field registration form and tells the inherited FormValidationManager whether
 * the whole form currently passes. Each field gets a handler whose checkValidity holds its rule
 * and whose checkValidityString gives its error text. Every handler is built with this manager as
 * its listener, so a change in any field reaches validityChanged. validityChanged re-runs the
 * confirmation check when the password changes, then passes the combined result of all handlers to
 * setIsValid. The two full constructors differ only in whether views are found in a given View or
 * in the activity, and both apply fonts only after every handler exists.
 */
package in.pellalor.ecomm.AccountModule.form;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;
import in.pellalor.ecomm.Utils.helpers.FormValidator;
import in.pellalor.ecomm.Utils.helpers.form.FormValidationManager;
import in.pellalor.ecomm.Utils.helpers.form.ValidationHandler;

/**
 * Acts both as the form's manager and as the listener that each of its own field handlers reports
 * to.
 */
public class RegistrationValidationManager extends FormValidationManager implements ValidationHandler.OnValidityChangeListener {

    /**
     * One handler per input field, each created with this object as its listener; validityChanged
     * compares the password handler by reference to decide when to re-check the confirmation.
     */
    private AuthenticationEditTextValidationHandler registrationFirstNameHandler;
    private AuthenticationEditTextValidationHandler registrationLastNameHandler;
    private AuthenticationEditTextValidationHandler registrationEmailHandler;
    private AuthenticationEditTextValidationHandler registrationPasswordHandler;
    private AuthenticationEditTextValidationHandler registrationConfirmPasswordHandler;
    private AuthenticationEditTextValidationHandler registrationMobileHandler;


    /**
     * Holds the order in which checkAllFields tests fields: first name, last name, mobile, email,
     * password, confirmation.
     */
    private ValidationHandler[] validationHandlers;
    public String message;

    // Looks up the form fields inside the given view instead of the activity's content
    public RegistrationValidationManager(Activity activity, View view, FormInteractionListener formListener, boolean showErrors) {
        // The submit button is looked up inside the given view, and the cast to Button fails if
        // that id names another widget type.
        super(formListener, (Button) view.findViewById(R.id.create), showErrors);
        // Each handler gets the input's id and a companion id; the anonymous subclass supplies
        // only the rule and the message.
        registrationFirstNameHandler = new AuthenticationEditTextValidationHandler(view, R.id.first_name_registration, R.id.first_name_registratione, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                // Only emptiness is tested, with no trimming, so a name of two spaces counts as
                // valid.
                return editTextContent.length() > 0;
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter first name";
            }
        };

        registrationLastNameHandler = new AuthenticationEditTextValidationHandler(view, R.id.last_name_registration, R.id.last_name_registratione, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                return editTextContent.length() > 0;
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter last name";
            }
        };

        registrationEmailHandler = new AuthenticationEditTextValidationHandler(view, R.id.email_registration, R.id.email_registratione, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                // The email format rule lives entirely in FormValidator.validateEmail.
                return FormValidator.validateEmail(editTextContent);
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter valid email address";
            }
        };

        registrationPasswordHandler = new AuthenticationEditTextValidationHandler(view, R.id.create_password_registration, R.id.create_password_registratione, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                // The length bounds 6 and 18 are passed to FormValidator; the confirmation handler
                // uses the same pair, so the two limits must change together.
                return FormValidator.validatePassword(editTextContent, 6, 18);
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter valid password";
            }
        };

        registrationConfirmPasswordHandler = new AuthenticationEditTextValidationHandler(view, R.id.confirm_password_registration, R.id.confirm_password_registratione, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                // The toast shows only when both texts have equal length but differ. For example,
                // password "secret1" with confirmation "secre" shows nothing, while "secret2"
                // shows the toast. It can show again on each later check of a mismatch of equal
                // length.
                if (editTextContent.length() == registrationPasswordHandler.getText().length()) {
                    if (!editTextContent.equals(registrationPasswordHandler.getText())) {
                        Toast.makeText(activity, "Confirm password does not match with the New Password", Toast.LENGTH_LONG).show();
                    }
                }
                // The comparison is case-sensitive and reads the password field at check time;
                // validityChanged runs it again when the password field changes.
                return FormValidator.validatePassword(editTextContent, 6, 18) && editTextContent.equals(registrationPasswordHandler.getText());
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter same password";
            }
        };

        registrationMobileHandler = new AuthenticationEditTextValidationHandler(view, R.id.mobile_registration, R.id.mobile_registratione, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                // Only the length is tested, so any ten characters pass and nine or eleven fail.
                return editTextContent.length() == 10;
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter valid mobile number";
            }
        };

        // Built only after all six handlers exist, because checkAllFields reads every entry.
        validationHandlers = new ValidationHandler[]{registrationFirstNameHandler, registrationLastNameHandler, registrationMobileHandler, registrationEmailHandler, registrationPasswordHandler, registrationConfirmPasswordHandler};

        // Must run last, because setFonts dereferences every handler field and would throw if any
        // were still null.
        setFonts(activity);
    }

    /**
     * Defaults showErrors to false.
     */
    public RegistrationValidationManager(Activity activity, FormInteractionListener formListener) {
        this(activity, formListener, false);
    }

    public RegistrationValidationManager(Activity activity, FormInteractionListener formListener, boolean showErrors) {
        // Same setup as the view-based constructor, except that the button and every field are
        // found in the activity's own content.
        super(formListener, (Button) activity.findViewById(R.id.create), showErrors);
        registrationFirstNameHandler = new AuthenticationEditTextValidationHandler(activity, R.id.first_name_registration, R.id.first_name_registratione, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                return editTextContent.length() > 0;
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter first name";
            }
        };

        registrationLastNameHandler = new AuthenticationEditTextValidationHandler(activity, R.id.last_name_registration, R.id.last_name_registratione, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                return editTextContent.length() > 0;
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter last name";
            }
        };

        registrationEmailHandler = new AuthenticationEditTextValidationHandler(activity, R.id.email_registration, R.id.email_registratione, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                return FormValidator.validateEmail(editTextContent);
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter valid email address";
            }
        };

        registrationPasswordHandler = new AuthenticationEditTextValidationHandler(activity, R.id.create_password_registration, R.id.create_password_registratione, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                return FormValidator.validatePassword(editTextContent, 6, 18);
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter valid password";
            }
        };

        registrationConfirmPasswordHandler = new AuthenticationEditTextValidationHandler(activity, R.id.confirm_password_registration, R.id.confirm_password_registratione, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                // Same equal-length mismatch toast as in the view-based constructor.
                if (editTextContent.length() == registrationPasswordHandler.getText().length()) {
                    if (!editTextContent.equals(registrationPasswordHandler.getText())) {
                        Toast.makeText(activity, "Confirm password does not match with the New Password", Toast.LENGTH_LONG).show();
                    }
                }
                return FormValidator.validatePassword(editTextContent, 6, 18) && editTextContent.equals(registrationPasswordHandler.getText());
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter same password";
            }
        };

        registrationMobileHandler = new AuthenticationEditTextValidationHandler(activity, R.id.mobile_registration, R.id.mobile_registratione, this) {
            @Override
            public boolean checkValidity(String editTextContent) {
                return editTextContent.length() == 10;
            }

            @Override
            public String checkValidityString(String editTextContent) {
                return "Please enter valid mobile number";
            }
        };

        // Same order as in the other constructor, so checkAllFields behaves the same whichever
        // constructor built the manager.
        validationHandlers = new ValidationHandler[]{registrationFirstNameHandler, registrationLastNameHandler, registrationMobileHandler, registrationEmailHandler, registrationPasswordHandler, registrationConfirmPasswordHandler};

        setFonts(activity);
    }

    /**
     * Stops at the first invalid handler and returns true only when every handler reports valid.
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
        // Includes the submit button, which the super constructor has already stored before this
        // runs.
        TextView[] textViews = new TextView[]{registrationConfirmPasswordHandler.getEditText(), registrationEmailHandler.getEditText(), registrationFirstNameHandler.getEditText(), registrationLastNameHandler.getEditText(), registrationMobileHandler.getEditText(), registrationPasswordHandler.getEditText(), getSubmitButton()};
        FontManager.getInstance().setFont(activity, textViews, FontFamily.OPEN_SANS_REGULAR);
    }

    /**
     * Returns the field's current text whether or not it passes validation.
     */
    public String getEmail() {
        return registrationEmailHandler.getText();
    }

    public String getFirstName() {
        return registrationFirstNameHandler.getText();
    }

    public String getLastName() {
        return registrationLastNameHandler.getText();
    }

    public String getMobile() {
        return registrationMobileHandler.getText();
    }

    public String getPassword() {
        return registrationPasswordHandler.getText();
    }

    @Override
    public void validityChanged(ValidationHandler handler) {
        // A changed password checks a typed confirmation again, so an earlier match cannot stay.
        if (handler == registrationPasswordHandler && registrationConfirmPasswordHandler.getText().length() > 0) {
            // Feeds the confirmation's current text back through its text-change path so that its
            // check reads the new password; an empty confirmation is left alone.
            registrationConfirmPasswordHandler.afterTextChanged(registrationConfirmPasswordHandler.getEditText().getText());
        }
        // The form's validity is always recomputed from all handlers, not only from the one that
        // changed, and an empty message is passed in both cases.
        if (checkAllFields()) {
            setIsValid(true, "");
        } else {
            setIsValid(false, "");
        }
    }


}
