/*
 * Lets the user choose a six-digit delivery pincode and sends it to the server as the
 * serviceability area. showPinCodeDialog builds the entry dialog: submit is enabled at exactly six
 * characters, and suggestions are fetched from UserAPI once more than two characters are typed.
 * Submitting or tapping a suggestion calls setServiceabilityArea, which optionally shows a spinner
 * and reports the town or the error to a PincodeResponseListener. Static state is shared across
 * calls: the latest spinner, the last pincode the server rejected (used to pre-fill the next
 * dialog), and a counter that controls the error display. The context is cast to Activity
 * throughout, so it must be one.
 */
package in.pellalor.ecomm.CommonModule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.api.UserAPI;
import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.CommonModule.adapters.SortOptionsAdapter;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.VolleyResponseListener;
import in.pellalor.ecomm.Utils.helpers.FontManager;
import in.pellalor.ecomm.Utils.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PincodeDialog {

    /**
     * onSuccess gets the town and the pincode that was sent. onFail gets the error message, which
     * the caller can pass back to showPinCodeDialog as errorMsg.
     */
    public interface PincodeResponseListener {
        abstract void onSuccess(String town, String pincode);

        abstract void onFail(String message);
    }

    /**
     * The most recent spinner; each setServiceabilityArea call with a context replaces it.
     */
    public static ProgressDialog progressDialog;
    private static final String KEY_TOWN = "town";
    /**
     * Pincode of the last failed request, cleared on success; showPinCodeDialog uses it to
     * pre-fill the field when it is opened with an error message.
     */
    static String errorPincode= "";
    /**
     * Reset to 0 whenever a dialog is built. The first time the field reaches six characters after
     * an error, the error stays visible; after that, it is hidden.
     */
    static int count = 0;

    // set serviceability pincode to server
    public static void setServiceabilityArea(final Context context, final int isDialogShow, final PincodeResponseListener listener) {
        // Sends the pincode already stored for the user.
        setServiceabilityArea(context, User.getUserEnteredPinCode(context), isDialogShow, listener);
    }

    /**
     * isDialogShow == 1 shows the loading dialog and dismisses it later. Any other value runs the
     * call with no visible spinner. A null context makes no request and never calls the listener.
     */
    public static void setServiceabilityArea(final Context context, final String pinCode, final int isDialogShow, final PincodeResponseListener listener) {
        if (context != null) {
            progressDialog = Dialogs.getLoadingDialog(context, context.getResources().getString(R.string.loading));
        }
        // Each call dismisses its own dialog, even when a newer call has replaced the shared one.
        final ProgressDialog callDialog = progressDialog;
        if (context != null) {
            if(isDialogShow == 1)
                callDialog.show();
            // The request is sent whatever isDialogShow is; only the spinner depends on that
            // value. The listener is called directly on both paths, so it must not be null.
            UserAPI.setServiceabilityArea((Activity) context, pinCode, new FGResponseListener<JSONObject>() {
                public void onSuccess(JSONObject response) {
                    // Dismisses the spinner only if this call showed it, the Activity is alive,
                    // and the spinner is still on screen.
                    if (isDialogShow == 1 && context != null && !((Activity) context).isFinishing() && callDialog != null && callDialog.isShowing()) {
                        callDialog.dismiss();
                    }
                    // A success clears the remembered rejected pincode, so the next dialog will
                    // not pre-fill it.
                    errorPincode = "";
                    String town = response.optString(KEY_TOWN);
                    // The town is empty if the key is absent.
                    listener.onSuccess(town, pinCode);

                }

                @Override
                public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError e) {
                    if (isDialogShow == 1 && context != null && !((Activity) context).isFinishing() && callDialog != null && callDialog.isShowing()) {
                        callDialog.dismiss();
                    }
                    // Remembers the rejected pincode so that a dialog reopened with this error
                    // shows it again for editing.
                    errorPincode= pinCode;
                    listener.onFail(e.getMessage());
                }
            });
        }
    }


    /**
     * Returns the shown dialog, or null when the context is null or the Activity is finishing.
     * errorMsg must be non-null, with "" meaning no error, because its length is read directly.
     */
    public static AlertDialog showPinCodeDialog(final Context context, String errorMsg, final PincodeResponseListener listener) {
        if (context != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_enter_pincode, null);
            final ScrollView dialogScroll = (ScrollView) dialogView.findViewById(R.id.dialog_scroll);
            final TextView  titleText = (TextView) dialogView.findViewById(R.id.pincode_title);
            final TextView descriptionText = (TextView) dialogView.findViewById(R.id.descripton);
            final EditText enterPincode = (EditText) dialogView.findViewById(R.id.view_enter_pin);
            final Button submitBtn = (Button) dialogView.findViewById(R.id.submit_btn);
            final TextView errorTxt = (TextView) dialogView.findViewById(R.id.error_message);
            final ListView pincodeList = (ListView) dialogView.findViewById(R.id.pincode_list);
            final ArrayList pincodeListValues = new ArrayList();
            pincodeList.setAdapter(new SortOptionsAdapter(context,pincodeListValues));
            final ImageView closeButton = (ImageView) dialogView.findViewById(R.id.btn_close);
            // Submit starts disabled; the text watcher below enables it once the field holds six
            // characters.
            submitBtn.setEnabled(false);
            count= 0;

            // A non-empty error is shown in the dialog only while the network is available.
            // Offline, the error text is hidden and a toast about the internet connection appears
            // instead.
            if (errorMsg.length() != 0) {
                if (Utils.isNetworkAvailable(context)) {
                    errorTxt.setVisibility(View.VISIBLE);
                    // One specific server failure message is replaced with fixed wording; any
                    // other message is shown as received.
                    if(errorMsg.equals("Serviceability Area Failed to Update")) {
                        errorTxt.setText("Sorry, Your pincode is not serviceable by ezone");
                    }
                    else {
                        errorTxt.setText(errorMsg);
                    }
                } else {
                    errorTxt.setVisibility(View.GONE);
                    Toast.makeText(context, context.getResources().getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                }
            } else {
                errorTxt.setVisibility(View.GONE);
            }
            FontManager.getInstance().setFont(context,new TextView[]{titleText,descriptionText,enterPincode,errorTxt},FontFamily.OPEN_SANS_REGULAR);
            FontManager.getInstance().setFont(context, submitBtn, FontFamily.OPEN_SANS_SEMI_BOLD);
            enterPincode.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // Exactly six characters enables submit and shows the tick icon and rounded
                    // border. For example, "56000" keeps submit disabled with the error icon, and
                    // "560001" enables it.
                    if (enterPincode.getText().toString().length() == 6) {
                        submitBtn.setEnabled(true);
                        // setBackground exists only from API 16; older versions use
                        // setBackgroundDrawable for the same drawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {                                          // API 16 and above
                            enterPincode.setBackground(ContextCompat.getDrawable(context, R.drawable.border_rounded_corner));
                            enterPincode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick, 0);

                        } else {                                                                                                // API 15 and below
                            enterPincode.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.border_rounded_corner));
                            enterPincode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick, 0);
                        }
                        // if user enter wrong pincode after tick is displayed so error message is showing
                        if (errorMsg.length() > 0 && count== 0) {
                            count++;
                            errorTxt.setVisibility(View.VISIBLE);
                            enterPincode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
                        } else {
                            errorTxt.setVisibility(View.GONE);
                        }
                    } else {
                        // Any length other than six disables submit and shows the error text and
                        // error icon; both API branches do the same here.
                        submitBtn.setEnabled(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {                                          // API 16 and above
                            errorTxt.setVisibility(View.VISIBLE);
                            enterPincode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);

                        } else {                                                                                                // API 15 and below
                            errorTxt.setVisibility(View.VISIBLE);
                            enterPincode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
                        }
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each text change with more than two characters sends a new suggestion
                    // request. For example, typing "560" triggers one request, and each further
                    // digit triggers another. Responses all write to the same list.
                    if (enterPincode.getText().toString().length() > 2) {
                        UserAPI.getPincodeSuggestions((Activity) context, enterPincode.getText().toString(), new FGResponseListener<JSONObject>() {
                            @Override
                            public void onError(VolleyResponseListener<JSONObject, JSONObject>.TTError e) {
                                pincodeList.setVisibility(View.GONE);
                                dialogScroll.smoothScrollTo(0, dialogScroll.getBottom());
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                // Reads the "pinCodeList" array from the response, drops
                                // duplicates, and replaces the list contents shown by the adapter.
                                List<String> pincodes = JsonUtils.fromJsonList(response.toString(), "pinCodeList", String.class);
                                pincodeListValues.clear();
                                if (pincodes != null) {
                                    for (String pincode : pincodes) {
                                        if (!pincodeListValues.contains(pincode)) {
                                            pincodeListValues.add(pincode);
                                        }
                                    }
                                    pincodeList.setVisibility(View.VISIBLE);
                                    ((BaseAdapter) pincodeList.getAdapter()).notifyDataSetChanged();
                                    // Scrolling is posted so that it runs after the list has been
                                    // laid out with its new rows.
                                    dialogScroll.post(new Runnable() {
                                        public void run() {
                                            dialogScroll.smoothScrollTo(0, dialogScroll.getBottom());
                                        }
                                    });

                                }
                            }
                        });
                    } else {
                        // Two characters or fewer hides the suggestions.
                        pincodeList.setVisibility(View.GONE);
                        dialogScroll.smoothScrollTo(0, dialogScroll.getBottom());
                    }

                }
            });
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            // Without a valid saved pincode, the dialog cannot be closed: the close button is
            // hidden and cancel is disabled, so the user must pick a pincode.
            if (User.getUserEnteredPinCode(context).length() != 6) {
                closeButton.setVisibility(View.GONE);
                alertDialog.setCancelable(false);
            }else {
                closeButton.setVisibility(View.VISIBLE);
                alertDialog.setCancelable(true);
            }
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Pre-fill priority: first the rejected pincode when the dialog is reopened with an
            // error, otherwise the saved pincode, with the keyboard forced open.
            if (errorPincode.length() == 6 && errorMsg.length() > 0) {
                enterPincode.setText(errorPincode);
            }else if (User.getUserEnteredPinCode(context).length() == 6) {
                enterPincode.setText(User.getUserEnteredPinCode(context));
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pincode = enterPincode.getText().toString();
                    // A pincode equal to the saved one only closes the dialog; a different one
                    // closes it and starts the server update with the spinner shown.
                    if (pincode.length() == 6) {
                        if (!pincode.equalsIgnoreCase(User.getUserEnteredPinCode(context))) {
                            alertDialog.dismiss();
                            User.getInstance(context);
                            PincodeDialog.setServiceabilityArea(context, pincode,1, listener);

                        } else {
                            alertDialog.dismiss();
                        }
                    }
                }
            });
            pincodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Suggestion rows are sent without the six-character check that the submit
                    // button applies.
                    String pincode = (String) pincodeList.getItemAtPosition(position);
                    if (!pincode.equalsIgnoreCase(User.getUserEnteredPinCode(context))) {
                        alertDialog.dismiss();
                        User.getInstance(context);
                        PincodeDialog.setServiceabilityArea(context, pincode,1, listener);
                    } else {
                        alertDialog.dismiss();
                    }
                }
            });
            // Shows the dialog only while the Activity is alive; otherwise the method falls
            // through and returns null.
            if (alertDialog != null && !alertDialog.isShowing() && context != null && !((Activity) context).isFinishing()) {
                alertDialog.show();
                return alertDialog;
            }
        }
        return null;
    }
}
