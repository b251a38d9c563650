/*
 * A ValidationHandler that drives a submit button. The button's enabled state follows validity
 * from construction on, and a click hands this form to the listener's onSubmitClicked. The same
 * FormInteractionListener also receives validityChanged through the base class.
 */
package in.pellalor.ecomm.Utils.helpers.form;

import android.view.View;
import android.widget.Button;

public class FormValidationManager extends ValidationHandler implements View.OnClickListener {

    FormInteractionListener formCallbacks;
    private Button submitButton;
    public FormValidationManager(FormInteractionListener formCallbacks, Button submitButton, boolean initialValue) {
        super(formCallbacks, initialValue);
        this.formCallbacks = formCallbacks;
        this.submitButton = submitButton;
        this.submitButton.setOnClickListener(this);
        // This keeps the button in step with the starting validity before any setIsValid call.
        this.submitButton.setEnabled(initialValue);
    }

    public Button getSubmitButton() {
        return submitButton;
    }

    @Override
    public void onClick(View view) {
        formCallbacks.onSubmitClicked(this);
    }

    @Override
    public void setIsValid(boolean valid, String errormessage) {
        super.setIsValid(valid,errormessage);
        // The listener has already been told by super.setIsValid before the button state changes.
        submitButton.setEnabled(valid);
    }

    public static interface FormInteractionListener extends OnValidityChangeListener {
        public void onSubmitClicked(FormValidationManager form);
    }
}
