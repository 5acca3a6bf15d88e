/*
 * Runs a sign-up screen that registers an account either with an email, password, gender and birth
 * date or through a Facebook login, then loads the user's profile into shared preferences and
 * opens MainActivity. onCreate binds the views, shows today's date as the default birth date and
 * wires every listener through setClickListeners. Tapping create account or pressing Done on the
 * password goes to onSignupLoginBtnClick, which validates each field, calls the auth controller
 * and, after the confirmation dialog, getUserInfoApi. The static nested date fragment writes the
 * chosen date straight into the static day, month and year views and mDOB, which the validation
 * reads back. Both sign-up paths write to the same preference editor and finish in getUserInfoApi.
 */
package com.obdavel.perktv;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.jalsafen.request.model.Gender;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * This activity is for sign up in app
 *
 */
public class SignupActivity extends AppCompatActivity {

    /**
     * Wrappers whose backgrounds switch between the grey and red rounded drawables as validation
     * state changes; mDateWrapper is the tap target that opens the date picker.
     */
    private LinearLayout mEmailWrapper, mPasswordWrapper, mDateWrapper;
    private TextView mAlreadyPerkAccountTxt, mFemale, mMale;
    private EditText mPassword, mUsername;
    private TextView mSignupBtn;
    private static final String TAG = "TAG";
    /**
     * Holds -1 until the user taps a gender, then MALE (1) or FEMALE (2); isGenderSelected treats
     * -1 as nothing chosen.
     */
    private int mSelectedGender = -1;
    private final int MALE = 1, FEMALE = 2;
    /**
     * Static so that the static SelectDateFragment, which has no reference to the activity
     * instance, can write the picked date into these views.
     */
    private static TextView mMonth, mDay, mYear;
    /**
     * Stays null until a date is confirmed in the picker, so isDOBSelected fails even though the
     * fields already show today's date.
     */
    private static @Nullable
    String mDOB;
    private CallbackManager callbackManager;
    private RelativeLayout mUsernameParentWrapper, mPasswordParentWrapper;
    private ImageView mUsernameCheckImg, mPasswordCheckImg, mPasswordImg, mMailImg;
    /**
     * The default shared preferences and one long-lived editor; every success path writes login
     * and profile keys through this editor and commits them.
     */
    private SharedPreferences ptvPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Filled from the Facebook login result and the Graph response so the nested callbacks can
     * read them after the asynchronous calls return.
     */
    private String FB_accessToken = "";
    private String FB_emailID = "";
    /**
     * Reused for both the email registration and the Facebook flow; each success or failure
     * callback dismisses whichever instance is current.
     */
    private ProgressDialog pdia;
    private ImageButton mFacebookWrapper, ib_back_signup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The binding returned here is not kept; every view below is looked up with findViewById
        // instead.
        DataBindingUtil.setContentView(this, R.layout.activity_signup);

        ptvPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = ptvPreferences.edit();
        // Must exist before loginWithFacebook registers callbacks, and onActivityResult forwards
        // login results into it.
        callbackManager = CallbackManager.Factory.create();

        mMale = (TextView) findViewById(R.id.signup_male);
        mFemale = (TextView) findViewById(R.id.signup_female);
        mDateWrapper = (LinearLayout) findViewById(R.id.signup_date_wrapper);

        mDay = (TextView) findViewById(R.id.signup_day);
        mMonth = (TextView) findViewById(R.id.signup_month);
        mYear = (TextView) findViewById(R.id.signup_year);
        mAlreadyPerkAccountTxt = (TextView) findViewById(R.id.signup_bottom_perk_acc_txt);
        mUsername = (EditText) findViewById(R.id.signup_username);
        mPassword = (EditText) findViewById(R.id.signup_password);
        mSignupBtn = (TextView) findViewById(R.id.signup_create_account);
        mUsernameCheckImg = (ImageView) findViewById(R.id.signup_username_check);
        mPasswordCheckImg = (ImageView) findViewById(R.id.signup_password_check);
        mEmailWrapper = (LinearLayout) findViewById(R.id.username_wrapper);
        mPasswordWrapper = (LinearLayout) findViewById(R.id.password_wrapper);
        mUsernameParentWrapper = (RelativeLayout) findViewById(R.id.username_parent_wrapper);
        mPasswordParentWrapper = (RelativeLayout) findViewById(R.id.password_parent_wrapper);
        mMailImg = (ImageView) findViewById(R.id.signup_mail_img);
        mPasswordImg = (ImageView) findViewById(R.id.signup_pass_img);
        mFacebookWrapper = (ImageButton) findViewById(R.id.ib_fb_signup_wrapper);
        ib_back_signup = (ImageButton) findViewById(R.id.ib_back_signup);

        // Draws both gender options as unselected without touching mSelectedGender, which stays -1
        // until a tap.
        setGenderDefault();
        setClickListeners();

        // Fills the three date boxes with today's date so showDateFragment can parse them and open
        // the picker on today.
        Calendar c = Calendar.getInstance();
        // Locale.ENGLISH keeps the month abbreviation independent of the device language and free
        // of hyphens, so splitting on "-" always yields month, day, year in that order.
        SimpleDateFormat df = new SimpleDateFormat("MMM-dd-yyyy", Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());
        Log.d(TAG, "onCreate: " + formattedDate);
        String[] dateAray = formattedDate.split("-");
        mMonth.setText(dateAray[0]);
        mDay.setText(dateAray[1]);
        mYear.setText(dateAray[2]);

        // Prefills the email box with the value Utils chooses; this also fires the username text
        // watcher, which sets the check icon.
        mUsername.setText(Utils.getDefaultEmail(getApplicationContext()));

        TextView txt = (TextView) findViewById(R.id.signup_terms);
        String txtStr = getResources().getString(R.string.signup_bottom_text);
        final SpannableString ss = new SpannableString(txtStr);
        // The string resource must contain this exact phrase; if it does not, indexOf returns -1
        // and setSpan rejects the resulting range.
        int startIndex = txtStr.indexOf("Terms & Conditions.");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("url", WebConstants.TERMS_URL);
                intent.putExtra("title", "Terms & Conditions");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour from setLinkTextColor but removes the default underline of
                // clickable spans.
                ds.setUnderlineText(false);
            }
        }, startIndex, startIndex + "Terms & Conditions.".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Applies bold over the same character range as the clickable span so the link stands out.
        ss.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + "Terms & Conditions.".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt.setText(ss);
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        txt.setMovementMethod(LinkMovementMethod.getInstance());
        txt.setLinkTextColor(Color.parseColor("#51a8ee"));
        // Transparent highlight stops the span from flashing a coloured background when pressed.
        txt.setHighlightColor(Color.TRANSPARENT);
    }

    /*
    * to set male background selected
    * */
    private void setMaleBackground() {
        // Selected side gets white text and the filled left segment; the other side is reset so
        // only one option looks chosen at a time.
        mMale.setTextColor(getResources().getColor(R.color.gender_selected_white));
        mFemale.setTextColor(getResources().getColor(R.color.gender_unselected_grey));

        mMale.setBackgroundDrawable(getResources().getDrawable(R.drawable.segmented_selected_left));
        mFemale.setBackgroundDrawable(getResources().getDrawable(R.drawable.segmented_right));
    }

    /*
    * to set female background selected
    * */
    private void setFemaleBackground() {
        // Mirror of setMaleBackground with the filled right segment on the female option.
        mFemale.setTextColor(getResources().getColor(R.color.gender_selected_white));
        mMale.setTextColor(getResources().getColor(R.color.gender_unselected_grey));

        mFemale.setBackgroundDrawable(getResources().getDrawable(R.drawable.segmented_selected_right));
        mMale.setBackgroundDrawable(getResources().getDrawable(R.drawable.segmented_left));
    }

    /*
    * to set default gender selected
    * */
    private void setGenderDefault() {
        // Both sides grey and unfilled, the look shown before any gender is picked.
        mFemale.setTextColor(getResources().getColor(R.color.gender_unselected_grey));
        mMale.setTextColor(getResources().getColor(R.color.gender_unselected_grey));

        mFemale.setBackgroundDrawable(getResources().getDrawable(R.drawable.segmented_right));
        mMale.setBackgroundDrawable(getResources().getDrawable(R.drawable.segmented_left));
    }

    /*
    * to show  datepicker
    * */
    private void showDateFragment() {
        // Reads the current contents of the date boxes, which start as today and later hold the
        // last picked date, so the picker reopens on that date.
        Bundle bundle = new Bundle();
        // Day and year boxes always hold digits here, since onCreate and populateSetDate both
        // write numeric day and year text.
        bundle.putInt("day", Integer.parseInt(mDay.getText().toString()));
        // The month box holds an English abbreviation, converted by Utils.getMonth into the month
        // value the picker expects.
        bundle.putInt("month", Utils.getMonth(mMonth.getText().toString()));
        bundle.putInt("year", Integer.parseInt(mYear.getText().toString()));
        DialogFragment newFragment = new SelectDateFragment();
        newFragment.setArguments(bundle);
        // The fragment manager shows the dialog; the chosen date comes back through
        // SelectDateFragment.onDateSet.
        newFragment.show(getSupportFragmentManager(), "DatePicker");
    }

    /*
    * to set click listeners over editext,buttons ,etc
    * */
    private void setClickListeners() {
        ib_back_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain close of the sign-up screen, followed by the same fade transition used by
                // the other exits.
                finish();
                overridePendingTransition(R.anim.fade_in_login, R.anim.fade_out_walk);
            }
        });

        TextView termsTxt = (TextView) findViewById(R.id.signup_tc);
        TextView rewardsTxt = (TextView) findViewById(R.id.signup_perk_rewards);
        TextView aboutTxt = (TextView) findViewById(R.id.signup_about_perk);
        // Standalone terms label that opens the same page as the clickable span built in onCreate.
        termsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("url", WebConstants.TERMS_URL);
                intent.putExtra("title", "Terms & Conditions");
                startActivity(intent);
            }
        });
        // Opens the rewards page in WebActivity, passing url and title extras as the other links
        // do.
        rewardsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("url", "https://vantio.example/rewards/mobile");
                intent.putExtra("title", "Vantio Rewards");
                startActivity(intent);
            }
        });
        // Opens the about page in WebActivity with its own title extra.
        aboutTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("url", "https://search.vantio.example/mobile/about");
                intent.putExtra("title", "About Vantio");
                startActivity(intent);
            }
        });

        mAlreadyPerkAccountTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the back button, this path also sets WebConstants.loginMode, so the
                // chooser comes back in login mode.
                WebConstants.loginMode = true;
                finish();
                overridePendingTransition(R.anim.fade_in_login, R.anim.fade_out_walk);
            }
        });

        mMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the choice used later in onSignupLoginBtnClick, where MALE maps to
                // Gender.MALE and anything else to Gender.FEMALE.
                mSelectedGender = MALE;
                setMaleBackground();
            }
        });

        mFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedGender = FEMALE;
                setFemaleBackground();
            }
        });

        // The whole date row is the tap target, so tapping any of the three boxes opens the
        // picker.
        mDateWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateFragment();
            }
        });


        // On touch the field drops any red error styling left by a failed validation and returns
        // to the neutral grey look.
        mUsername.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mEmailWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_grey_btn));
                mUsernameCheckImg.setVisibility(View.INVISIBLE);
                // A non-empty field shows the erase icon so the user can clear it; an empty field
                // keeps the icon hidden.
                if (mUsername.getText().toString().length() > 0) {
                    mUsernameCheckImg.setVisibility(View.VISIBLE);
                    mUsernameCheckImg.setImageResource(R.drawable.erase);
                }
                mUsernameCheckImg.setColorFilter(Color.parseColor("#6a7180"));
                mUsername.setTextColor(Color.parseColor("#6a7180"));
                mUsername.setHintTextColor(getResources().getColor(R.color.login_hint_text_color));
                mMailImg.setColorFilter(Color.parseColor("#6a7180"));
                // Returning false leaves the touch unconsumed, so the EditText still gets focus
                // and places the cursor.
                return false;
            }
        });

        // Same reset of red error styling for the password field as for the username.
        mPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mPasswordWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_grey_btn));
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
                boolean handled = false;
                // Only the Done key on the soft keyboard submits; other editor actions are passed
                // on unhandled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onSignupLoginBtnClick();
                    handled = true;
                }
                return handled;
            }
        });

        mUsernameCheckImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon clears the field only when it holds an invalid email; when the email is
                // valid the icon shows a check mark and tapping it does nothing.
                if (mUsername.getText().toString().trim().length() > 0 && !Utils.isEmailValid(mUsername.getText().toString().trim())) {
                    clearUsername();
                }
            }
        });

        mPasswordCheckImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password icon clears without any condition, since it only ever shows the
                // erase image.
                clearPassword();
            }
        });

        mSignupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignupLoginBtnClick();
            }
        });

        mFacebookWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity before starting Facebook login so the user gets a toast
                // instead of a failed login attempt.
                if(Utils.isNetworkAvailable(getApplicationContext())){
                    loginWithFacebook();
                }
                else{
                    Toast.makeText(getApplicationContext(), "You don't have active data connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(@NonNull CharSequence charSequence, int start, int before, int count) {
                String username = charSequence.toString();
                mEmailWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_grey_btn));
                mUsernameCheckImg.setColorFilter(Color.parseColor("#6a7180"));
                mUsername.setTextColor(Color.parseColor("#6a7180"));
                mUsername.setHintTextColor(getResources().getColor(R.color.login_hint_text_color));
                mMailImg.setColorFilter(Color.parseColor("#6a7180"));
                if (username.trim().length() > 0) {
                    if (mUsernameCheckImg.getVisibility() == View.INVISIBLE) {
                        mUsernameCheckImg.setVisibility(View.VISIBLE);
                    }
                    // Valid email shows a green check mark; any other non-empty text shows the
                    // erase icon that clearUsername responds to.
                    if (Utils.isEmailValid(username.trim())) {
                        mUsernameCheckImg.setColorFilter(Color.parseColor("#69d06e"));
                        mUsernameCheckImg.setImageResource(R.drawable.correction);
                    } else {
                        mUsernameCheckImg.setImageResource(R.drawable.erase);
                    }
                } else {
                    // Whitespace-only text counts as empty because of the trim, so the icon hides.
                    mUsernameCheckImg.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(@NonNull CharSequence charSequence, int start, int before, int count) {
                String password = charSequence.toString().trim();
                mPasswordWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_grey_btn));
                mPasswordCheckImg.setColorFilter(Color.parseColor("#6a7180"));
                mPassword.setTextColor(Color.parseColor("#6a7180"));
                mPassword.setHintTextColor(getResources().getColor(R.color.login_hint_text_color));
                mPasswordImg.setColorFilter(Color.parseColor("#6a7180"));
                if (password.length() > 0) {
                    if (mPasswordCheckImg.getVisibility() == View.INVISIBLE) {
                        mPasswordCheckImg.setVisibility(View.VISIBLE);
                    }
                    mPasswordCheckImg.setImageResource(R.drawable.erase);
                } else {
                    mPasswordCheckImg.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /*
    * on signup login button click event
    * */
    private void onSignupLoginBtnClick() {
        // Outer guard: without a network only the no-connection toast is shown and no field is
        // validated.
        if(Utils.isNetworkAvailable(this)){
            // The && chain stops at the first failing check, so isUsernameAndPasswordProper always
            // runs first and applies its red styling, and later checks run only if earlier ones
            // pass.
            if (isUsernameAndPasswordProper() && isGenderSelected() && isDOBSelected() && isAgeGreaterThan13()) {
                // Hides the keyboard for both fields so the progress dialog and later alert are
                // not covered.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mUsername.getWindowToken(), 0);
                inputManager.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
                Gender gender = mSelectedGender == MALE ? Gender.MALE : Gender.FEMALE;
                // Builds year-month-day text, adding one to Utils.getMonth to match the picker's
                // zero-based months; if it returns 2 for the box, the text becomes year-3-day.
                String formatted_date_x = mYear.getText().toString() + "-" + ((Utils.getMonth(mMonth.getText().toString())) + 1) + "-" + mDay.getText().toString();
                // Numeric fields in SimpleDateFormat accept fewer digits when parsing, so
                // single-digit month and day values such as 3 and 7 parse correctly.
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date DOB = null;
                try {
                    // On a parse failure DOB stays null and is still passed to registerWithEmail
                    // below.
                    DOB = formatter.parse(formatted_date_x);
                    System.out.println(DOB);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                System.out.println(formatted_date_x);
                // Connectivity is checked again right before the request, so loss of network after
                // validation gets its own toast.
                if(Utils.isNetworkAvailable(getApplicationContext())){
                    ContextThemeWrapper ctw = new ContextThemeWrapper( SignupActivity.this, android.R.style.Theme_Holo);
                    pdia = new ProgressDialog(ctw);
                    pdia.setMessage("Setting up an account for you!");
                    // The user can dismiss this progress dialog, which hides it but leaves the
                    // request running; the callbacks check isShowing before dismissing.
                    pdia.setCanceledOnTouchOutside(true);
                    pdia.setCancelable(true);
                    pdia.show();
                    // Sends the raw, untrimmed field text; success shows the confirmation dialog
                    // and failure shows the server message in an alert.
                    AuthAPIRequestController.INSTANCE.registerWithEmail(this, mUsername.getText().toString(), mPassword.getText().toString(), "", gender, DOB, new OnRequestFinishedListener<AuthenticatedSession>() {
                        @Override
                        public void onSuccess(@NonNull AuthenticatedSession result, @Nullable String message) {
                            try{
                                // The dismiss is guarded and wrapped because the window can
                                // already be gone when the callback arrives, which throws
                                // IllegalArgumentException.
                                if(pdia!= null && pdia.isShowing()){
                                    pdia.dismiss();
                                }
                            }catch (IllegalArgumentException e){e.printStackTrace();}

                            // loginCheck records how the user signed in, and prefEmailId the email
                            // typed on this screen.
                            editor.putString("loginCheck", "usingEmail");
                            editor.putString("prefEmailId",mUsername.getText().toString());
                            editor.commit();

                            ContextThemeWrapper ctw = new ContextThemeWrapper( SignupActivity.this, android.R.style.Theme_Holo);
                            final AlertDialog alertDialog = new AlertDialog.Builder(ctw).create();
                            // Not cancelable, so the only way forward is the OK button, which
                            // carries on to the profile fetch.
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.setTitle("Thanks for Signing Up!");
                            alertDialog.setMessage("Don't forget to confirm your email to unlock your points.");

                            alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // walkthrough is set and committed before getUserInfoApi, so
                                    // the flag is saved even if the profile request fails.
                                    editor.putBoolean("walkthrough", true);
                                    editor.commit();
                                    getUserInfoApi();
                                    // Dismisses only while the activity is alive, since
                                    // getUserInfoApi may have finished it by the time this runs.
                                    if(alertDialog != null && alertDialog.isShowing() && !isFinishing()){
                                        alertDialog.dismiss();
                                    }
                                }
                            });
                            alertDialog.show();
                        }

                        @Override
                        public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<AuthenticatedSession> resultResponse) {
                            try{
                                if(pdia!= null && pdia.isShowing()){
                                    pdia.dismiss();
                                }
                                // Uses the server message when a response exists, otherwise the
                                // generic invalid_state string.
                                String errorMessage = resultResponse != null ? resultResponse.getMessage() : getResources().getString(R.string.invalid_state);
                                Utils.showAlertDialogOnAPIFailure(SignupActivity.this, errorMessage);
                            }catch (Exception e){e.printStackTrace();}

                        }
                    });
                }else{
                    Toast.makeText(getApplicationContext(), "You don't have an active data connection.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when any check failed; each check is evaluated again on its own so every
                // unmet requirement gets its own toast.
                Log.d(TAG, "onSignupLoginBtnClick: fields empty");
                // Calling the credential check again reruns its red styling and shake animation
                // but shows no toast; the fields themselves signal the problem.
                if (!isUsernameAndPasswordProper()) {
                    Log.d(TAG, "onSignupLoginBtnClick: invalid username");
                }
                if (!isGenderSelected()) {
                    showToast("Select your Gender");
                    Log.d(TAG, "onSignupLoginBtnClick: gender unset");
                }
                if (!isDOBSelected()) {
                    Log.d(TAG, "onSignupLoginBtnClick: invalid DOB");
                    showToast("Enter Date of Birth");
                }
                // With no date chosen the boxes still hold today, so this fails too and the age
                // toast appears next to the birth date toast.
                if (!isAgeGreaterThan13()) {
                    Log.d(TAG, "onSignupLoginBtnClick: age less");
                    showToast("You should be at least 13 years old");
                }
            }
        }else{
            showToast("No Internet Connection");
        }
    }
    /*
    * to show toast
    * */
    private void showToast(String msg){
        // Skips the toast once the activity is finishing, so no message appears after the screen
        // has closed.
        if(!isFinishing()){
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /*
    * to check if username and password are proper
    * */
    private boolean isUsernameAndPasswordProper() {
        // Checking also hides the keyboard, so every call, including the repeat call from the
        // failure branch, closes it.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mUsername.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
        String username = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        boolean isUsernameValid = false, isPasswordValid = false;
        // The username must be non-empty after trimming and pass Utils.isEmailValid.
        if (username.length() > 0 && Utils.isEmailValid(username)) {
            isUsernameValid = true;
        } else {
            // An empty field gets red hint text and a red wrapper but no icon, because the icon is
            // only shown for typed text.
            if (username.length() > 0) {
                mUsernameCheckImg.setImageResource(R.drawable.erase_red);
                mUsernameCheckImg.setColorFilter(Color.parseColor("#ed1a1a"));
            }
            mUsername.setTextColor(Color.parseColor("#ed1a1a"));
            mUsername.setHintTextColor(Color.parseColor("#ed1a1a"));
            mMailImg.setColorFilter(Color.parseColor("#ed1a1a"));
            mEmailWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_red_btn));

            // Shakes the field sideways with decaying offsets over 500 ms; the parent and inner
            // wrapper animate together with slightly different amplitudes.
            ObjectAnimator.ofFloat(mUsernameParentWrapper, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(500).start();
            ObjectAnimator.ofFloat(mEmailWrapper, "translationX", 0, 24, -24, 24, -24, 14, -14, 5, -5, 0).setDuration(500).start();
        }

        // Trimmed password must be at least six characters; "abc12" has five, so it fails and is
        // shown in red.
        if (password.length() > 5) {
            isPasswordValid = true;
        } else {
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
        // Both parts are always evaluated before returning, so both fields show their error state
        // in one tap.
        return isUsernameValid && isPasswordValid;
    }

    /*
    * to check if gender selected
    * */
    private boolean isGenderSelected() {
        // -1 is the value set at field initialisation and replaced only by the gender taps.
        return mSelectedGender != -1;
    }

    /*
    * to check if DOB selected
    * */
    private boolean isDOBSelected() {
        // Only populateSetDate assigns mDOB, so a birth date counts as chosen only after the user
        // confirms the picker.
        return mDOB != null;
    }

    private void clearPassword() {
        mPasswordCheckImg.setVisibility(View.INVISIBLE);
        // Setting empty text fires the password text watcher, which also hides the icon; the
        // explicit hide covers the same outcome.
        mPassword.setText("");
    }

    private void clearUsername() {
        mUsernameCheckImg.setVisibility(View.INVISIBLE);
        // Same as clearPassword for the username; the watcher sees empty text and keeps the icon
        // hidden.
        mUsername.setText("");
    }

    /*
    * to check if the entered birth date makes the user at least 13 years old
    * */
    private boolean isAgeGreaterThan13() {
        Calendar c = Calendar.getInstance();
        // Today is formatted as month-day-year and split so it can take the same Utils.getMonth
        // path as the birth date boxes, keeping both dates comparable.
        String[] todayArray = new SimpleDateFormat("MMM-dd-yyyy", Locale.ENGLISH).format(c.getTime()).split("-");
        // Both dates go through the deprecated Date(year, month, day) constructor, which adds 1900
        // to the year; since both get the same shift, the year difference is unchanged.
        Date birthDate = new Date(Integer.valueOf(mYear.getText().toString()), Utils.getMonth(mMonth.getText().toString()), Integer.valueOf(mDay.getText().toString()));
        Date today = new Date(Integer.valueOf(todayArray[2]), Utils.getMonth(todayArray[0]), Integer.valueOf(todayArray[1]));
        // More than 12 full years means at least 13: a birthday 13 years back but one day later in
        // the same month gives 13 - 1 = 12 and is rejected.
        return getDiffYears(birthDate, today) > 12;
    }

    /*
    * number of full years between two dates
    * */
    private static int getDiffYears(Date first, Date last) {
        Calendar a = getCalendar(first);
        Calendar b = getCalendar(last);
        // Starts from the plain year difference and takes one away if the later date has not yet
        // reached the anniversary of the earlier one.
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        // A later month, or the same month with a later day, means the anniversary is still ahead:
        // month index 5 day 20 against month 5 day 19 lowers the count by one.
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH)
                || (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    private static Calendar getCalendar(Date date) {
        // A fresh Calendar per date keeps the YEAR, MONTH and DATE fields read in getDiffYears
        // independent of each other.
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }

    /**
     * Public and static so the fragment manager can recreate it with its no-argument constructor;
     * it reaches the activity's date views only through the static fields.
     */
    public static class SelectDateFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int day, month, year;
            final Calendar c = Calendar.getInstance();

            // Arguments come from showDateFragment; without them the picker falls back to today.
            if (getArguments() != null) {
                year = getArguments().getInt("year");
                month = getArguments().getInt("month");
                day = getArguments().getInt("day");
            } else {
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Caps the picker at the current moment so no future birth date can be picked.
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months run from 0, so one is added to give the 1-based month that the
            // dd/MM/yyyy parse in populateSetDate expects.
            populateSetDate(year, monthOfYear + 1, dayOfMonth);
        }

        public void populateSetDate(int year, int month, int day) {
            // Round-trips through a parsed Date to turn numeric month 3, day 7 into the text
            // 07-Mar-year, which splits into day, month abbreviation and year.
            SimpleDateFormat fromUser = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            Date date;
            try {
                date = fromUser.parse(day + "/" + month + "/" + year);
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }
            String reformattedStr = myFormat.format(date);
            Log.d(TAG, reformattedStr);
            String[] dateAray = reformattedStr.split("-");
            // Split order here is day, month, year because the output pattern is dd-MMM-yyyy,
            // unlike the month-first pattern in onCreate.
            mMonth.setText(dateAray[1]);
            mDay.setText(dateAray[0]);
            mYear.setText(dateAray[2]);

            // White text on the grey rounded background marks the date as explicitly chosen,
            // unlike the default shown at start.
            mMonth.setTextColor(getResources().getColor(R.color.white));
            mDay.setTextColor(getResources().getColor(R.color.white));
            mYear.setTextColor(getResources().getColor(R.color.white));

            mMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_grey));
            mDay.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_grey));
            mYear.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_grey));

            // Setting mDOB last makes isDOBSelected pass from now on; the stored string stays in
            // dd-MMM-yyyy form.
            mDOB = reformattedStr;
        }
    }

    /*
    * for FB login
    * */
    private void loginWithFacebook() {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, null);
        // Requests only the email read permission, the one field later fetched from the Graph API.
        loginManager.logInWithReadPermissions(
                this,
                Arrays.asList("email"));
        // Success goes on to getFBUserData; cancel and error close the flow without any message.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(@NonNull LoginResult loginResult) {
                getFBUserData(loginResult);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    private void getFBUserData(@NonNull final LoginResult result) {
        ContextThemeWrapper ctw = new ContextThemeWrapper( SignupActivity.this, android.R.style.Theme_Holo);
        // Not cancelable, so the screen stays blocked until the backend authentication callback
        // dismisses it.
        pdia = new ProgressDialog(ctw);
        pdia.setMessage("Loading...");
        pdia.setCanceledOnTouchOutside(false);
        pdia.setCancelable(false);
        pdia.show();

        // The token string is kept in a field because the Graph callback below passes it on to the
        // backend.
        FB_accessToken = result.getAccessToken().getToken();
        GraphRequest request = GraphRequest.newMeRequest(
                result.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(@NonNull JSONObject object, GraphResponse response) {
                        try {
                            // If the response has no email the exception is caught and FB_emailID
                            // keeps its previous value, "" on first use, and authentication still
                            // goes ahead.
                            FB_emailID = object.getString("email");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Authentication runs inside the Graph callback, so the email is already
                        // known when the success handler stores it.
                        AuthAPIRequestController.INSTANCE.authenticateWithFacebook(SignupActivity.this, FB_accessToken, Utils.getJsonTimestamp(), new OnRequestFinishedListener<AuthenticatedSession>() {
                            @Override
                            public void onSuccess(@NonNull AuthenticatedSession result, @Nullable String message) {
                                try{
                                    if(pdia!= null && pdia.isShowing()){
                                        pdia.dismiss();
                                    }
                                }catch (IllegalArgumentException e){ e.printStackTrace();}
                                // Records the Facebook login type and the email from the Graph
                                // response, then loads the profile the same way as email sign-up.
                                editor.putString("loginCheck", "usingFacebook");
                                editor.putString("prefEmailId",FB_emailID);
                                editor.commit();
                                getUserInfoApi();
                                // The toast is shown right after getUserInfoApi is started, not
                                // after it completes.
                                Toast.makeText(getApplicationContext(), "Succesfully authenticated!", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<AuthenticatedSession> resultResponse) {
                                try{
                                    if(pdia!= null && pdia.isShowing()){
                                        pdia.dismiss();
                                    }
                                    // Same fallback as the email path: server message if present,
                                    // otherwise invalid_state.
                                    String errorMessage = resultResponse != null ? resultResponse.getMessage() : getResources().getString(R.string.invalid_state);
                                    Utils.showAlertDialogOnAPIFailure(SignupActivity.this, errorMessage);
                                }catch (Exception e){e.printStackTrace();}
                            }
                        });
                    }
                });

        Bundle parameters = new Bundle();
        // Asks the Graph API only for the email field, matching the single permission requested.
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded to the callback manager; other result codes never
        // reach the Facebook callback.
        if (resultCode == Activity.RESULT_OK) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /*
    * to get userinfo from api
    * */

    private void getUserInfoApi() {
        SampleAPIController.INSTANCE.getUserInfo(this, new OnRequestFinishedListener<UserDataModel>() {
            @Override
            public void onSuccess(@NonNull UserDataModel result, @Nullable String message) {
                // Nothing happens when the profile or its user is missing, so the screen stays
                // open with no message.
                if (result != null && result.getUser() != null) {
                    UserModel userData =result.getUser();
                    // The stored balance is available plus pending; 40 available and 10 pending
                    // store perkBalance as "50".
                    int total_perks = userData.getAvailablePerks()+userData.getPendingPerks();
                    editor.putString("prefUserId", String.valueOf(userData.getUId()));
                    editor.putString("perkBalance", String.valueOf(total_perks));
                    editor.putString("perkAvailableCurrency", String.valueOf(userData.getAvailablePerks()));
                    editor.putString("perkPendingCurrency", String.valueOf(userData.getPendingPerks()));
                    editor.putString("perkavailabletokens", String.valueOf(userData.getAvailableTokens()));
                    editor.putString("referralCode", userData.getReferralId());
                    editor.putString("prefFirstName", userData.getFirstName());
                    editor.putString("prefLastName", userData.getLastName());
                    editor.putString("profile_image", userData.getProfileImage());
                    editor.putBoolean("fb_like", userData.getFbLike());
                    editor.putBoolean("u21", userData.getM21_and_over());
                    editor.putString("prefUUID", userData.getUuid());
                    editor.putString("birthday", userData.getBirthday());
                    editor.putString("gender", userData.getGender());
                    // Committed before the SDK block below, because Utils.getUserGender and
                    // getUserBirthday read these values back from the preferences.
                    editor.commit();
                    // Passes the first name when it is non-empty, otherwise the account email, as
                    // the name argument of the event call.
                    if(userData.getFirstName()!=null && userData.getFirstName().length()>0){
                        Utils.fireOneSignalEvents(userData.getGender(),String.valueOf(userData.getRedeemedPerks()),String.valueOf(userData.getAvailablePerks()),userData.getBirthday(),userData.getFirstName(),userData.getUuid());
                    }else{
                        Utils.fireOneSignalEvents(userData.getGender(),String.valueOf(userData.getRedeemedPerks()),String.valueOf(userData.getAvailablePerks()),userData.getBirthday(),userData.getUEmail(),userData.getUuid());
                    }

                    /*passing gender and birthday to the CommercialBreak SDK*/
                    try{
                        // A failure here is caught and printed so it cannot block the move to
                        // MainActivity below.
                        CommercialBreakSDKUserData commercialBreakSDKUserData= new CommercialBreakSDKUserData(SignupActivity.this);
                        commercialBreakSDKUserData.userGender= Utils.getUserGender(ptvPreferences);
                        commercialBreakSDKUserData.userDOB=Utils.getUserBirthday(ptvPreferences);
                        CommercialBreakSDK.updateUserData(commercialBreakSDKUserData);
                    }catch (Exception e){e.printStackTrace();}

                    Intent i = new Intent(SignupActivity.this, MainActivity.class);
                    // REORDER_TO_FRONT brings an existing MainActivity to the front instead of
                    // stacking a new one.
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // brings a running instance to the front
                    // The broadcast is sent before MainActivity is started, so any receiver gets
                    // it ahead of the new screen.
                    sendBroadcast(new Intent("PTV.ACTION_LOGOUT"));
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.fade_in_login, R.anim.fade_out_walk);
                    // Runs after finish with the same preferences just committed; finish only
                    // schedules closing, so this call still executes.
                    Utils.checkUserDobAndGenderInfo(ptvPreferences, SignupActivity.this);
                }
            }
            @Override
            public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<UserDataModel> resultResponse) {
                // Failure goes to Utils.handleAPIError with the error type, not to the alert
                // helper the sign-up paths use.
                String errorMessage = resultResponse != null ? resultResponse.getMessage() : getResources().getString(R.string.invalid_state);
                Utils.handleAPIError(SignupActivity.this, errorType, errorMessage);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same fade transition as the back button and the already-have-an-account
        // link.
        overridePendingTransition(R.anim.fade_in_login, R.anim.fade_out_walk);
    }
}
