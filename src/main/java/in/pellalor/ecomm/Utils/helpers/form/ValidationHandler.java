/*
 * Holds a single validity flag and reports every setIsValid call to one OnValidityChangeListener.
 */
package in.pellalor.ecomm.Utils.helpers.form;

public abstract class ValidationHandler {

    protected OnValidityChangeListener validityChangeListener;
    private boolean isValid;

    public ValidationHandler(final OnValidityChangeListener validityChangeListener, final boolean initialValidity) {
        this.validityChangeListener = validityChangeListener;
        this.isValid = initialValidity;
    }

    public boolean isValid() {
        return this.isValid;
    }

    public void setIsValid(final boolean isValid, String errorMessage) {
        this.isValid = isValid;
        // The listener is called on every call, even when the value has not changed. The error
        // message is not kept, and a null listener makes this throw.
        validityChangeListener.validityChanged(this);
    }

    public static interface OnValidityChangeListener {
        void validityChanged(final ValidationHandler mValidationHandler);
    }
}
