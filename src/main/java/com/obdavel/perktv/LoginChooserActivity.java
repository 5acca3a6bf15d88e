/*
 * Offers Facebook or email sign-in and sign-up from one screen that switches between two modes,
 * then stores the signed-in user's profile in the default shared preferences and opens
 * MainActivity. The Facebook path runs in a fixed order: the SDK login result, a Graph request for
 * the email, authentication against the app's backend with the Facebook token, and finally the
 * user-info request whose success starts MainActivity and finishes this screen. mMode is shared by
 * the buttons and footer, and initUI is the only place that sets it. A "PTV.ACTION_LOGOUT"
 * broadcast, such as the one MyAccountActivity sends, closes the screen.
 */
package com.obdavel.perktv;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.appsaholic.CommercialBreakSDK;
import com.appsaholic.CommercialBreakSDKUserData;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obdavel.perktv.models.UserDataModel;
import com.obdavel.perktv.models.UserModel;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.tools.WebConstants;
import com.obdavel.perktv.utils.SampleAPIController;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.request.auth.AuthAPIRequestController;
import com.jalsafen.request.auth.AuthenticatedSession;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginChooserActivity extends AppCompatActivity {

    private SharedPreferences ptvPreferences;
    private SharedPreferences.Editor editor;
    private TextView mWelcomeTxt, mLoginSignupTxt, login_bottom_terms_txt, mFooterPerkAccTxt, mFooterText;
    private ImageButton ib_fb_wrapper, ib_email_wrapper;
    /**
     * Current screen mode, either MODE_SIGNUP (1) or MODE_LOGIN (2); the email button and the
     * footer toggle both branch on it.
     */
    private int mMode;
    private final int MODE_SIGNUP = 1;
    private final int MODE_LOGIN = 2;
    private CallbackManager callbackManager;
    /**
     * Filled from the Facebook login result before the Graph request runs, then sent to the
     * backend authentication call.
     */
    private String FB_accessToken = "";
    /**
     * Stays at its previous value, initially "", if the Graph response has no email.
     */
    private String FB_emailID = "";
    /**
     * Loading dialog shown while the Facebook Graph and backend calls run; both outcomes of the
     * authentication call dismiss it.
     */
    private ProgressDialog pdia;
    private FinishReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DataBindingUtil.setContentView(this, R.layout.activity_login_chooser);

        mWelcomeTxt = (TextView) findViewById(R.id.login_welcome_text);
        mLoginSignupTxt = (TextView) findViewById(R.id.login_signup_txt_2);
        login_bottom_terms_txt = (TextView) findViewById(R.id.login_bottom_terms_txt);
        mFooterPerkAccTxt = (TextView) findViewById(R.id.login_bottom_perk_acc_txt);
        mFooterText = (TextView) findViewById(R.id.login_signup_tv);

        ib_fb_wrapper = (ImageButton) findViewById(R.id.ib_fb_wrapper);
        ib_email_wrapper = (ImageButton) findViewById(R.id.ib_email_wrapper);

        ptvPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = ptvPreferences.edit();

        callbackManager = CallbackManager.Factory.create();

        // The receiver is registered here and unregistered in onDestroy, so it stays active for
        // the activity's whole life, including while another activity is in front.
        finishReceiver = new FinishReceiver();
        registerReceiver(finishReceiver, new IntentFilter("PTV.ACTION_LOGOUT"));

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to MODE_LOGIN, and initUI shows the login layout for any
            // value other than 1.
            int login_mode = intent.getIntExtra("login mode", MODE_LOGIN);
            initUI(login_mode);
        }

        ib_fb_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Facebook flow needs the network, so without a connection only a toast is
                // shown and no login starts.
                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    loginWithFacebook();
                } else {
                    Toast.makeText(getApplicationContext(), "You don't have an active data connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ib_email_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email button opens sign-up or login depending on the mode currently shown,
                // using the same transition either way.
                if (mMode == MODE_SIGNUP) {
                    Intent i = new Intent(getApplicationContext(), SignupActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in_login, R.anim.fade_out_walk);

                } else {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in_login, R.anim.fade_out_walk);
                }
            }
        });

        mFooterText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The footer link flips between the two modes in place, without starting another
                // activity.
                if (mMode == MODE_SIGNUP) {
                    initUI(MODE_LOGIN);
                } else {
                    initUI(MODE_SIGNUP);
                }
            }
        });
    }

    /**
     * Sets mMode and rewrites every mode-dependent text and button background. It can run again at
     * any time (from the footer link or onResume) because each call sets the same views from
     * scratch.
     */
    private void initUI(final int mode) {

        mMode = mode;

        login_bottom_terms_txt.setMovementMethod(LinkMovementMethod.getInstance());
        // The terms text is re-wrapped on every call; LinkMovementMethod, set just above, is what
        // lets the ClickableSpan receive taps.
        login_bottom_terms_txt.setText(addClickablePart(login_bottom_terms_txt.getText().toString()), TextView.BufferType.SPANNABLE);
        login_bottom_terms_txt.setLinkTextColor(Color.WHITE);
        login_bottom_terms_txt.setHighlightColor(Color.WHITE);


        if (mode == MODE_SIGNUP) {
            mWelcomeTxt.setText("Welcome to");
            mLoginSignupTxt.setText(getResources().getString(R.string.start_earning_perk_points_signup));
            mFooterPerkAccTxt.setText("Already have a Perk Account?");
            mFooterText.setText("Log in");

            ib_fb_wrapper.setBackgroundResource(R.drawable.fb_signup);
            ib_email_wrapper.setBackgroundResource(R.drawable.signup_email);
            login_bottom_terms_txt.setVisibility(View.VISIBLE);


        } else {
            mWelcomeTxt.setText("Welcome back to");
            mLoginSignupTxt.setText(getResources().getString(R.string.start_earning_perk_points));
            mFooterPerkAccTxt.setText("New to Perk?");
            mFooterText.setText("Create an Account");

            ib_fb_wrapper.setBackgroundResource(R.drawable.login_fb);
            ib_email_wrapper.setBackgroundResource(R.drawable.login_email);

            // INVISIBLE rather than GONE keeps the terms text's space in the layout, so the other
            // views stay in place when the mode changes.
            login_bottom_terms_txt.setVisibility(View.INVISIBLE);
        }
    }

    private void loginWithFacebook() {
        final LoginManager loginManager = LoginManager.getInstance();

        // The login is started before the real callback is registered. Its result arrives later
        // through onActivityResult, after this method returns, so the callback registered below is
        // the one that receives it.
        loginManager.registerCallback(callbackManager, null);
        loginManager.logInWithReadPermissions(this, Arrays.asList("email"));

        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(@NonNull LoginResult loginResult) {
                // Only a successful login continues the flow; the rest of the chain runs from
                // getFBUserData.
                getFBUserData(loginResult);
            }

            // Cancel and error leave the screen unchanged; no progress dialog exists yet at this
            // point, so there is nothing to dismiss.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }


    /**
     * Shows a blocking dialog, saves the Facebook token, then asks the Graph API for the user's
     * email. The Graph callback always goes on to backend authentication, even if reading the
     * email failed.
     */
    private void getFBUserData(@NonNull final LoginResult loginResult) {

        ContextThemeWrapper cw = new ContextThemeWrapper(this, android.R.style.Theme_Holo);
        pdia = new ProgressDialog(cw);
        pdia.setMessage("Loading...");
        pdia.setCanceledOnTouchOutside(false);
        // Non-cancelable so the user can't leave the screen half-authenticated; only the backend
        // callbacks below dismiss it.
        pdia.setCancelable(false);
        pdia.show();

        FB_accessToken = loginResult.getAccessToken().getToken();

        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),

                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(@NonNull JSONObject object, GraphResponse response) {

                        try {
                            // getString throws when the field is absent, for example when the
                            // email permission was declined; the exception is only logged and
                            // FB_emailID keeps its value.
                            FB_emailID = object.getString("email");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Authenticates the user with the app's backend using the Facebook token;
                        // the backend result, not the Facebook one, decides whether the login
                        // succeeds.
                        AuthAPIRequestController.INSTANCE.authenticateWithFacebook(LoginChooserActivity.this,
                                FB_accessToken,
                                Utils.getJsonTimestamp(),
                                new OnRequestFinishedListener<AuthenticatedSession>() {

                                    @Override
                                    public void onSuccess(@NonNull AuthenticatedSession session,
                                                          @Nullable String message) {
                                        try {
                                            // The isShowing check and the IllegalArgumentException
                                            // catch let dismissal proceed quietly if the dialog is
                                            // already gone.
                                            if (pdia != null && pdia.isShowing()) {
                                                pdia.dismiss();
                                            }
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        }

                                        // commit writes synchronously, so these values are stored
                                        // before the user-info request below runs.
                                        editor.putString("loginCheck", "usingFacebook");
                                        editor.putString("prefEmailId", FB_emailID);
                                        editor.commit();

                                        // The next step of the chain; navigation to MainActivity
                                        // happens only once that request succeeds.
                                        getUserInfoApi();
                                        Toast.makeText(getApplicationContext(), "Succesfully authenticated!", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailure(@NonNull ErrorType errorType,
                                                          @Nullable PerkResponse<AuthenticatedSession> errorResponse) {
                                        try {
                                            if (pdia != null && pdia.isShowing()) {
                                                pdia.dismiss();
                                            }
                                            // Falls back to the invalid_state string resource when
                                            // the backend sent no response body.
                                            String errorMessage =
                                                    errorResponse != null ? errorResponse.getMessage() : getResources().getString(R.string.invalid_state);
                                            Utils.showAlertDialogOnAPIFailure(LoginChooserActivity.this, errorMessage);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                    }
                });
        // Restricts the Graph "me" request to the email field, the only value read in the
        // callback.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches the user's profile from the backend, stores it in preferences, passes user data to
     * the events helper and the ad SDK, then replaces this screen with MainActivity.
     */
    private void getUserInfoApi() {
        SampleAPIController.INSTANCE.getUserInfo(LoginChooserActivity.this, new OnRequestFinishedListener<UserDataModel>() {

            @Override
            public void onSuccess(@NonNull UserDataModel data, @Nullable String message) {
                // With no data or no user, nothing is stored and the screen stays open.
                if (data != null && data.getUser() != null) {
                    UserModel user_model = data.getUser();

                    // Total balance is available plus pending; for example 120 available and 30
                    // pending store "150" under perkBalance.
                    int perkBalance = (user_model.getAvailablePerks() + user_model.getPendingPerks());

                    editor.putString("prefUserId", String.valueOf(user_model.getUId()));
                    editor.putString("perkBalance", String.valueOf(perkBalance));
                    editor.putString("perkAvailableCurrency", String.valueOf(user_model.getAvailablePerks()));
                    editor.putString("perkPendingCurrency", String.valueOf(user_model.getPendingPerks()));
                    editor.putString("perkavailabletokens", String.valueOf(user_model.getAvailableTokens()));
                    editor.putString("referralCode", user_model.getReferralId());
                    editor.putString("prefFirstName", user_model.getFirstName());
                    editor.putString("prefLastName", user_model.getLastName());
                    editor.putString("profile_image", user_model.getProfileImage());
                    editor.putBoolean("fb_like", user_model.getFbLike());
                    editor.putBoolean("u21", user_model.getM21_and_over());
                    editor.putString("prefUUID", user_model.getUuid());
                    editor.putString("birthday", user_model.getBirthday());
                    editor.putString("gender", user_model.getGender());
                    editor.commit();

                    // The first name is passed when it is non-empty; otherwise the email is passed
                    // in the same argument position.
                    if (user_model.getFirstName() != null && user_model.getFirstName().length() > 0) {
                        Utils.fireOneSignalEvents(user_model.getGender(), String.valueOf(user_model.getRedeemedPerks()), String.valueOf(user_model.getAvailablePerks()), user_model.getBirthday(), user_model.getFirstName(), user_model.getUuid());
                    } else {
                        Utils.fireOneSignalEvents(user_model.getGender(), String.valueOf(user_model.getRedeemedPerks()), String.valueOf(user_model.getAvailablePerks()), user_model.getBirthday(), user_model.getUEmail(), user_model.getUuid());
                    }

                    // Any exception from the ad SDK update is caught and logged, so navigation to
                    // MainActivity still happens.
                    try {
                        CommercialBreakSDKUserData cbui = new CommercialBreakSDKUserData(LoginChooserActivity.this);
                        cbui.userGender = Utils.getUserGender(ptvPreferences);
                        cbui.userDOB = Utils.getUserBirthday(ptvPreferences);
                        CommercialBreakSDK.updateUserData(cbui);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking
                    // a second one. finish() removes this screen from the back stack.
                    Intent i = new Intent(LoginChooserActivity.this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.fade_in_login, R.anim.fade_out_walk);

                    // Runs after finish(), which only schedules the activity's end, and reads the
                    // preferences committed above.
                    Utils.checkUserDobAndGenderInfo(ptvPreferences, LoginChooserActivity.this);

                }
            }

            @Override
            public void onFailure(@NonNull ErrorType errorType,
                                  @Nullable PerkResponse<UserDataModel> errorResponse) {
                String errorMessage =
                        errorResponse != null ? errorResponse.getMessage() : getResources().getString(R.string.invalid_state);
                Utils.handleAPIError(LoginChooserActivity.this, errorType, errorMessage);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // A static one-shot flag: it is cleared before switching to login mode, so the switch
        // happens on only one resume.
        if (WebConstants.loginMode == true) {
            WebConstants.loginMode = false;
            initUI(MODE_LOGIN);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    /**
     * Closes this screen when a "PTV.ACTION_LOGOUT" broadcast arrives while it is registered.
     */
    private final class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            if (intent.getAction().equals("PTV.ACTION_LOGOUT")) {
                finish();
            }
        }
    }

    @NonNull
    private SpannableStringBuilder addClickablePart(@NonNull String str) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        int idx1 = str.indexOf("Terms");

        while (idx1 != -1) {
            // Span end is just past the period: in "Read our Terms of Service." idx1 is 9, the
            // period is at 25, so the span covers 9 to 26, "Terms of Service.".
            final int idx2 = str.indexOf(".", idx1) + 1;
            final String clickString = str.substring(idx1, idx2);

            ssb.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {

                    Intent i = new Intent(getApplicationContext(), WebActivity.class);
                    i.putExtra("url", WebConstants.TERMS_URL);
                    i.putExtra("title", "Terms & Conditions");
                    startActivity(i);

                }

                @Override
                public void updateDrawState(@NonNull TextPaint tp) {
                    super.updateDrawState(tp);
                    // Drops the default link underline and adds a white shadow, matching the white
                    // link colour set in initUI.
                    tp.setUnderlineText(false);
                    tp.setShadowLayer(1, 1, 1, Color.WHITE);
                }
            }, idx1, idx2, 0);

            // Searching again from idx2 lets several "Terms" mentions each get a span; -1 ends the
            // loop.
            idx1 = str.indexOf("Terms", idx2);
        }

        return ssb;
    }
}
