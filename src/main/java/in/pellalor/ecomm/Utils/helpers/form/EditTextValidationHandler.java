/*
 * Binds an EditText, plus a companion view found by id, to a ValidationHandler that revalidates
 * after every text change. All constructors end in the EditText-based one, which adds this object
 * as a TextWatcher. afterTextChanged then runs the subclass's checkValidity and
 * checkValidityString on the current text and passes both to setIsValid, which notifies the
 * listener. The companion view is only stored and returned by getView.
 */
package in.pellalor.ecomm.Utils.helpers.form;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

@SuppressWarnings("unused")
public abstract class EditTextValidationHandler extends ValidationHandler implements TextWatcher {

    private EditText editText;
    private View textView;
    private Context mContext;

    public EditTextValidationHandler(final Activity activity, final int editTextId, final int viewid, final OnValidityChangeListener validityChangeListener) {
        this(activity, editTextId, viewid, validityChangeListener, false);
        // Only the Activity-based constructors set the context; the View-based ones leave it null.
        mContext=activity;
    }
    public EditTextValidationHandler(final Activity activity, final int editTextId,final int viewId, final OnValidityChangeListener validityChangeListener, final boolean initialValidity) {
        // Both views are looked up in the activity. A missing EditText id gives null, and
        // addTextChangedListener in the main constructor then throws.
        this((EditText) activity.findViewById(editTextId), activity.findViewById(viewId),validityChangeListener, initialValidity);
        mContext=activity;
    }
    public EditTextValidationHandler(final View mView, final int editTextId, final int viewId,final OnValidityChangeListener validityChangeListener) {
        this(mView, editTextId, viewId,validityChangeListener, false);
    }
    public EditTextValidationHandler(final View mView, final int editTextId, final int viewid,final OnValidityChangeListener validityChangeListener, final boolean initialValidity) {
        this((EditText) mView.findViewById(editTextId), mView.findViewById(viewid), validityChangeListener, initialValidity);
    }

    public EditTextValidationHandler(final EditText editText, View textView,final OnValidityChangeListener validityChangeListener, final boolean initialValidity) {
        super(validityChangeListener, initialValidity);
        this.editText = editText;
        this.textView = textView;
        // Only edits trigger validation, and the text already present is not checked, so isValid
        // keeps initialValidity until the first change.
        this.editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Both abstract methods get the whole current text, not just the inserted characters. For
        // example, typing "b" after "a" validates "ab".
        this.setIsValid(checkValidity(s.toString()), checkValidityString(s.toString()));
    }

    public EditText getEditText() {
        return editText;
    }

    public View getView(){

        return textView;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Implementors should perform the payload validation here, and return a boolean
     * depending on the payload validity.
     * @param payload The payload currently in the EditText.
     */
    public abstract boolean checkValidity(String payload);
    /**
     * Supplies the error message for the payload, which goes to setIsValid alongside the boolean
     * result.
     */
    public abstract String checkValidityString(String payload);

}
