/*
 * Keeps the signed-in user as one process-wide object that Gson parses from a JSON object, and
 * stores that JSON plus a few standalone values (entered pincode, primary key, social login flag,
 * pan number) in one private SharedPreferences store. initializeInstance parses the JSON into the
 * static instance, wipes the store, writes the JSON back and restores the social login flag.
 * getInstance rebuilds the object from the stored JSON when nothing is in memory. logout drops the
 * object and clears the store but carries the pincode across. Pincode lookups prefer the in-memory
 * user's value, fall back to the stored entered pincode, and accept only six-character values.
 * Receivers can register for local broadcasts of USER_UPDATED_EVENT.
 */
package in.pellalor.ecomm.AccountModule.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class which store the details of the user
 * saved
 *
 */
public class User implements Serializable {
	/**
	 * The user held in memory for the whole process; null until initializeInstance or a successful
	 * getInstance load, and set back to null by logout.
	 */
	private static User    instance       = null;
	/**
	 * Key under which the raw user JSON is stored; getInstance rebuilds the user from it.
	 */
	private static final String USER_DETAILS_KEY      = "in.pellalor.account.model.User.details";
	/**
	 * Action string matched by the filter that registerUpdateReceiver installs on the local
	 * broadcast manager.
	 */
	public static final String USER_UPDATED_EVENT     = "in.pellalor.account.model.User.updated";
	private static final String PREFERENCE_USER_STORE = "in.pellalor.account.model.User.preferences";
	/**
	 * Pincode key kept in the same store as the user JSON, so the clear() in initializeInstance
	 * and logout erases it too; logout writes it back afterwards.
	 */
	private static final String USER_ENTERED_PINCODE    = "in.pellalor.account.model.User.pincode";
	public static final String PRIMARY_KEY            = "in.pellalor.account.model.User.pk";
	public static final String USER_CITY            = "in.pellalor.account.model.User.city";
	public static final String USER_SOCIAL_LOGIN_FLAG = "in.pellalor.account.model.User.userSocialLoginOrNot";
	public static final String PAN_NUMBER 			  = "in.pellalor.account.model.User.panNumber";
	/**
	 * JSON property names Gson uses for primaryKey and userId in place of the field names.
	 */
	public static final String KEY_PRIMARY_KEY = "pk";
	public static final String KEY_UID = "uid";

	/**
	 *	Values that this class important
	 */
	String name;
	String email;
	String city;
	@SerializedName(KEY_PRIMARY_KEY)
	String primaryKey;
	String pincode;
	String mobileNumber;

	String paybackNumber;
	String payBackPoints;

	String title;

	String titleCode;
	String firstName;
	String lastName;

	@SerializedName(KEY_UID)
	String userId;

	/**
	 * Static, so it is shared by all calls: the three-argument initializeInstance sets it, and it
	 * returns to false only when a stored pincode is copied into the new user.
	 */
	static boolean shouldSavePincode = false;
	boolean  userSocialLoginOrNot;
	String panNumber;

	/**
	 * Get the saved pin code, whether it is from the std Guest Pincode
	 * Key, or from the User Model
	 *
	 * @param context The context
	 * @return The pincode
	 */
	public static String getUserEnteredPinCode(final Context context) {
		// A pincode counts only when it is exactly six characters. Example: an in-memory pincode
		// "40001" fails the length test, so a stored "400001" is returned; if neither qualifies
		// the result is the empty string.
		if (   instance != null
			&& instance.getPinCode() != null
			&& instance.getPinCode().length() == 6) {
			return instance.getPinCode();
		} else if (getGuestPinCode(context).length() == 6) {
			return getGuestPinCode(context);
		}

		return "";
	}

	public static void setUserEnteredPinCode(final Context context, final String pinCode) {
		if (context == null) return;
		final SharedPreferences user_sp = getUserSharedPreferences(context);
		final SharedPreferences.Editor editor = user_sp.edit();
		editor.putString(USER_ENTERED_PINCODE, pinCode);
		// commit() writes synchronously, so a read straight after this call sees the new pincode.
		editor.commit();
	}

	private static String getGuestPinCode(final Context context) {
		final SharedPreferences user_sp = getUserSharedPreferences(context);

		// A null context gives the empty string without touching the null preferences returned for
		// it.
		return (context == null) ? "" : user_sp.getString(USER_ENTERED_PINCODE, "");
	}

	public static String getPrimaryKey(Context context){
		final SharedPreferences user_sp = getUserSharedPreferences(context);
		return user_sp.getString(PRIMARY_KEY,"");
	}

	public static void setPrimaryKey(Context context, String primaryKey){
		final SharedPreferences user_sp = getUserSharedPreferences(context);
		final SharedPreferences.Editor editor = user_sp.edit();
		editor.putString(PRIMARY_KEY,primaryKey);
		// apply() writes in the background, while the in-memory preferences already hold the value
		// for later reads.
		editor.apply();
	}

	public static Boolean getSocialLoginFlag(Context context){
		final SharedPreferences user_sp = getUserSharedPreferences(context);
		return user_sp.getBoolean(USER_SOCIAL_LOGIN_FLAG,false);
	}

	public static void setSocialLoginFlag(Context context, Boolean socialLoginFlag){
		final SharedPreferences user_sp = getUserSharedPreferences(context);
		final SharedPreferences.Editor editor = user_sp.edit();
		editor.putBoolean(USER_SOCIAL_LOGIN_FLAG,socialLoginFlag);
		editor.commit();
	}

	public static void setPancardNumber(Context context, String panNumber){
		final SharedPreferences user_sp = getUserSharedPreferences(context);
		final SharedPreferences.Editor editor = user_sp.edit();
		editor.putString(PAN_NUMBER,panNumber);
		editor.apply();
	}

	public static String getPancardNumber(Context context){
		final SharedPreferences user_sp = getUserSharedPreferences(context);
		return user_sp.getString(PAN_NUMBER,"");
	}

	private static SharedPreferences getUserSharedPreferences(Context context) {
		return (context == null) ? null :
				context.getSharedPreferences(
						PREFERENCE_USER_STORE,
						Context.MODE_PRIVATE);
	}

	/**
	 * Initialise from the JSON
	 *
	 * @param jsonObject The JSON
	 */
	public static User initializeInstance(final Context context, final JSONObject jsonObject){
		// The stored pincode is read first because the clear() below deletes it.
		String prev_pincode = "";
		if(getGuestPinCode(context).length() == 6)
			prev_pincode = getGuestPinCode(context);
		setUpFromJSON(jsonObject);
		// The social login flag is also captured before the clear and written back right after.
		// Besides the user JSON it is the only stored value that survives; the primary key and pan
		// number are removed.
		boolean  socialLoginFlag = getSocialLoginFlag(context);
		final SharedPreferences user_sp = getUserSharedPreferences(context);
		final SharedPreferences.Editor editor = user_sp.edit();
		editor.clear();
		editor.putString(USER_DETAILS_KEY, jsonObject.toString());
		editor.commit();
		setSocialLoginFlag(context, socialLoginFlag);
		// The earlier pincode goes only into the in-memory user, so the stored JSON keeps whatever
		// pincode the incoming JSON had. Without a six-character earlier pincode the flag stays as
		// it was.
		if (prev_pincode.length() == 6 && shouldSavePincode) {
			shouldSavePincode = false;
			instance.setPinCode(prev_pincode);
		}

		return instance;
	}

	public static User initializeInstance(final Context context,
										  final JSONObject jsonObject,
										  final boolean shouldSavePincode) {

		// Writes the shared static flag before delegating, and the two-argument overload reads it.
		User.shouldSavePincode = shouldSavePincode;
		return initializeInstance(context, jsonObject);
	}

	public static void logout(final Context context) {
		// The pincode is taken before the instance is dropped so it survives the clear() below. A
		// user not loaded yet is read from storage; with none stored the guest pincode is kept.
		String pin = getInstance(context) != null ? instance.getPinCode() : getGuestPinCode(context);
		instance = null;
		final SharedPreferences user_sp = getUserSharedPreferences(context);

		final SharedPreferences.Editor sp_editor = user_sp.edit();
		sp_editor.clear();
		sp_editor.commit();
		setUserEnteredPinCode(context, pin);
	}

	/**
	 * Configure with the details
	 *
	 * @param jsonObject The JSON
	 *
	 * @return Itself
	 */
	private static User setUpFromJSON(final JSONObject jsonObject){
		// Gson fills fields by name, using pk and uid for the annotated ones; it skips static
		// fields, so parsing leaves the singleton reference and the flag untouched.
		instance = null;
		instance = new Gson().fromJson(jsonObject.toString(), User.class);
		return instance;
	}

	/**
	 * Setup the broadcast receiver to notify
	 * about Changes to the User
	 *
	 * @param context The context through which to register
	 * @param update_receiver The receiver to listen to
	 * changes updates
	 */
	public static void registerUpdateReceiver(final Context               context,
											  final BroadcastReceiver     update_receiver) {
		LocalBroadcastManager.getInstance(context)
				.registerReceiver(update_receiver,
						new IntentFilter(USER_UPDATED_EVENT));
	}

	/**
	 * Method to return instance of the logged in user
	 *
	 * @return The instance of the current user
	 * else null if there is no logged in user
	 */
	public static User getInstance(final Context context) {
		// Loads lazily, only when nothing is in memory and a context is given. An empty stored
		// string or unparsable JSON leaves the result null, which callers read as no logged-in
		// user.
		if (instance == null && context != null) {
			final SharedPreferences user_sp = getUserSharedPreferences(context);
			final String user_details = user_sp.getString(USER_DETAILS_KEY, "");
			if (user_details.length() > 0) {
				try {
					instance = setUpFromJSON(new JSONObject(user_details));
				} catch (JSONException exception) {
					exception.printStackTrace();
				}
			}
		}
		return instance;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getPaybackNumber() {
		return paybackNumber;	}

	public void setPaybackNumber(String paybackNumber) {
		this.paybackNumber = paybackNumber;
	}

	public String getPaybackPoints() {
		return payBackPoints;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPinCode() {
		return pincode;
	}

	public void setPinCode(String pincode) {
		this.pincode = pincode;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPanNumber(){ return panNumber; }
}
