/*
 * Runs the email sign-in screen: two fields are checked live as the user types, checked again on
 * submit, and then sent to the auth controller. Each field moves through three looks: neutral grey
 * while editing, a status icon (erase or green check) once it holds text, and red with a shake
 * when a submit fails validation. Login is a chain of callbacks: validate, show a blocking dialog,
 * authenticate, save the email to shared preferences, fetch the profile, save it, then open the
 * main screen and finish. The preferences editor is shared by both network callbacks, so their
 * writes land in the same default preferences file.
 */
package com.obdavel.perktv;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsaholic.CommercialBreakSDK;
import com.appsaholic.CommercialBreakSDKUserData;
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

public class LoginActivity extends AppCompatActivity {
    private EditText mUsername, mPassword;
    private LinearLayout mEmailWrapper, mPasswordWrapper;
    private RelativeLayout mUsernameParentWrapper, mPasswordParentWrapper;
    private ImageView mUsernameCheckImg, mPasswordCheckImg, mMailImg, mPasswordImg;
    private ProgressDialog pdia;
    private TextView mLoginForgotPasswordTxt;
    private SharedPreferences ptvPreferences;
    /**
     * A single editor is made in onCreate and reused; each callback calls commit, so its values
     * are written at once rather than queued.
     */
    private SharedPreferences.Editor editor;
    private ImageButton ib_login;
    private ImageButton ib_back_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this,
                R.layout.activity_login);
        // Keeps the keyboard closed when the screen opens, even though the username field may
        // already hold a prefilled email.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mUsername = (EditText) findViewById(R.id.login_username);
        mPassword = (EditText) findViewById(R.id.login_password);
        ib_login = (ImageButton) findViewById(R.id.ib_login);
        ib_back_login = (ImageButton) findViewById(R.id.ib_back_login);
        mUsernameCheckImg = (ImageView) findViewById(R.id.login_username_check);
        mPasswordCheckImg = (ImageView) findViewById(R.id.login_password_check);
        mLoginForgotPasswordTxt = (TextView) findViewById(R.id.login_forgot_tv);
        mEmailWrapper = (LinearLayout) findViewById(R.id.username_wrapper);
        mPasswordWrapper = (LinearLayout) findViewById(R.id.password_wrapper);
        mUsernameParentWrapper = (RelativeLayout) findViewById(R.id.username_parent_wrapper);
        mPasswordParentWrapper = (RelativeLayout) findViewById(R.id.password_parent_wrapper);
        mMailImg = (ImageView) findViewById(R.id.login_mail_img);
        mPasswordImg = (ImageView) findViewById(R.id.login_pass_img);
        ptvPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = ptvPreferences.edit();
        setClickListeners();
        mUsername.setError(null);
        mPassword.setError(null);
        // Prefills the last known email. Doing this after the listeners are set runs the username
        // watcher, so a valid saved email already shows the green check.
        mUsername.setText(Utils.getDefaultEmail(getApplicationContext()));
        // Grey is the neutral icon tint. The touch listeners, the watchers and the error path all
        // switch between this grey and red.
        mMailImg.setColorFilter(Color.parseColor("#6a7180"));
        mPasswordImg.setColorFilter(Color.parseColor("#6a7180"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog goes with the screen, so its window is not leaked.
        if (pdia != null && pdia.isShowing()) {
            pdia.dismiss();
        }
    }

    private void setClickListeners() {
        ib_back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen without any result. The fade pair matches the one used by
                // system back and after a login, so every exit looks the same.
                LoginActivity.this.finish();
                LoginActivity.this.overridePendingTransition(R.anim.fade_in_login, R.anim.fade_out_walk);
            }
        });
        mUsername.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch clears any red error look left by a failed submit. The status icon is
                // hidden, then shown again as an erase icon only when the field has text.
                mEmailWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_login_et_bg));
                mUsernameCheckImg.setVisibility(View.INVISIBLE);
                if (mUsername.getText().toString().length() > 0) {
                    mUsernameCheckImg.setVisibility(View.VISIBLE);
                    mUsernameCheckImg.setImageResource(R.drawable.erase);
                }
                mUsernameCheckImg.setColorFilter(Color.parseColor("#6a7180"));
                mUsername.setTextColor(Color.parseColor("#6a7180"));
                mUsername.setHintTextColor(getResources().getColor(R.color.login_hint_text_color));
                mMailImg.setColorFilter(Color.parseColor("#6a7180"));
                // Returning false leaves the touch unhandled here, so the EditText still takes
                // focus and places the cursor as usual.
                return false;
            }
        });

        mPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Same reset as for the username field. The password field never gets a green
                // check, only the erase icon.
                mPasswordWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_login_et_bg));
                mPasswordCheckImg.setVisibility(View.INVISIBLE);
                if (mPassword.getText().toString().length() > 0) {
                    mPasswordCheckImg.setVisibility(View.VISIBLE);
                    mPasswordCheckImg.setImageResource(R.drawable.erase);
                }
                mPasswordCheckImg.setColorFilter(Color.parseColor("#6a7180"));
                mPassword.setTextColor(Color.parseColor("#6a7180"));
                mPassword.setHintTextColor(getResources().getColor(R.color.login_hint_text_color));
                mPasswordImg.setColorFilter(Color.parseColor("#6a7180"));
                return false;
            }
        });

        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action submits, and true marks it as handled. Other
                // actions return false and keep their default behaviour.
                boolean ret = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onLoginBtnClick();
                    ret = true;
                }
                return ret;
            }
        });
        mUsernameCheckImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The username icon clears the field only when it shows the erase icon, that is
                // non-blank text that is not a valid email. A tap on the green check of a valid
                // email does nothing.
                if (mUsername.getText().toString().trim().length() > 0) {
                    if (!Utils.isEmailValid(mUsername.getText().toString().trim())) {
                        clearUsername();
                    }
                }
            }
        });
        mPasswordCheckImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password icon always clears, because it only ever shows the erase symbol.
                clearPassword();
            }
        });
        mLoginForgotPasswordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "onClick: forgot password");
                // Opens the in-app web screen. It gets the page through the url extra and its
                // heading through the title extra.
                Intent i = new Intent(getApplicationContext(), WebActivity.class);
                i.putExtra("url", WebConstants.FORGOT_PASSWORD_URL);
                i.putExtra("title", "Forgot Password");
                startActivity(i);
            }
        });
        ib_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoginBtnClick();
            }
        });

        mUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                // Every edit first undoes any red error styling. The icon state is then worked out
                // from the trimmed text.
                String change = s.toString();
                mEmailWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_login_et_bg));
                mUsernameCheckImg.setColorFilter(Color.parseColor("#6a7180"));
                mUsername.setTextColor(Color.parseColor("#6a7180"));
                mUsername.setHintTextColor(getResources().getColor(R.color.login_hint_text_color));
                mMailImg.setColorFilter(Color.parseColor("#6a7180"));
                // A value of only spaces trims to empty, so the icon is hidden just as for an
                // empty field.
                if (change.trim().length() > 0) {
                    if (mUsernameCheckImg.getVisibility() == View.INVISIBLE) {
                        mUsernameCheckImg.setVisibility(View.VISIBLE);
                    }
                    // A valid email gets a green tint and the check image. An invalid one keeps
                    // the grey tint set above, with the erase image.
                    if (Utils.isEmailValid(change.trim())) {
                        mUsernameCheckImg.setColorFilter(Color.parseColor("#69d06e"));
                        mUsernameCheckImg.setImageResource(R.drawable.correction);
                    } else {
                        mUsernameCheckImg.setImageResource(R.drawable.erase);
                    }
                } else {
                    mUsernameCheckImg.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                // The text is trimmed before the length test, so a password of only spaces hides
                // the icon even though the field still holds characters.
                String change = s.toString().trim();
                mPasswordWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_login_et_bg));
                mPasswordCheckImg.setColorFilter(Color.parseColor("#6a7180"));
                mPassword.setTextColor(Color.parseColor("#6a7180"));
                mPassword.setHintTextColor(getResources().getColor(R.color.login_hint_text_color));
                mPasswordImg.setColorFilter(Color.parseColor("#6a7180"));
                if (change.length() > 0) {
                    if (mPasswordCheckImg.getVisibility() == View.INVISIBLE) {
                        mPasswordCheckImg.setVisibility(View.VISIBLE);
                    }
                    mPasswordCheckImg.setImageResource(R.drawable.erase);
                } else {
                    mPasswordCheckImg.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks both fields on every submit instead of stopping at the first failure, so both can
     * turn red together. It also hides the keyboard first, so the shake animation is not covered.
     */
    private boolean isUsernameAndPasswordProper() {
        boolean isUsernameOkay = false, isPasswordOkay = false;
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mUsername.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
        String username = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString().trim();

        // The email must be non-blank after trimming and pass the utility validator. If either
        // test fails, the whole username block turns red.
        if (username.length() > 0 && Utils.isEmailValid(username)) {
            isUsernameOkay = true;
        } else {
            mUsernameCheckImg.setImageResource(R.drawable.erase_red);
            mUsernameCheckImg.setColorFilter(Color.parseColor("#ed1a1a"));
            mUsername.setTextColor(Color.parseColor("#ed1a1a"));
            mUsername.setHintTextColor(Color.parseColor("#ed1a1a"));
            mMailImg.setColorFilter(Color.parseColor("#ed1a1a"));
            mEmailWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_red_btn));
            // The keyframes swing left and right with shrinking size (25, 15, 6) over 500 ms and
            // end at 0, so the view settles back where it was. The inner wrapper uses slightly
            // smaller steps than its parent.
            ObjectAnimator.ofFloat(mUsernameParentWrapper, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(500).start();
            ObjectAnimator.ofFloat(mEmailWrapper, "translationX", 0, 24, -24, 24, -24, 14, -14, 5, -5, 0).setDuration(500).start();
            if (username.length() > 0) {

            }
        }
        // The password needs more than five characters after trimming, so at least six. For
        // example "abcde" (5) fails and "abcdef" (6) passes. "  abc  " trims to 3 and fails even
        // though the field holds 7 characters.
        if (password.length() > 5) {
            isPasswordOkay = true;
        } else {
            // The red erase icon is set only when there is text. An empty field keeps its icon
            // hidden but still gets the red text, hint, lock tint and border below.
            if (password.length() > 0) {
                mPasswordCheckImg.setImageResource(R.drawable.erase_red);
                mPasswordCheckImg.setColorFilter(Color.parseColor("#ed1a1a"));
            }
            mPassword.setTextColor(Color.parseColor("#ed1a1a"));
            mPassword.setHintTextColor(Color.parseColor("#ed1a1a"));
            mPasswordImg.setColorFilter(Color.parseColor("#ed1a1a"));
            mPasswordWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_red_btn));
            ObjectAnimator.ofFloat(mPasswordParentWrapper, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(500).start();
            ObjectAnimator.ofFloat(mPasswordWrapper, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(500).start();
        }

        // True only when both checks passed. The caller goes on to the network call only in that
        // case.
        return isUsernameOkay && isPasswordOkay;
    }

    private void clearPassword() {
        mPasswordCheckImg.setVisibility(View.INVISIBLE);
        // Setting empty text also runs the password watcher. The watcher hides the icon again and
        // resets the grey styling.
        mPassword.setText("");
    }

    private void clearUsername() {
        mUsernameCheckImg.setVisibility(View.INVISIBLE);
        // Same as clearPassword. The username watcher runs on the empty text and keeps the icon
        // hidden.
        mUsername.setText("");
    }

    private void callLoginWithEmail() {
        // Stops before any dialog or request when there is no network. The user only sees a toast,
        // and the form stays as it was.
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            // The dialog is built with a Holo-themed context, so its look does not depend on the
            // activity's own theme.
            ContextThemeWrapper ctw = new ContextThemeWrapper(LoginActivity.this, android.R.style.Theme_Holo);
            pdia = new ProgressDialog(ctw);
            pdia.setMessage("Loading...");
            pdia.setCanceledOnTouchOutside(false);
            // The dialog cannot be closed by back or by tapping outside. It stays up until one of
            // the two callbacks below dismisses it.
            pdia.setCancelable(false);
            pdia.show();
            // The email is sent trimmed, as validation above checked it.
            AuthAPIRequestController.INSTANCE.authenticateWithEmail(LoginActivity.this, mUsername.getText().toString().trim(), mPassword.getText().toString(), new OnRequestFinishedListener<AuthenticatedSession>() {
                @Override
                public void onSuccess(@NonNull AuthenticatedSession authenticatedSession, @Nullable String message) {
                    // Dismissing can throw IllegalArgumentException if the dialog's window is no
                    // longer attached. It is caught here so the login can still go on.
                    try {
                        if (pdia != null && pdia.isShowing()) {
                            pdia.dismiss();
                        }
                    } catch (IllegalArgumentException exception) {
                        exception.printStackTrace();
                    }
                    // These values are saved before the profile request starts. The email and
                    // sign-in method are kept even if the profile fetch fails later.
                    editor.putString("loginCheck", "usingEmail");
                    editor.putString("prefEmailId", mUsername.getText().toString().trim());
                    editor.putBoolean("walkthrough", true);
                    editor.commit();
                    Toast.makeText(getApplicationContext(), "Succesfully authenticated!", Toast.LENGTH_SHORT).show();
                    // A successful login alone does not leave the screen. Navigation happens only
                    // after the profile request succeeds.
                    LoginActivity.this.getUserInfoApi();
                }

                @Override
                public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<AuthenticatedSession> perkResponse) {
                    try {
                        if (pdia != null && pdia.isShowing()) {
                            pdia.dismiss();
                        }
                        // Uses the server's message when there is a response body. A
                        // transport-level failure with no body falls back to the generic
                        // invalid_state string.
                        String message = perkResponse != null ? perkResponse.getMessage() : getResources().getString(R.string.invalid_state);
                        Utils.showAlertDialogOnAPIFailure(LoginActivity.this, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "You don't have an active data connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the signed-in user's profile, saves it to preferences, passes parts of it to the
     * events and ad helpers, and then opens the main screen. When the data or user is null,
     * nothing happens and the user stays on this screen with the dialog already gone.
     */
    private void getUserInfoApi() {
        SampleAPIController.INSTANCE.getUserInfo(LoginActivity.this, new OnRequestFinishedListener<UserDataModel>() {
            @Override
            public void onSuccess(@NonNull UserDataModel data, @Nullable String message) {
                if (data != null) {
                    if (data.getUser() != null) {
                        UserModel userInfo = data.getUser();
                        // The balance saved here is available plus pending. For example 120
                        // available and 30 pending gives 150. The two parts are also saved
                        // separately.
                        int perkBalance = (userInfo.getAvailablePerks() + userInfo.getPendingPerks());
                        editor.putString("prefUserId", String.valueOf(userInfo.getUId()));
                        editor.putString("perkBalance", String.valueOf(perkBalance));
                        editor.putString("perkAvailableCurrency", String.valueOf(userInfo.getAvailablePerks()));
                        editor.putString("perkPendingCurrency", String.valueOf(userInfo.getPendingPerks()));
                        editor.putString("perkavailabletokens", String.valueOf(userInfo.getAvailableTokens()));
                        editor.putString("referralCode", userInfo.getReferralId());
                        editor.putString("prefFirstName", userInfo.getFirstName());
                        editor.putString("prefLastName", userInfo.getLastName());
                        editor.putString("profile_image", userInfo.getProfileImage());
                        editor.putBoolean("fb_like", userInfo.getFbLike());
                        editor.putBoolean("u21", userInfo.getM21_and_over());
                        editor.putString("prefUUID", userInfo.getUuid());
                        editor.putString("birthday", userInfo.getBirthday());
                        editor.putString("gender", userInfo.getGender());
                        editor.commit();
                        // The fifth argument is the first name when it is non-empty, otherwise the
                        // user's email. So the helper always gets some name-like value.
                        if (userInfo.getFirstName() != null && userInfo.getFirstName().length() > 0) {
                            Utils.fireOneSignalEvents(
                                    userInfo.getGender(),
                                    String.valueOf(userInfo.getRedeemedPerks()),
                                    String.valueOf(userInfo.getAvailablePerks()),
                                    userInfo.getBirthday(),
                                    userInfo.getFirstName(),
                                    userInfo.getUuid()
                            );
                        } else {
                            Utils.fireOneSignalEvents(
                                    userInfo.getGender(),
                                    String.valueOf(userInfo.getRedeemedPerks()),
                                    String.valueOf(userInfo.getAvailablePerks()),
                                    userInfo.getBirthday(),
                                    userInfo.getUEmail(),
                                    userInfo.getUuid()
                            );
                        }
                        // The ad SDK reads gender and birth date back from preferences. This works
                        // only because the commit above has already written them. A failure here
                        // is only logged, so navigation still happens.
                        try {
                            CommercialBreakSDKUserData cbsdk = new CommercialBreakSDKUserData(LoginActivity.this);
                            cbsdk.userGender = Utils.getUserGender(ptvPreferences);
                            cbsdk.userDOB = Utils.getUserBirthday(ptvPreferences);
                            CommercialBreakSDK.updateUserData(cbsdk);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                        // REORDER_TO_FRONT brings an existing main activity to the front rather
                        // than starting a second copy.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // The logout action is broadcast before the main screen is started. Any
                        // receiver gets it before MainActivity is reordered or created.
                        LoginActivity.this.sendBroadcast(new Intent("PTV.ACTION_LOGOUT"));
                        LoginActivity.this.startActivity(mainIntent);
                        LoginActivity.this.finish();
                        LoginActivity.this.overridePendingTransition(R.anim.fade_in_login, R.anim.fade_out_walk);
                        // Called after finish, with this activity still passed as the context. It
                        // reads the birthday and gender that were just saved.
                        Utils.checkUserDobAndGenderInfo(ptvPreferences, LoginActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<UserDataModel> perkResponse) {
                String message = perkResponse != null ? perkResponse.getMessage() : getResources().getString(R.string.invalid_state);
                // Unlike the login failure, this passes the error type on, so the utility can
                // choose its handling by error kind and not just show the message.
                Utils.handleAPIError(LoginActivity.this, errorType, message);
            }
        });
    }

    private void onLoginBtnClick() {
        // The keyboard is hidden a second time here. By this point validation has already hidden
        // it.
        if (isUsernameAndPasswordProper()) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mUsername.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
            callLoginWithEmail();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System back uses the same fade as the on-screen back button, so both exits look alike.
        this.overridePendingTransition(R.anim.fade_in_login, R.anim.fade_out_walk);
    }
}
