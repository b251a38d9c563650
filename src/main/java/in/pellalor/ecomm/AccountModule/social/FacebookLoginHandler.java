/*
 * Runs the Facebook login for an activity. The constructor initialises the SDK, and
 * initiateFacebookSignIn starts a read-permission login and registers this object as the callback
 * on a fresh CallbackManager. The host activity must forward its activity results through
 * onActivityResult so the SDK can deliver onSuccess, onCancel or onError. On success a Graph "me"
 * request fetches profile fields and passes them, with the current access token, to the listener.
 * Each of the three outcomes first calls onFacebookPermissionRequestComplete.
 */
package in.pellalor.ecomm.AccountModule.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginHandler implements FacebookCallback<LoginResult> {

    /**
     * Receives every login outcome; set once in the constructor.
     */
    private FacebookLoginListener listener;
    /**
     * Null until initiateFacebookSignIn runs, and onActivityResult checks for that.
     */
    private CallbackManager callbackManager;

    public interface FacebookLoginListener {
        void onFacebookSignInSuccess(final String accessToken,
                                     final String id,
                                     final String email,
                                     final String firstName,
                                     final String lastName,
                                     final String gender);

        void onFacebookPermissionRequestComplete();

        void onFacebookPermissionRequestCancel();

        void onFacebookPermissionRequestFailure();
    }

    public FacebookLoginHandler(final Context context,
                                final FacebookLoginListener listener) {
        this.listener = listener;
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }

    public void initiateFacebookSignIn(final Activity fragmentActivity) {
        // A new CallbackManager is made for each sign-in; registering this handler on it means
        // results forwarded through onActivityResult reach onSuccess, onCancel or onError.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(
                fragmentActivity,
                Arrays.asList("email", "user_photos", "public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        listener.onFacebookPermissionRequestComplete();
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        String firstName = "";
                        String lastName = "";
                        try {
                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                            // getString throws when a field is absent, for example when no email
                            // was granted; the catch then prints the trace and the listener gets
                            // no sign-in call.
                            String facebookUserId = object.getString("id");
                            String emailId = object.getString("email");
                            String gender = object.getString("gender");
                            String name = object.getString("name");
                            // Example: "Asha Rao" splits into firstName "Asha" and lastName "Rao";
                            // a name without a space becomes firstName with lastName left empty.
                            if (name.contains(" ")) {
                                String[] nameArray = name.split(" ");
                                firstName = (nameArray.length > 0) ? nameArray[0] : "";
                                lastName = (nameArray.length > 1) ? nameArray[1] : "";
                            } else {
                                firstName = name;
                            }
                            listener.onFacebookSignInSuccess(
                                    accessToken.getToken(),
                                    facebookUserId,
                                    emailId,
                                    firstName,
                                    lastName, gender);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the Graph response to these fields; the callback reads id, email, gender and name
        // from it.
        parameters.putString("fields", "id,email,name,birthday,gender");
        request.setParameters(parameters);
        // Runs off the calling thread, and the callback above fires when the response arrives.
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        // Complete is sent before cancel, as in onError, so the listener always hears complete
        // before the specific outcome.
        listener.onFacebookPermissionRequestComplete();
        listener.onFacebookPermissionRequestCancel();
    }

    @Override
    public void onError(FacebookException error) {
        listener.onFacebookPermissionRequestComplete();
        listener.onFacebookPermissionRequestFailure();
    }

    public boolean onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        // Before any sign-in there is no manager, so the result is reported as not handled.
        if (callbackManager != null) {
            return callbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            return false;
        }
    }
}
