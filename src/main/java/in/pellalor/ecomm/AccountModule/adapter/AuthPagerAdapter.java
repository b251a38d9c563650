/*
 * Shows a two-page pager: a login form and a registration form, each with Facebook and Google
 * buttons. instantiateItem inflates the layout for the requested page and sets its fonts. It wires
 * the social buttons to the handlers passed to the constructor and creates a validation manager
 * for the form, with this adapter as its listener. When a form submits, onSubmitClicked tells
 * which manager fired by reference and passes its field values to the hosting activity. The
 * context must be an AccountLoginActivity, because it is cast to one for the managers, the click
 * handlers and submission.
 */
package in.pellalor.ecomm.AccountModule.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.AccountModule.activities.AccountLoginActivity;
import in.pellalor.ecomm.AccountModule.form.LoginFormValidationManager;
import in.pellalor.ecomm.AccountModule.form.RegistrationValidationManager;
import in.pellalor.ecomm.AccountModule.social.FacebookLoginHandler;
import in.pellalor.ecomm.AccountModule.social.GoogleLoginHandler;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;
import in.pellalor.ecomm.Utils.helpers.form.FormValidationManager;
import in.pellalor.ecomm.Utils.helpers.form.ValidationHandler;

public class AuthPagerAdapter extends PagerAdapter implements FormValidationManager.FormInteractionListener {

    private static final String TITLE_LOGIN = "Login";
    private static final String TITLE_REGISTER = "Register";
    private Context context;
    /**
     * Reassigned each time its page is instantiated, so it always holds the newest manager;
     * onSubmitClicked compares the submitting manager against this reference.
     */
    private LoginFormValidationManager loginFormValidationManager;
    private RegistrationValidationManager registrationValidationManager;
    /**
     * Built anew for every registration page and used only within instantiateItem.
     */
    private SpannableString termsAndCondition;
    private FacebookLoginHandler facebookLoginHandler;
    private GoogleLoginHandler googleLoginHandler;

    public AuthPagerAdapter(Context context, FacebookLoginHandler facebookLoginHandler, GoogleLoginHandler googleLoginHandler) {
        this.context = context;
        this.facebookLoginHandler = facebookLoginHandler;
        this.googleLoginHandler = googleLoginHandler;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the inflated ViewGroup itself, returned from instantiateItem,
        // so identity comparison matches a view to its page.
        return view == object;
    }

    @Override
    public int getCount() {
        // Position 0 is the login page; every other position is treated as registration.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 gets the Register title.
        return (position == 0) ? TITLE_LOGIN : TITLE_REGISTER;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewGroup viewGroup;
        if (position == 0) {
            // Inflated with attachToRoot false because the view is added to the container
            // explicitly before returning.
            viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.layout_login, container, false);
            Button facebookLoginButton = (Button) viewGroup.findViewById(R.id.login_facebook);
            Button googleLoginButton = (Button) viewGroup.findViewById(R.id.login_with_google);

            TextView loginForgotPassword = (TextView) viewGroup.findViewById(R.id.login_forgotpass_txt);


            //set underline
            loginForgotPassword.setPaintFlags(loginForgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


            FontManager.getInstance().setFont(context, new TextView[]{facebookLoginButton, googleLoginButton}, FontFamily.OPEN_SANS_SEMI_BOLD);
            FontManager.getInstance().setFont(context, new TextView[]{loginForgotPassword}, FontFamily.OPEN_SANS_REGULAR);
            loginRegisterFacebookClick(facebookLoginButton);
            loginRegisterGoogleClick(googleLoginButton);
            // A recreated login page replaces the previous manager here, so submissions are
            // matched against the current instance.
            loginFormValidationManager = new LoginFormValidationManager((AccountLoginActivity) context, viewGroup, this, false);
        } else {
            viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.layout_register, container, false);
            Button facebookRegisterButton = (Button) viewGroup.findViewById(R.id.registration_facebook);
            Button googleRegisterButton = (Button) viewGroup.findViewById(R.id.registration_with_google);

            TextView countryCode = (TextView) viewGroup.findViewById(R.id.country_code_registration);
            TextView touchTermsAndConditions = (TextView) viewGroup.findViewById(R.id.checkTermsCondition);

            termsAndCondition = new SpannableString("By registering, I agree to the Terms & Conditions");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    ((AccountLoginActivity) context).openStaticPages("TermsAndConditions", "2");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overriding without calling super skips the default link colour and
                    // underline, so the link is drawn black and the underline comes only from the
                    // UnderlineSpan below.
                    ds.setColor(ContextCompat.getColor(context, R.color.black));
                }
            };
            termsAndCondition.setSpan(clickableSpan, 31, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            termsAndCondition.setSpan(new UnderlineSpan(), 31, 49, 0);
            termsAndCondition.setSpan(new StyleSpan(Typeface.BOLD), 31, 49, 0);

            touchTermsAndConditions.setText(termsAndCondition);

            // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan,
            // and the terms page would never open.
            touchTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());

            FontManager.getInstance().setFont(context, new TextView[]{facebookRegisterButton, googleRegisterButton}, FontFamily.OPEN_SANS_SEMI_BOLD);
            FontManager.getInstance().setFont(context, new TextView[]{countryCode}, FontFamily.OPEN_SANS_REGULAR);
            loginRegisterFacebookClick(facebookRegisterButton);
            loginRegisterGoogleClick(googleRegisterButton);
            registrationValidationManager = new RegistrationValidationManager((AccountLoginActivity) context, viewGroup, this, false);
        }
        // The pager expects instantiateItem to add the page to the container; the same view is
        // returned as the page key.
        container.addView(viewGroup);
        return viewGroup;
    }

    /**
     * Shared by both pages; the listener reads the handler field at tap time and casts context to
     * AccountLoginActivity on every click.
     */
    private void loginRegisterFacebookClick(Button facebookLoginButton) {
        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                                facebookLoginHandler.initiateFacebookSignIn((AccountLoginActivity) context);
            }
        });
    }

    /**
     * Same pattern as the Facebook wiring, starting the Google sign-in flow with the activity.
     */
    private void loginRegisterGoogleClick(Button googleLoginButton) {
        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleLoginHandler.initiateSignInProcess((AccountLoginActivity) context);
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the manager fields keep pointing at the removed page's managers
        // until that page is instantiated again.
        container.removeView((View) object);
    }

    @Override
    public void onSubmitClicked(FormValidationManager formValidationManager) {
        // Identity check: any manager other than the login one is treated as registration, and the
        // values are read from the registrationValidationManager field rather than from the
        // argument.
        if (formValidationManager == loginFormValidationManager) {
            ((AccountLoginActivity) context).logUserIn(loginFormValidationManager.getEmail(), loginFormValidationManager.getPassword());
        } else {
            ((AccountLoginActivity) context).registerUser(registrationValidationManager.getEmail(), registrationValidationManager.getPassword(),
                    registrationValidationManager.getFirstName(), registrationValidationManager.getLastName(), registrationValidationManager.getMobile());
        }
    }

    /**
     * Validity changes need no response from the adapter; the empty body only satisfies the
     * listener interface.
     */
    @Override
    public void validityChanged(ValidationHandler validationHandler) {

    }
}
