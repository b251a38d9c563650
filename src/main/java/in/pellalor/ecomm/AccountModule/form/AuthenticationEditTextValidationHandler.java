/*
 * Ties a text field's validity to its on-screen feedback in the account forms. The base
 * EditTextValidationHandler holds the text and validity state, and the setIsValid override here
 * restyles the field and shows or hides an error message each time validity is set. Subclasses
 * supply the rule itself through checkValidity and checkValidityString, which the managers in this
 * package do with anonymous classes. Each constructor forwards to the matching base constructor:
 * the Activity ones record mContext, the View ones record mRootView, and the EditText ones set
 * neither.
 */
package in.pellalor.ecomm.AccountModule.form;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.Utils.helpers.form.EditTextValidationHandler;
import in.pellalor.ecomm.Utils.helpers.form.ValidationHandler;

public abstract class AuthenticationEditTextValidationHandler extends EditTextValidationHandler {

    /**
     * Set only by the two Activity constructors and null otherwise; setIsValid branches on it, but
     * both branches make the same view changes, so the outcome does not depend on which
     * constructor was used.
     */
    private Context mContext;
    private View mRootView;

    /**
     * Reassigned on every setIsValid call to the error_message_email TextView found inside
     * getView(), so it holds the label from the last lookup rather than a cached reference.
     */
    public TextView textView;
    public String message;

    public AuthenticationEditTextValidationHandler(Activity context, int editTextResourceId, int errorViewResourceId, ValidationHandler.OnValidityChangeListener listener) {
        super(context, editTextResourceId, errorViewResourceId, listener);
        mContext=context;
    }

    public AuthenticationEditTextValidationHandler(Activity context, int editTextResourceId, int errorViewResourceId, ValidationHandler.OnValidityChangeListener listener, boolean invalidateOnCreate) {
        super(context, editTextResourceId, errorViewResourceId, listener, invalidateOnCreate);
        mContext=context;
    }

    public AuthenticationEditTextValidationHandler(View rootView, int editTextResourceId, int errorViewResourceId, ValidationHandler.OnValidityChangeListener listener) {
        super(rootView, editTextResourceId, errorViewResourceId, listener);
        mRootView=rootView;
    }

    public AuthenticationEditTextValidationHandler(View rootView, int editTextResourceId, int errorViewResourceId, ValidationHandler.OnValidityChangeListener listener, boolean invalidateOnCreate) {
        super(rootView, editTextResourceId, errorViewResourceId, listener, invalidateOnCreate);
        mRootView=rootView;
    }

    /**
     * Passes invalidateOnCreate as false explicitly.
     */
    public AuthenticationEditTextValidationHandler(EditText editText, View errorView, ValidationHandler.OnValidityChangeListener listener) {
        super(editText, errorView, listener, false);
    }

    public AuthenticationEditTextValidationHandler(EditText editText, View errorView, ValidationHandler.OnValidityChangeListener listener, boolean invalidateOnCreate) {
        super(editText, errorView, listener, invalidateOnCreate);
    }

    @Override
    public void setIsValid(boolean isValid, String errorMessage){
        // Base bookkeeping runs first; the view updates below follow only the isValid and
        // errorMessage arguments, not anything read back from the base class.
        super.setIsValid(isValid,errorMessage);
        // Valid: a rounded border, a tick drawable at the end of the field, and both the message
        // label and getView() hidden. If getView() has no error_message_email child, findViewById
        // returns null and the setVisibility call that follows throws.
        if (isValid) {
            if(mContext==null) {
                getEditText().setBackgroundResource(R.drawable.border_rounded_corner);
                getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick, 0);
                textView = (TextView) getView().findViewById(R.id.error_message_email);
                textView.setVisibility(View.GONE);
                getView().setVisibility(View.GONE);
            }else {
                getEditText().setBackgroundResource(R.drawable.border_rounded_corner);
                getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick, 0);
                textView = (TextView) getView().findViewById(R.id.error_message_email);
                textView.setVisibility(View.GONE);
                getView().setVisibility(View.GONE);
            }

        } else {
            // Invalid: getView() and its label are shown with errorMessage, and an error icon
            // replaces the tick; the background keeps whatever drawable it last had, since this
            // branch does not set it.
            if(mContext == null) {
                getView().setVisibility(View.VISIBLE);
                textView = (TextView) getView().findViewById(R.id.error_message_email);
                textView.setVisibility(View.VISIBLE);
                textView.setText(errorMessage);
                getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
            }else {
                getView().setVisibility(View.VISIBLE);
                textView = (TextView) getView().findViewById(R.id.error_message_email);
                textView.setVisibility(View.VISIBLE);
                textView.setText(errorMessage);
                getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
            }

        }
    }

}
