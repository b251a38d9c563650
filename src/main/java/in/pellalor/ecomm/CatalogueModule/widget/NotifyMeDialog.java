/*
 * Shows a modal dialog where the user enters an email to be notified about a product, then submits
 * it through ProductAPI.notifyMe. A TextWatcher keeps the field's icons, error text and submit
 * button in step with email validity. A ProgressDialog covers the request, and every callback
 * dismisses it and the form. Errors and success are reported through Dialogs warning alerts.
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

import java.net.HttpURLConnection;

public class NotifyMeDialog {
    /**
     * The context must be an Activity, because it is cast to one for the API call. Each call
     * builds a fresh view and dialog, so no state carries over between calls.
     */
    public static void showNotifyMeDialog(final Context context, final String productId) {

        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root is passed because the AlertDialog supplies the parent once setView attaches
        // the view.
        @SuppressLint("InflateParams") final View view = layoutInflaterAndroid.inflate(R.layout.dialog_notify_me, null);
        TextView pincodeTitle = (TextView) view.findViewById(R.id.pincode_title);
        TextView description = (TextView) view.findViewById(R.id.descripton);
        final EditText email = (EditText) view.findViewById(R.id.email);
        final Button submitBtn = (Button) view.findViewById(R.id.submit_btn);

        final TextView error = (TextView) view.findViewById(R.id.error_message);
        FontManager.getInstance().setFont(context, new TextView[]{email,submitBtn}, FontFamily.OPEN_SANS_REGULAR);
        // Created here but shown only on submit, so the request callbacks can dismiss it.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");

        ImageView closeButton = (ImageView) view.findViewById(R.id.btn_close);
        // Stays disabled until the watcher sees a valid address or a stored user email is
        // prefilled.
        submitBtn.setEnabled(false);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(view);
        final AlertDialog alertDialog = alertDialogBuilder.create();


        TextWatcher emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Validates the whole current field text rather than the edited span. A valid
                // address gets the rounded border and a tick and hides the error. An invalid one
                // shows the message and an error icon.
                if (FormValidator.validateEmail(email.getText().toString())) {
                    email.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.border_rounded_corner));
                    email.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick, 0);
                    error.setVisibility(View.GONE);
                }else{
                    error.setVisibility(View.VISIBLE);
                    error.setText("Please enter valid email");
                    email.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
                }

                // Re-runs the same check so the button is enabled exactly when the address passes
                // FormValidator.
                if(FormValidator.validateEmail(email.getText().toString())){
                    submitBtn.setEnabled(true);
                }else{
                    submitBtn.setEnabled(false);
                }


            }
        };

        // Prefills from the stored user. When an email exists, submit is enabled directly without
        // running FormValidator, because the watcher is not attached yet and setText will not
        // trigger it.
        User user = User.getInstance(context);
        if (user != null) {
            if (user.getEmail() != null) {
                email.setText(user.getEmail());
                submitBtn.setEnabled(true);

            } else {
                email.setText("");

            }
        }
        // Attached after the prefill so that programmatic text does not show the validation icons
        // or error.
        email.addTextChangedListener(emailWatcher);

        // Resizes the dialog when the keyboard opens so the field and button stay reachable.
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

                // Sends the raw field text. The cast throws ClassCastException if the dialog was
                // opened with a non-Activity context.
                ProductAPI.notifyMe((Activity) context, email.getText().toString(), productId, new FGResponseListener() {
                    @Override
                    public void onError(VolleyResponseListener.TTError error) {
                        dialog.dismiss();
                        alertDialog.dismiss();

                        // HTTP 400 always maps to the fixed notify-me message. Other errors show
                        // the server message when it is non-empty, and the generic error string
                        // otherwise.
                        if (error.getCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                            Dialogs.showWarningAlertWithPositiveBtn(context, context.getResources().getString(R.string.common_error_msg_notify_me));
                        } else {
                            if (error.getMessage() != null && !error.getMessage().isEmpty()) {
                                Dialogs.showWarningAlertWithPositiveBtn(context, error.getMessage());
                            } else {
                                Dialogs.showWarningAlertWithPositiveBtn(context, context.getResources().getString(R.string.common_error_msg));
                            }
                        }
                    }

                    // Closes both dialogs without showing any alert, unlike onSuccess.
                    @Override
                    public void onResponse(Object response) {
                        dialog.dismiss();
                        alertDialog.dismiss();
                    }

                    // Closes both dialogs and confirms the request with the notify_me string.
                    @Override
                    public void onSuccess(Object result) {
                        dialog.dismiss();
                        alertDialog.dismiss();
                        Dialogs.showWarningAlertWithPositiveBtn(context, context.getResources().getString(R.string.notify_me));
                    }
                });
            }
        });

        // Shown last, after every listener is wired.
        alertDialog.show();


    }


}
