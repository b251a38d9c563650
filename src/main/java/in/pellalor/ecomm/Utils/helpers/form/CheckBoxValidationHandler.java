/*
 * Ties a CheckBox to a ValidationHandler. Every constructor funnels into the one that takes the
 * CheckBox itself, and that constructor registers this object as the box's checked-change
 * listener. The class stays abstract without implementing onCheckedChanged, so a subclass must
 * implement both it and checkValidity, and call setIsValid there to notify the listener.
 */
package in.pellalor.ecomm.Utils.helpers.form;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

@SuppressWarnings("unused")
public abstract class CheckBoxValidationHandler extends ValidationHandler implements CompoundButton.OnCheckedChangeListener {

    private CheckBox checkBox;

    /**
     * Validity starts as false when no initial value is given.
     */
    public CheckBoxValidationHandler(final Activity activity, final int checkBoxId, final OnValidityChangeListener validityChangeListener) {
        this(activity, checkBoxId, validityChangeListener, false);
    }
    public CheckBoxValidationHandler(final Activity activity, final int checkBoxId, final OnValidityChangeListener validityChangeListener, final boolean initialValidity) {
        // If the id is not found, findViewById gives null, and the listener registration in the
        // main constructor then throws a NullPointerException.
        this((CheckBox) activity.findViewById(checkBoxId), validityChangeListener, initialValidity);
    }
    public CheckBoxValidationHandler(final View mView, final int checkBoxId, final OnValidityChangeListener validityChangeListener) {
        this(mView, checkBoxId, validityChangeListener, false);
    }
    public CheckBoxValidationHandler(final View mView, final int checkBoxId, final OnValidityChangeListener validityChangeListener, final boolean initialValidity) {
        this((CheckBox) mView.findViewById(checkBoxId), validityChangeListener, initialValidity);
    }

    public CheckBoxValidationHandler(final CheckBox checkBox, final OnValidityChangeListener validityChangeListener, final boolean initialValidity) {
        super(validityChangeListener, initialValidity);
        this.checkBox = checkBox;
        // This runs before any subclass constructor body, so check events can arrive once
        // construction ends.
        this.checkBox.setOnCheckedChangeListener(this);
    }

    public CheckBox getCheckBox() {
        return this.checkBox;
    }

    /**
     * Implementors should perform the payload validation here, and return a boolean
     * depending on the payload validity.
     * @param isChecked
     */
    public abstract boolean checkValidity(boolean isChecked, String errorMsg);
}
