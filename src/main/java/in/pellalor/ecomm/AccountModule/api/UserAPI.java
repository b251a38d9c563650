/*
 * Exposes the account calls of the app as static methods that send a parameter map through
 * FGRestClient and answer through FGResponseListener callbacks. Login and registration first check
 * for a cookie on the client's domain and load the home page when none exists. Registration then
 * takes a guest token, creates the customer and logs in with the same credentials; login parses
 * the returned tokens and finishes by fetching the customer details. Fetching details stores the
 * User locally, may push a saved pin code to the profile, and sets the social-login flag. Profile
 * and serviceability calls keep the stored User in step with the server, and broadcastUpdate
 * announces such changes inside the app.
 */
package in.pellalor.ecomm.AccountModule.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import in.pellalor.ecomm.AccountModule.model.User;
import in.pellalor.ecomm.Networking.FGResponseListener;
import in.pellalor.ecomm.Networking.FGRestClient;
import in.pellalor.ecomm.Networking.FGTokenManager;
import in.pellalor.ecomm.Networking.VolleyResponseListener.TTError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every method is static and asynchronous, and each result or error
 * reaches the caller only through the listener it passes in.
 */
public class UserAPI {

    /**
     * Keys used both in request parameter maps and when reading fields out of response JSON
     * objects.
     */
    public static final String ADDRESS_DATA = "addressData";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_NAME = "name";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_TOWN = "town";

    /**
     * Relative path joined to BASE_ENDPOINT inside checkPaybackBalance rather than stored as a
     * full URL like the other endpoints.
     */
    private static final String CHECK_PAYBACK_BALANCE = "/cart/checkPaybackBalance";

    public static final String KEY_PROVIDER_ID = "providerId";

    public static final String KEY_LINK = "link";

    public static final String KEY_PROFILE_URL = "profileUrl";

    /**
     * Sent by changeUserDetails only when hasPaybackNumber is true; the response is read under the
     * differently cased "paybackNumber".
     */
    public static final String KEY_PAYBACK_NUMBER = "paybacknumber";
    public static final String KEY_EMAIL_ID = "emailId";
    public static final String KEY_DISPLAY_NAME = "displayName";
    public static final String KEY_PAYBACK_CARD_NUMBER = "paybackCardNumber";
    public static final String KEY_IS_SAME_AS_DELIVERY_ADDRESS = "isSameAsDeliveryAddress";

    /**
     * Read from the customer details response and kept through User.setPrimaryKey;
     * changeUserDetails saves and restores it around re-initialising the User.
     */
    public static final String KEY_PRIMARY_KEY = "pk";

    private static final String ERROR_MESSAGE = "errorMessage";
    public static final String KEY_PAN_NUMBER = "panNumber";
    /**
     * Body keys for the password change request, holding the current and the new password.
     */
    public static final String KEY_OLD_PASSWORD = "old";
    public static final String KEY_NEW_PASSWORD = "new";
    /**
     * Two spellings are in use: "pinCode" for the profile update and the suggestions lookup,
     * "pincode" for setting the serviceability area.
     */
    public static final String KEY_PIN_CODE = "pinCode";
    public static final String KEY_PIN_CODE_SMALL_CASE = "pincode";
    public static final String SERVICEABILITY_AREA = "serviceAbilityArea";

    /**
     * Keys for the registration body; the language key is always sent with the English value
     * below.
     */
    private static final String KEY_REGISTRATION_PASSWORD = "password";
    private static final String KEY_REGISTRATION_MOBILE_NUMBER = "mobileNumber";
    private static final String KEY_REGISTRATION_LANGUAGE = "lang";
    private static final String VALUE_REGISTRATION_LANGUAGE_ENGLISH = "en";
    private static final String KEY_REGISTRATION_FIRST_NAME = "firstName";
    private static final String KEY_REGISTRATION_LAST_NAME = "lastName";
    private static final String KEY_REGISTRATION_LOGIN = "login";
    private static final String KEY_REGISTRATION_TITLE_CODE = "titleCode";

    /**
     * Form fields for the OAuth token request; grant_type reuses the "password" constant as its
     * value and siteId is given the "ezone" constant.
     */
    private static final String KEY_LOGIN_USERID = "username";
    private static final String KEY_LOGIN_PASSWORD = "password";
    private static final String KEY_LOGIN_GRANT_TYPE = "grant_type";
    private static final String KEY_LOGIN_SITEID = "siteId";
    private static final String KEY_LOGIN_EZONE = "ezone";


    /**
     * URLs are built once, when the class loads, from FGRestClient's base URL; login, logout and
     * pin code suggestions use the unversioned base URL with their own version segment, the rest
     * use the versioned base.
     */
    private static final String BASE_ENDPOINT = FGRestClient.getBaseUrlWithVersion();
    private static final String USER_LOGIN = FGRestClient.getBaseUrl() + "/oauth/token";
    private static final String USER_LOGOUT = FGRestClient.getBaseUrl() + "/v1.1/customers/current/logout";
    private static final String USER_REGISTRATION = BASE_ENDPOINT + "/customers";
    private static final String USER_SOCIAL_LOGIN = BASE_ENDPOINT + "/customers/social/login?lang=en";
    private static final String USER_SOCIAL_REGISTER = BASE_ENDPOINT + "/customers/social/register?lang=en";
    /**
     * Ends in an open query parameter; getStaticPages appends the requested page name to it as
     * given.
     */
    private static final String USER_GET_STATIC_PAGES = BASE_ENDPOINT + "/mobileHome/getParagraphComponent?contentPage=";
    private static final String USER_DETAILS = BASE_ENDPOINT + "/customers/current";
    private static final String FORGOT_PASSWORD = BASE_ENDPOINT + "/customers/current/forgottenpassword";
    /**
     * Same path as USER_CHANGE_DETAILS.
     */
    private static final String USER_GET_PINCODE_DETAILS = BASE_ENDPOINT + "/customers/current/profile";
    private static final String USER_CHANGE_DETAILS = BASE_ENDPOINT + "/customers/current/profile";
    private static final String CHANGE_PASSWORD = BASE_ENDPOINT + "/customers/current/password";
    private static final String CONTACT_US = BASE_ENDPOINT + "/contact-us/sendMailForContactUs";
    private static final String SET_SERVICEABILITY_AREA = BASE_ENDPOINT + "/mobileHome/setServiceabilityArea";
    private static final String GET_SERVICEABILITY_AREA = BASE_ENDPOINT + "/mobileHome/getServiceabilityArea";
    private static final String GET_PINCODE_SUGGESTIONS = FGRestClient.getBaseUrl() + "/v1/ezone/mobileHome/pinCodeAutoSuggestions";


    /**
     * Request tag for the payback balance call, spelled with underscores unlike the matching URL
     * path.
     */
    private static final String REQUEST_TAG_CHECK_PAYBACK_BALANCE = "/cart/check_payback_balance";

    /**
     * Logs in by handing off to makeLoginCall, so on success the listener receives the customer
     * details response rather than the token response; if the home page call fails the login
     * request is never sent and the listener gets that error.
     */
    public static void userLogin(final Activity activity, final String password, final String userID, final FGResponseListener<JSONObject> listener) {

        if (FGRestClient.getInstance(activity).doesCookieExistForDomain(FGRestClient.getDomain())) {
            makeLoginCall(activity, password, userID, listener);
        } else {
            // Hit home page to get session cookie.
            FGTokenManager.makeHomePageCall(activity, new FGResponseListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject homePageJsonObject) {
                    makeLoginCall(activity, password, userID, listener);
                }

                @Override
                public void onError(TTError error) {
                    listener.onError(error);
                }
            });
        }
    }

    /**
     * Posts an empty map to the logout URL; only after the server accepts it are the tokens and
     * the local User cleared and the home page reloaded.
     */
    public static void userLogout(final Activity activity, final FGResponseListener<JSONObject> listener) {
        FGRestClient.getInstance(activity).postDontCache(USER_LOGOUT, new HashMap<String, String>(),
                "user_logout", new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject logoutObject) {
                FGTokenManager.clearTokens(activity);
                User.logout(activity);
                // Tokens are already cleared when this runs, so a failure here reports an error to
                // the listener even though the local session has ended.
                FGTokenManager.makeHomePageCall(activity, new FGResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject homePageJSONObject) {
                        // The listener is told of success before the broadcast goes out, and it
                        // receives the logout response, not the home page response.
                        listener.onSuccess(logoutObject);
                        broadcastUpdate(activity);
                    }

                    @Override
                    public void onError(TTError error) {
                        listener.onError(error);
                    }
                });
            }

            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Registers by handing off to makeRegistrationCall, which ends in a login, so a successful
     * listener call carries the customer details of the new account.
     */
    public static void userRegistration(final Activity activity, final String email, final String password, final String firstName, final String lastName, final String titleCode, final String mobileNumber, final FGResponseListener<JSONObject> listener) {

        if (FGRestClient.getInstance(activity).doesCookieExistForDomain(FGRestClient.getDomain())) {
            makeRegistrationCall(activity, email, password, firstName, lastName, titleCode, mobileNumber, listener);
        } else {
            // Hit home page to get session cookie.
            FGTokenManager.makeHomePageCall(activity, new FGResponseListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject homePageJsonObject) {
                    makeRegistrationCall(activity, email, password, firstName, lastName, titleCode, mobileNumber, listener);
                }

                @Override
                public void onError(TTError error) {
                    listener.onError(error);
                }
            });
        }
    }

    /**
     * Starts the social login with isRetry false, which allows exactly one retry after a "site
     * cannot be null" error.
     */
    public static void socialLogin(final Activity activity, final String displayName, final String firstName, final String lastName, final String link, final String emailId, final String providerId, final String profileUrl, final FGResponseListener<JSONObject> listener) {
        socialLogin(activity, displayName, firstName, lastName, link, emailId, providerId, profileUrl, listener, false);
    }

    /**
     * Each attempt, including the retry, rebuilds the parameters and asks for a fresh guest token
     * before posting; unlike socialRegister, success passes the raw response on without parsing
     * tokens or fetching details.
     */
    private static void socialLogin(final Activity activity, final String displayName, final String firstName, final String lastName, final String link, final String emailId, final String providerId, final String profileUrl, final FGResponseListener<JSONObject> listener, final boolean isRetry) {

        final HashMap<String, String> params = new HashMap<>();
        params.put(KEY_DISPLAY_NAME, displayName);
        // The literal keys match KEY_REGISTRATION_FIRST_NAME and KEY_REGISTRATION_LAST_NAME.
        params.put("firstName", firstName);
        params.put("lastName", lastName);
        params.put(KEY_LINK, link);
        params.put(KEY_EMAIL_ID, emailId);

        params.put(KEY_PROVIDER_ID, providerId);

        params.put(KEY_PROFILE_URL, profileUrl);

        FGTokenManager.generateGuestToken(activity, new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                FGRestClient.getInstance(activity).postDontCache(USER_SOCIAL_LOGIN, params, "social_login",
                        new FGResponseListener<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response) {

                                listener.onSuccess(response);
                            }

                            @Override
                            public void onError(TTError error) {
                                // On a first "site cannot be null", the home page is loaded and the
                                // whole socialLogin runs once more, including a new guest token.
                                // Every other error, a repeat of it, and any error from the home
                                // page call go straight to the listener.
                                if (!isRetry && error.getMessage().equalsIgnoreCase("site cannot be null")) {
                                    // Hit home page to get session cookie.
                                    FGTokenManager.makeHomePageCall(activity, new FGResponseListener<JSONObject>() {
                                        @Override
                                        public void onSuccess(JSONObject homePageJsonObject) {
                                            socialLogin(activity, displayName, firstName, lastName, link, emailId, providerId, profileUrl, listener, true);
                                        }

                                        @Override
                                        public void onError(TTError error) {
                                            listener.onError(error);
                                        }
                                    });
                                } else {
                                    listener.onError(error);
                                }
                            }
                        });
            }

            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }
        });
    }


    /**
     * Sends the same social fields as socialLogin plus title code and mobile number, after first
     * taking a guest token; there is no retry path here.
     */
    public static void socialRegister(final Activity activity, final String displayName, final String firstName, final String lastName, final String link, final String emailId, final String providerId, final String profileUrl, final String mobileNumber, final String titleCode, final FGResponseListener<JSONObject> listener) {

        final HashMap<String, String> params = new HashMap<>();
        params.put(KEY_DISPLAY_NAME, displayName);
        params.put("firstName", firstName);
        params.put("lastName", lastName);
        params.put(KEY_LINK, link);
        params.put(KEY_EMAIL_ID, emailId);

        params.put(KEY_PROVIDER_ID, providerId);

        params.put(KEY_PROFILE_URL, profileUrl);
        params.put(KEY_REGISTRATION_TITLE_CODE, titleCode);
        params.put(KEY_REGISTRATION_MOBILE_NUMBER, mobileNumber);

        FGTokenManager.generateGuestToken(activity, new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                FGRestClient.getInstance(activity).postDontCache(USER_SOCIAL_REGISTER, params, "social_register",
                        new FGResponseListener<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // The response is tagged with token_type "bearer" before
                                // parseTokens reads it; if the put throws, the trace is printed
                                // and parsing goes on with the response unchanged.
                                try {
                                    response.put("token_type", "bearer");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                FGTokenManager.parseTokens(activity, response);
                                // Passing 2 makes getUserDetails set the social-login flag to
                                // true, while a password login passes 1 and sets it to false.
                                getUserDetails(activity, 2, listener);
                            }

                            @Override
                            public void onError(TTError error) {
                                listener.onError(error);
                            }
                        });
            }

            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }
        });
    }


    /**
     * Sends a GET with no parameters, the page name being carried in the URL query, and passes the
     * response or error straight through.
     */
    public static void getStaticPages(final Activity activity, String contentPage, final FGResponseListener listener) {
        final HashMap<String, String> params = new HashMap<>();
        FGRestClient.getInstance(activity).getDontCache(USER_GET_STATIC_PAGES + contentPage,
                params, "static_pages", new FGResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(TTError error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * Fetches the current customer, stores it as the local User and then reports the response;
     * flagSocialLogin 1 sets the social-login flag to false and any other value, for example 2,
     * sets it to true.
     */
    public static void getUserDetails(final Activity activity, final int flagSocialLogin, final FGResponseListener<JSONObject> listener) {

        final HashMap<String, String> params = new HashMap<>();
        FGRestClient.getInstance(activity).getDontCache(USER_DETAILS,
                params, "user_details", new FGResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject response) {

                        final User user = User.initializeInstance(activity, response, true);

                        // The primary key is stored only when present and non-empty, so a response
                        // without "pk" leaves any earlier stored key in place.
                        String primaryKey = response.optString(KEY_PRIMARY_KEY);
                        if (!TextUtils.isEmpty(primaryKey)) {
                            User.setPrimaryKey(activity, primaryKey);
                        }

                        // A pin code entered earlier is pushed to the profile only when it is
                        // exactly 6 characters long. In that case the listener is called once that
                        // update finishes, and it receives the original details response even if
                        // the update fails; otherwise it is called at once.
                        if (User.getUserEnteredPinCode(activity).length() == 6) {
                            // The empty payback number together with hasPaybackNumber false means
                            // no payback key is sent, and changeUserDetails rebuilds the User from
                            // its own response while keeping the primary key.
                            changeUserDetails(activity, user.getFirstName(), user.getLastName(), user.getMobileNumber(),
                                    User.getUserEnteredPinCode(activity), "", false, new FGResponseListener<JSONObject>() {
                                        @Override
                                        public void onSuccess(JSONObject object) {
                                            broadcastUpdate(activity);
                                            listener.onSuccess(response);
                                        }

                                        @Override
                                        public void onError(TTError error) {
                                            // A failed pin code update is not reported; the caller
                                            // still gets the details response as a success.
                                            listener.onSuccess(response);
                                        }
                                    });
                        } else {
                            listener.onSuccess(response);
                        }

                        // Runs after the listener has been called on the no-pin-code path, so code
                        // in that onSuccess sees the flag value from before this call.
                        if (flagSocialLogin == 1) {
                            User.setSocialLoginFlag(activity, false);
                        } else {
                            User.setSocialLoginFlag(activity, true);
                        }

                    }


                    @Override
                    public void onError(TTError error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * Takes a guest token first, then posts the email under the "login" key; a token failure stops
     * the request and reaches the listener as an error.
     */
    public static void forgotPassword(final Activity activity, final String emailId, final FGResponseListener listener) {

        FGTokenManager.generateGuestToken(activity, new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject homePageJsonObject) {
                final HashMap<String, String> params = new HashMap<>();
                params.put(KEY_REGISTRATION_LOGIN, emailId);

                FGRestClient.getInstance(activity).postDontCache(FORGOT_PASSWORD, params, "forgot_password",
                        new FGResponseListener<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response) {

                                listener.onSuccess(response);
                            }

                            @Override
                            public void onError(TTError error) {
                                listener.onError(error);
                            }
                        });
            }

            @Override
            public void onError(TTError error) {
                listener.onError(error);

            }
        });
    }

    /**
     * Always sends mobile number, names and pin code, adding the payback number only when
     * hasPaybackNumber is true; on success the stored User is rebuilt from the response.
     */
    public static void changeUserDetails(final Activity activity, String firstName, String lastName, String mobileNumber, String pinCode, final String paybackNumber, final boolean hasPaybackNumber, final FGResponseListener listener) {

        String url = USER_CHANGE_DETAILS;
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_REGISTRATION_MOBILE_NUMBER, mobileNumber);
        params.put(KEY_REGISTRATION_FIRST_NAME, firstName);
        params.put(KEY_REGISTRATION_LAST_NAME, lastName);
        params.put(KEY_PIN_CODE, pinCode);

        if (hasPaybackNumber) {
            params.put(KEY_PAYBACK_NUMBER, paybackNumber);
        }

        FGRestClient.getInstance(activity).postDontCache(url, params, "user_change_details", new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {

                // A non-empty "paybackNumber" in the response starts a balance check with
                // isSameAsDeliveryAddress true; its callback does nothing, and the listener below
                // is called without waiting for it.
                String payBackNumberAdded = response.optString("paybackNumber", "");

                if (!payBackNumberAdded.equals("")) {
                    checkPaybackBalance(activity, payBackNumberAdded, true, new FGResponseListener() {
                        @Override
                        public void onError(TTError error) {

                        }

                        @Override
                        public void onResponse(Object object) {

                        }

                        @Override
                        public void onSuccess(Object object) {

                        }
                    });
                }

                // The primary key is read before re-initialising and written back afterwards so
                // that rebuilding the User from the profile response keeps it; an empty response
                // leaves the User as it was.
                String primaryKey = User.getPrimaryKey(activity);

                if (response.length() != 0) {
                    User.initializeInstance(activity, response);
                }

                User.setPrimaryKey(activity, primaryKey);
                listener.onSuccess(response);

            }

            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Posts the old and new passwords to the password endpoint and passes the response or error
     * straight through, without touching tokens or the stored User.
     */
    public static void changePassword(Activity activity, String oldPassword, String newPassword, final FGResponseListener listener) {
        String url = CHANGE_PASSWORD;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_OLD_PASSWORD, oldPassword);
        params.put(KEY_NEW_PASSWORD, newPassword);

        FGRestClient.getInstance(activity).postDontCache(url, params, "user_change_password", new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                listener.onSuccess(response);
            }

            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }
        });

    }

    /**
     * Posts the four contact form fields and passes the response or error straight through.
     */
    public static void contactUS(Activity activity, String name, String email, String category, String message,
                                 final FGResponseListener listener) {
        String url = CONTACT_US;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_NAME, name);
        params.put(KEY_EMAIL, email);
        params.put(KEY_CATEGORY, category);
        params.put(KEY_MESSAGE, message);

        FGRestClient.getInstance(activity).postDontCache(url, params, "user_contact_us", new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                listener.onSuccess(response);
            }

            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }
        });

    }

    /**
     * Has three outcomes: an empty response becomes an error with a fixed message, a "status"
     * equal to "Success" in any case stores the pin code and returns only the address data, and
     * any other status returns the server's errorMessage as an error.
     */
    public static void setServiceabilityArea(final Activity activity, final String pincode, final FGResponseListener listener) {
        String url = SET_SERVICEABILITY_AREA;
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_PIN_CODE_SMALL_CASE, pincode);

        FGRestClient.getInstance(activity).postDontCache(url, params, "set_serviceability_area", new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.length() > 0) {

                    // optString yields an empty string when "status" is missing, which takes the
                    // error branch.
                    if (response.optString("status").equalsIgnoreCase("Success")) {

                        JSONObject addressData = response.optJSONObject(ADDRESS_DATA);
                        String town = addressData.optString(KEY_TOWN, "");

                        // This stored pin code is what getUserDetails later pushes to the profile
                        // when it is 6 characters long.
                        User.setUserEnteredPinCode(activity, pincode);

                        // The in-memory User, if one exists, gets the new pin code and town too,
                        // so screens reading it match the stored value.
                        User user = User.getInstance(activity);
                        if (user != null) {
                            user.setPinCode(pincode);
                            user.setCity(town);
                        }

                        listener.onSuccess(addressData);

                    } else {
                        listener.onError(new TTError(response.optString("errorMessage")));
                    }
                } else {
                    listener.onError(new TTError("Sorry, we don't deliver to this pincode"));
                }
            }

            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Takes a Context rather than an Activity; the call counts as successful when errorMessage is
     * missing or empty, and then the listener receives the whole response, not just the address
     * data.
     */
    public static void getServiceabilityArea(final Context activity, final FGResponseListener listener) {
        String url = GET_SERVICEABILITY_AREA;
        HashMap<String, String> params = new HashMap<>();

        FGRestClient.getInstance(activity).getDontCache(url, params, "get_serviceability_area", new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {

                String errorMessage = response.optString(ERROR_MESSAGE, "");
                if (TextUtils.isEmpty(errorMessage)) {

                    // A missing serviceAbilityArea gives an empty pin code, which is still stored
                    // and set on the User.
                    String pincode = response.optString(SERVICEABILITY_AREA, "");

                    JSONObject addressData = response.optJSONObject(ADDRESS_DATA);
                    // Without addressData the town becomes an empty string instead of failing.
                    String town = addressData != null ? addressData.optString(KEY_TOWN, "") : "";

                    User.setUserEnteredPinCode(activity, pincode);

                    User user = User.getInstance(activity);
                    if (user != null) {
                        user.setPinCode(pincode);
                        user.setCity(town);
                    }

                    listener.onSuccess(response);

                } else {
                    TTError error = new TTError(errorMessage);
                    listener.onError(error);
                }
            }

            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }
        });
    }


    /**
     * Posts only the PAN number to the profile endpoint; unlike changeUserDetails it does not save
     * and restore the primary key around re-initialising the User.
     */
    public static void changeUserPanNumber(final Activity activity, String panNumber, final FGResponseListener listener) {

        String url = USER_CHANGE_DETAILS;
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_PAN_NUMBER, panNumber);

        FGRestClient.getInstance(activity).postDontCache(url, params, "user_change_pan_number", new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.length() != 0) {
                    User.initializeInstance(activity, response);
                }
                listener.onSuccess(response);
            }

            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Sends the typed pin code as a GET parameter under "pinCode" and passes the response or error
     * through unchanged.
     */
    public static void getPincodeSuggestions(final Activity activity, final String pinCode, final FGResponseListener listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_PIN_CODE, pinCode);

        FGRestClient.getInstance(activity).getDontCache(GET_PINCODE_SUGGESTIONS, params, "get_pincode_suggestions", new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                listener.onSuccess(response);
            }

            @Override
            public void onError(TTError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Starts the login with shouldRepeat true, allowing one retry after a "site cannot be null"
     * error.
     */
    private static void makeLoginCall(final Activity activity, final String password, final String userID, final FGResponseListener<JSONObject> listener) {
        makeLoginCall(activity, password, userID, listener, true);
    }

    /**
     * Posts the OAuth password-grant form with the client's basic authentication headers; on
     * success the tokens are parsed first, so the following getUserDetails request is made after
     * them.
     */
    private static void makeLoginCall(final Activity activity, final String password, final String userID, final FGResponseListener<JSONObject> listener, final boolean shouldRepeat) {

        Map<String, String> params = new HashMap<>();
        params.put(KEY_LOGIN_USERID, userID);
        params.put(KEY_LOGIN_PASSWORD, password);
        params.put(KEY_LOGIN_GRANT_TYPE, KEY_LOGIN_PASSWORD); //"password"
        params.put(KEY_LOGIN_SITEID, KEY_LOGIN_EZONE);

        FGRestClient client = FGRestClient.getInstance(activity);
        client.postDontCache(USER_LOGIN, client.getBasicAuthenticationHeaders(), params, "user_login_api",
                new FGResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject successJSONObject) {

                        FGTokenManager.parseTokens(activity, successJSONObject);
                        // Flag 1 marks this as a non-social login, and the listener is completed
                        // by getUserDetails with the details response.
                        getUserDetails(activity, 1, listener);
                    }

                    @Override
                    public void onError(TTError error) {
                        // Only the first attempt retries: the home page is loaded and the login
                        // runs again with shouldRepeat false, so a second identical error goes to
                        // the listener.
                        if (shouldRepeat && error.getMessage().equalsIgnoreCase("site cannot be null")) {
                            FGTokenManager.makeHomePageCall(activity, new FGResponseListener<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject homePageJsonObject) {
                                    makeLoginCall(activity, password, userID, listener, false);
                                }

                                @Override
                                public void onError(TTError error) {
                                    listener.onError(error);
                                }
                            });
                        } else {

                            listener.onError(error);
                        }
                    }
                });

    }

    /**
     * Builds the registration body with the fixed English language value, takes a guest token and
     * posts it; on success the registration response is discarded and a login follows with the
     * email as username.
     */
    private static void makeRegistrationCall(final Activity activity, final String email, final String password, final String firstName, final String lastName, final String titleCode, final String mobileNumber, final FGResponseListener<JSONObject> listener) {
        final HashMap<String, String> params = new HashMap<>();
        params.put(KEY_REGISTRATION_LOGIN, email);
        params.put(KEY_REGISTRATION_PASSWORD, password);
        params.put(KEY_REGISTRATION_FIRST_NAME, firstName);
        params.put(KEY_REGISTRATION_LAST_NAME, lastName);
        params.put(KEY_REGISTRATION_MOBILE_NUMBER, mobileNumber);
        params.put(KEY_REGISTRATION_LANGUAGE, VALUE_REGISTRATION_LANGUAGE_ENGLISH);

        FGTokenManager.generateGuestToken(activity, new FGResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject homePageJsonObject) {
                FGRestClient.getInstance(activity).postDontCache(USER_REGISTRATION, params, "user_registration",
                        new FGResponseListener<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response) {

                                // Logging in with the same email and password means the caller's
                                // listener receives the customer details of the new account, or
                                // the login error.
                                makeLoginCall(activity, password, email, listener);
                            }

                            @Override
                            public void onError(TTError error) {

                                listener.onError(error);
                            }
                        });
            }

            @Override
            public void onError(TTError error) {
                listener.onError(error);

            }
        });
    }

    /**
     * Sends the card number and the flag as the string "true" or "false", and passes whatever
     * object the client returns to the callback without reading it.
     */
    public static void checkPaybackBalance(final Activity context, final String paybackCardNumber, final boolean isSameAsDeliveryAddress, final FGResponseListener callback) {

        String url = BASE_ENDPOINT + CHECK_PAYBACK_BALANCE;
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_PAYBACK_CARD_NUMBER, paybackCardNumber);
        params.put(KEY_IS_SAME_AS_DELIVERY_ADDRESS, String.valueOf(isSameAsDeliveryAddress));

        FGRestClient.getInstance(context).postDontCache(url, params, REQUEST_TAG_CHECK_PAYBACK_BALANCE, new FGResponseListener() {
            @Override
            public void onSuccess(Object object) {
                callback.onSuccess(object);
            }

            @Override
            public void onError(TTError error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Sends a local broadcast with the User.USER_UPDATED_EVENT action; only receivers registered
     * with LocalBroadcastManager in this app process get it.
     */
    public static void broadcastUpdate(final Context context) {
        final Intent intent = new Intent(User.USER_UPDATED_EVENT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
