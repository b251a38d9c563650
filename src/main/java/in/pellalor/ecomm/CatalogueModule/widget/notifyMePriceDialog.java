/*
 * Shows a modal dialog that collects a target price and an email, then submits both through
 * ProductAPI.priceNotifyMe for a product. Separate TextWatchers on the price and email fields
 * update each field's own icons and error text. Both watchers recompute the shared submit-button
 * state from both fields. A ProgressDialog covers the request, and each callback dismisses it
 * together with the form.
 */
package in.pellalor.ecomm.CatalogueModule.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.CatalogueModule.api.ProductAPI;
import in.pellalor.ecomm.CommonModule.Dialogs;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.VolleyResponseListener;
import in.pellalor.ecomm.Utils.helpers.FontManager;
import in.pellalor.ecomm.Utils.helpers.FormValidator;

public class notifyMePriceDialog {

    /**
     * The context must be an Activity, since it is cast to one for the API call. Each call
     * inflates a new layout and builds its own dialogs.
     */
    public static void showNotifyMePriceDialog(final Context context , final String productId){
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View view = layoutInflaterAndroid.inflate(R.layout.dialog_notify_me_price, null);
        TextView pincodeTitle = (TextView) view.findViewById(R.id.pincode_title);
        TextView description = (TextView) view.findViewById(R.id.descripton);
        // The price is read only as text here: the watcher checks just that it is non-empty, and
        // the string is sent as typed.
        final EditText notifyMePrice = (EditText) view.findViewById(R.id.notification_price);
        final EditText email = (EditText) view.findViewById(R.id.email);
        final TextView errorEmail = (TextView) view.findViewById(R.id.error_message_email);
        final TextView errorPrice = (TextView) view.findViewById(R.id.error_message_price);

        final Button submitBtn = (Button) view.findViewById(R.id.submit_btn);

        FontManager.getInstance().setFont(context, new TextView[]{notifyMePrice, email, submitBtn}, FontFamily.OPEN_SANS_REGULAR);
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");

        ImageView closeButton = (ImageView) view.findViewById(R.id.btn_close);
        // Disabled at start. Unlike the email-only dialog, a prefilled email never enables it,
        // because the price is still empty.
        submitBtn.setEnabled(false);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(view);
        final AlertDialog alertDialog = alertDialogBuilder.create();


        // Runs after each price edit. It checks only length, so clearing the field back to empty
        // shows the error again.
        TextWatcher priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A length below 1 means the field is empty. Any non-empty text passes, with no
                // numeric or range check.
                if (notifyMePrice.getText().toString().length() <1) {
                    errorPrice.setVisibility(View.VISIBLE);
                    errorPrice.setText("Please enter price");
                    notifyMePrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
                }else{
                    // A valid price gets the rounded border and a tick, and its error line is
                    // hidden.
                    notifyMePrice.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.border_rounded_corner));
                    notifyMePrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick, 0);
                    errorPrice.setVisibility(View.GONE);
                }

                // Submit needs both a valid email and a non-empty price. This same condition
                // appears in the email watcher, so the last field edited always recomputes the
                // button. For example, price "500" with email "a@b" stays disabled if
                // FormValidator rejects that address.
                if(FormValidator.validateEmail(email.getText().toString()) && notifyMePrice.getText().length()>=1){
                    submitBtn.setEnabled(true);
                }else{
                    submitBtn.setEnabled(false);
                }
            }
        };

        // Mirrors the price watcher for the email field, using its own error TextView and message.
        TextWatcher emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validates the whole current field text. Success shows the rounded border and a
                // tick. Failure shows the message and an error icon.
                if (FormValidator.validateEmail(email.getText().toString())) {
                    email.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.border_rounded_corner));
                    email.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick, 0);
                    errorEmail.setVisibility(View.GONE);
                }else{
                    errorEmail.setVisibility(View.VISIBLE);
                    errorEmail.setText("Please enter valid email address");
                    email.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
                }

                // Must match the price watcher's condition, or the button state would depend on
                // which field changed last.
                if(FormValidator.validateEmail(email.getText().toString()) && notifyMePrice.getText().length()>=1){
                    submitBtn.setEnabled(true);
                }else{
                    submitBtn.setEnabled(false);
                }

            }
        };

        // Prefills the stored user email. No watcher is attached yet, so no tick or error appears
        // until the user edits the field.
        User user = User.getInstance(context);
        if (user != null) {
            if (user.getEmail() != null) {
                email.setText(user.getEmail());

            } else {
                email.setText("");
            }
        }
        // Both watchers are attached only after the prefill, so programmatic text does not trigger
        // validation.
        email.addTextChangedListener(emailWatcher);
        notifyMePrice.addTextChangedListener(priceWatcher);
        // Resizes the dialog when the keyboard opens so both fields and the button stay visible.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setMessage("Loading...");
                dialog.show();

                // Sends the email, product id and price text. The cast throws ClassCastException
                // for a non-Activity context.
                ProductAPI.priceNotifyMe((Activity)context,email.getText().toString(),productId,notifyMePrice.getText().toString(),new FGResponseListener() {
                    @Override
                    public void onError(VolleyResponseListener.TTError error) {
                        dialog.dismiss();
                        alertDialog.dismiss();
                       // No HTTP status is checked here. A non-empty server message is shown as
                       // is, and otherwise the generic error string is shown.
                       if (error.getMessage() != null && !error.getMessage().isEmpty()) {
                           Dialogs.showWarningAlertWithPositiveBtn(context, error.getMessage());
                       } else {
                           Dialogs.showWarningAlertWithPositiveBtn(context, context.getResources().getString(R.string.common_error_msg));
                       }
                    }

                    // Closes both dialogs silently, without a confirmation alert.
                    @Override
                    public void onResponse(Object response) {
                        dialog.dismiss();
                        alertDialog.dismiss();
                    }

                    // Closes both dialogs and confirms with the notify_me_price string.
                    @Override
                    public void onSuccess(Object result) {
                        dialog.dismiss();
                        alertDialog.dismiss();
                        Dialogs.showWarningAlertWithPositiveBtn(context, context.getResources().getString(R.string.notify_me_price));
                    }
                });
            }
        });

        // Shown only after the watchers and click listeners are in place.
        alertDialog.show();

    }
}
