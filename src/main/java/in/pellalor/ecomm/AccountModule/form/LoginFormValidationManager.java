/*
 * Validates the login form's email and password fields and drives the login button's state through
 * the base FormValidationManager. There are two ways to build it. One looks up the button and
 * fields under a given root view, the other under an Activity. Both create the same two handlers,
 * differing only in which AuthenticationEditTextValidationHandler constructor they call, and both
 * apply Open Sans to the fields and the button. Each handler reports back through validityChanged,
 * which requires both fields to be valid; getEmail and getPassword return the current text.
 */
package in.pellalor.ecomm.AccountModule.form;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;
import in.pellalor.ecomm.Utils.helpers.FormValidator;
import in.pellalor.ecomm.Utils.helpers.form.FormValidationManager;
import in.pellalor.ecomm.Utils.helpers.form.ValidationHandler;

public class LoginFormValidationManager extends FormValidationManager implements View.OnClickListener,ValidationHandler.OnValidityChangeListener {

    private AuthenticationEditTextValidationHandler loginEmailHandler;
    private AuthenticationEditTextValidationHandler loginPasswordHandler;



    /**
     * Root-view path: the button and both fields are found under rootView, and activity is used
     * only for the font setup. The handlers use the View constructors, so their mContext stays
     * null.
     */
    public LoginFormValidationManager(Activity activity,View rootView, FormInteractionListener listener, boolean formIsValid) {
        super(listener, (Button) rootView.findViewById(R.id.login), formIsValid);
        loginEmailHandler = new AuthenticationEditTextValidationHandler(rootView, R.id.email_login, R.id.email_logine, this) {

            @Override
            public boolean checkValidity(String text) {
                return FormValidator.validateEmail(text);
            }

            @Override
            public String checkValidityString(String text) {
                return "Please enter valid email address";
            }

        };


        loginPasswordHandler = new AuthenticationEditTextValidationHandler(rootView, R.id.password_login, R.id.password_logine, this) {
            @Override
            public boolean checkValidity(String text) {
                // Passes 1 and 18 as the bounds to FormValidator.validatePassword, which holds the
                // rule itself.
                return FormValidator.validatePassword(text, 1, 18);
            }

            @Override
            public String checkValidityString(String text) {
                return "Please enter password";
            }
        };
        TextView[] textViews = new TextView[]{loginEmailHandler.getEditText(), loginPasswordHandler.getEditText(), getSubmitButton()};
        FontManager.getInstance().setFont(activity, textViews, FontFamily.OPEN_SANS_REGULAR);
    }
    /**
     * Sets formIsValid to false by default and takes the Activity path.
     */
    public LoginFormValidationManager(Activity activity, FormInteractionListener listener) {
        this(activity, listener, false);
    }

    public LoginFormValidationManager(Activity activity, FormInteractionListener listener, boolean formIsValid) {
        // Activity path: everything is found in the activity's views, and the handlers keep the
        // activity as mContext.
        super(listener, (Button) activity.findViewById(R.id.login), formIsValid);
        loginEmailHandler = new AuthenticationEditTextValidationHandler(activity, R.id.email_login, R.id.email_logine, this) {

            @Override
            public boolean checkValidity(String text) {
                return FormValidator.validateEmail(text);
            }

            @Override
            public String checkValidityString(String text) {
                return "Please enter valid email address";
            }

        };


        loginPasswordHandler = new AuthenticationEditTextValidationHandler(activity, R.id.password_login, R.id.password_logine, this) {
            @Override
            public boolean checkValidity(String text) {
                return FormValidator.validatePassword(text, 1, 18);
            }

            @Override
            public String checkValidityString(String text) {
                return "Please enter password";
            }
        };
        TextView[] textViews = new TextView[]{loginEmailHandler.getEditText(), loginPasswordHandler.getEditText(), getSubmitButton()};
        FontManager.getInstance().setFont(activity, textViews, FontFamily.OPEN_SANS_REGULAR);
    }

    public String getEmail() {
        return loginEmailHandler.getText();
    }

    public String getPassword() {
        return loginPasswordHandler.getText();
    }


    @Override
    public void validityChanged(ValidationHandler handler) {

        // Both fields must be valid, whichever one changed; when the password is invalid, && skips
        // the email check and the result is the same.
        if (loginPasswordHandler.isValid() && loginEmailHandler.isValid()) {
            setIsValid(true, "");
        } else {
            setIsValid(false, "");
        }
    }
}
