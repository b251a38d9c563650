/*
 * Validates a seven-field shipping address form and drives its save-and-deliver button. Each field
 * is wrapped in an anonymous AuthenticationEditTextValidationHandler that supplies its own rule
 * and error text. Every handler reports to this object as its OnValidityChangeListener. On each
 * report, validityChanged re-checks all seven handlers and passes the combined result to
 * setIsValid in FormValidationManager, which was given the submit button in the constructor.
 * Fields are found either in an Activity or inside a given View, and the getters return each
 * field's current text.
 */
package in.pellalor.ecomm.CartModule.form;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.form.AuthenticationEditTextValidationHandler;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;
import in.pellalor.ecomm.Utils.helpers.form.FormValidationManager;
import in.pellalor.ecomm.Utils.helpers.form.ValidationHandler;

public class AddressValidation extends FormValidationManager
        implements View.OnClickListener,
        ValidationHandler.OnValidityChangeListener {
    private AuthenticationEditTextValidationHandler addressFirstName;
    private AuthenticationEditTextValidationHandler addressCity;
    private AuthenticationEditTextValidationHandler addressState;
    private AuthenticationEditTextValidationHandler addressLastName;
    private AuthenticationEditTextValidationHandler addressLine1;
    private AuthenticationEditTextValidationHandler addressPinCode;
    private AuthenticationEditTextValidationHandler addressMobileNumber;

    /**
     * Shortcut for the activity-based constructor with dynamicallyShowErrors set to false.
     */
    public AddressValidation(Activity act, FormInteractionListener formInteractionListener) {
        this(act, formInteractionListener, false);
    }

    /**
     * Finds the submit button and every field through activity.findViewById, so the activity's
     * layout must already hold these ids when this runs.
     */
    public AddressValidation(final Activity activity, FormInteractionListener formInteractionListener, boolean dynamicallyShowErrors) {
        super(formInteractionListener,
                (Button) activity.findViewById(R.id.btn_save_and_deliver),
                dynamicallyShowErrors);

        // Each handler receives the field's pair of view ids and this form as its listener, so any
        // change in a field's validity calls validityChanged below. First name passes with at
        // least one character; this check does no trimming, so a single space counts.
        addressFirstName = new AuthenticationEditTextValidationHandler(activity,
                R.id.view_first_name,
                R.id.view_first_namee,
                this) {
            @Override
            public boolean checkValidity(String input) {
                if (input.length() > 0)
                    return true;
                else
                    return false;
            }

            @Override
            public String checkValidityString(String input) {
                return "Please enter first name";
            }
        };
        // City and state use the same non-empty rule as first name, but checkValidityString
        // returns "" for them instead of a sentence.
        addressCity = new AuthenticationEditTextValidationHandler(activity,
                R.id.view_city,
                R.id.view_citye,
                this) {
            @Override
            public boolean checkValidity(String input) {
                if (input.length() > 0)
                    return true;
                else
                    return false;
            }

            @Override
            public String checkValidityString(String input) {
                return "";
            }
        };
        addressState = new AuthenticationEditTextValidationHandler(activity,
                R.id.view_state,
                R.id.view_statee,
                this) {
            @Override
            public boolean checkValidity(String input) {
                if (input.length() > 0)
                    return true;
                else
                    return false;
            }

            @Override
            public String checkValidityString(String input) {
                return "";
            }
        };
        addressLastName = new AuthenticationEditTextValidationHandler(activity,
                R.id.view_last_name,
                R.id.view_last_namee,
                this) {
            @Override
            public boolean checkValidity(String input) {
                if (input.length() > 0)
                    return true;
                else
                    return false;
            }

            @Override
            public String checkValidityString(String input) {
                return "Please enter last name";
            }
        };
        addressLine1 = new AuthenticationEditTextValidationHandler(activity,
                R.id.view_address_line1,
                R.id.view_address_line1e,
                this) {
            @Override
            public boolean checkValidity(String input) {
                if (input.length() > 0)
                    return true;
                else
                    return false;
            }

            @Override
            public String checkValidityString(String input) {
                return "Please enter address";
            }
        };
        addressPinCode = new AuthenticationEditTextValidationHandler(activity,
                R.id.view_pincode,
                R.id.view_pincodee,
                this) {
            @Override
            public boolean checkValidity(String input) {
                // Pincode is valid only at exactly six characters. The check counts length, not
                // digits, so "56001" (5) fails and "ABCDEF" (6) passes.
                if (input.length() == 6)
                    return true;
                else
                    return false;
            }

            @Override
            public String checkValidityString(String input) {
                return "Please enter valid pincode";
            }
        };
        addressMobileNumber = new AuthenticationEditTextValidationHandler(activity,
                R.id.mobile_number,
                R.id.mobile_numbere,
                this) {
            @Override
            public boolean checkValidity(String input) {
                // Mobile number needs exactly ten characters: "0123456789" passes, while an
                // eleven-character entry fails. Like the pincode, only the length is checked.
                if (input.length() == 10)
                    return true;
                else
                    return false;
            }

            @Override
            public String checkValidityString(String input) {
                return "Please enter valid mobile number";
            }
        };

        // Applies the regular font to six of the edit texts and to the submit button; the state
        // field is not in this list.
        FontManager.getInstance().setFont(activity,
                new TextView[]{addressFirstName.getEditText(), addressLastName.getEditText(), addressLine1.getEditText(),
                        addressPinCode.getEditText(), addressMobileNumber.getEditText(), addressCity.getEditText(), getSubmitButton()}, FontFamily.OPEN_SANS_REGULAR);
    }

    /**
     * Same fields and rules as the activity constructor, but the button and every field are looked
     * up inside the given view, so they need not be in the activity's content view. The activity
     * is still used for the font call.
     */
    public AddressValidation(final Activity activity, View view, FormInteractionListener formInteractionListener, boolean dynamicallyShowErrors) {
        super(formInteractionListener,
                (Button) view.findViewById(R.id.btn_save_and_deliver),
                dynamicallyShowErrors);

        // Handlers here are built from the view rather than the activity. Keep their rules and
        // messages in step with the constructor above, because validityChanged treats both sets
        // alike.
        addressFirstName = new AuthenticationEditTextValidationHandler(view,
                R.id.view_first_name,
                R.id.view_first_namee,
                this) {
            @Override
            public boolean checkValidity(String input) {
                if (input.length() > 0)
                    return true;
                else
                    return false;
            }

            @Override
            public String checkValidityString(String input) {
                return "Please enter first name";
            }
        };
        addressCity = new AuthenticationEditTextValidationHandler(view,
                R.id.view_city,
                R.id.view_citye,
                this) {
            @Override
            public boolean checkValidity(String input) {
                if (input.length() > 0)
                    return true;
                else
                    return false;
            }

            @Override
            public String checkValidityString(String input) {
                return "";
            }
        };
        addressState = new AuthenticationEditTextValidationHandler(view,
                R.id.view_state,
                R.id.view_statee,
                this) {
            @Override
            public boolean checkValidity(String input) {
                if (input.length() > 0)
                    return true;
                else
                    return false;
            }

            @Override
            public String checkValidityString(String input) {
                return "";
            }
        };
        addressLastName = new AuthenticationEditTextValidationHandler(view,
                R.id.view_last_name,
                R.id.view_last_namee,
                this) {
            @Override
            public boolean checkValidity(String input) {
                if (input.length() > 0)
                    return true;
                else
                    return false;
            }

            @Override
            public String checkValidityString(String input) {
                return "Please enter last name";
            }
        };
        addressLine1 = new AuthenticationEditTextValidationHandler(view,
                R.id.view_address_line1,
                R.id.view_address_line1e,
                this) {
            @Override
            public boolean checkValidity(String input) {
                if (input.length() > 0)
                    return true;
                else
                    return false;
            }

            @Override
            public String checkValidityString(String input) {
                return "Please enter address";
            }
        };
        addressPinCode = new AuthenticationEditTextValidationHandler(view,
                R.id.view_pincode,
                R.id.view_pincodee,
                this) {
            // Six-character length rule, as in the activity constructor.
            @Override
            public boolean checkValidity(String input) {
                if (input.length() == 6)
                    return true;
                else
                    return false;
            }

            @Override
            public String checkValidityString(String input) {
                return "Please enter valid pincode";
            }
        };
        addressMobileNumber = new AuthenticationEditTextValidationHandler(view,
                R.id.mobile_number,
                R.id.mobile_numbere,
                this) {
            @Override
            public boolean checkValidity(String input) {
                // Ten-character length rule, as in the activity constructor.
                if (input.length() == 10)
                    return true;
                else
                    return false;
            }

            @Override
            public String checkValidityString(String input) {
                return "Please enter valid mobile number";
            }
        };

        // Same font list as the activity constructor.
        FontManager.getInstance().setFont(activity,
                new TextView[]{addressFirstName.getEditText(), addressLastName.getEditText(), addressLine1.getEditText(),
                        addressPinCode.getEditText(), addressMobileNumber.getEditText(), addressCity.getEditText(), getSubmitButton()}, FontFamily.OPEN_SANS_REGULAR);
    }

    /**
     * Returns only the first address line; this form holds no other line.
     */
    public String getAddress() {

        return addressLine1.getText();
    }

    public String getCity() {
        return addressCity.getText();
    }

    public String getFirst() {

        return addressFirstName.getText();
    }

    public String getLast() {

        return addressLastName.getText();
    }

    /**
     * Returns the raw text; passing validation only means it has ten characters.
     */
    public String getMobileNumber() {

        return addressMobileNumber.getText();
    }

    public String getPinCode() {

        return addressPinCode.getText();
    }

    public String getState() {

        return addressState.getText();

    }

    /**
     * Ignores which handler changed and re-evaluates all seven fields, so the form is valid only
     * when each one passes. For example, a fully filled form with a five-character pincode stays
     * invalid. Both branches pass "" as the message.
     */
    @Override
    public void validityChanged(ValidationHandler validationHandler) {
        if (addressFirstName.isValid()
                &&

                addressLastName.isValid()
                && addressLine1.isValid() && addressPinCode.isValid() && addressMobileNumber.isValid()&&addressCity.isValid()
                && addressState.isValid())

            setIsValid(true, "");
        else
            setIsValid(false, "");
    }
}
