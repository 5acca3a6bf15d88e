/*
 * Lets the user share a referral code, read from default shared preferences under "referralCode",
 * by clipboard, email, text message, a Facebook post or the com.twitter.android app, and shows the
 * user's point balance. Every share action runs only when the code shown is non-empty. Each also
 * logs an "Invite Friends" page view through KruxEventAggregator when Utils.getCurrentAccessToken
 * returns a non-empty string. A Facebook tap goes to performPublish, which posts at once, requests
 * publish permission, or does nothing; postStatusUpdate then picks ShareDialog or ShareApi.
 * Results reach shareCallback through callbackManager, which onActivityResult feeds.
 */
package com.obdavel.perktv;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.obdavel.perktv.tools.Utils;
import com.krux.androidsdk.aggregator.KruxEventAggregator;

import java.text.DecimalFormat;
import java.util.Arrays;

public class InviteFriendsActivity extends AppCompatActivity {

    /**
     * Receives the results that onActivityResult forwards and passes them to shareCallback once a
     * share dialog has registered it; created once in onCreate.
     */
    private CallbackManager callbackManager;
    /**
     * The permission requested through LoginManager before posting directly; hasPublishPermission
     * checks the token for the same literal.
     */
    private static final String PERMISSION = "publish_actions";
    /**
     * A new dialog is created on each Facebook tap, so the field is null until the first tap.
     */
    private ShareDialog shareDialog;
    /**
     * Set on each Facebook tap. It both lets performPublish post without a token and makes
     * postStatusUpdate use the dialog instead of ShareApi.
     */
    private boolean canPresentShareDialog;

    private SharedPreferences sharedPreferences;
    /**
     * Kept as fields because the click handlers and onResume read the code view, and setCurrency
     * writes the points view.
     */
    private TextView tv_refCode_inviteFriend, tv_currency_points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_invite_friends);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        tv_refCode_inviteFriend = (TextView) findViewById(R.id.tv_refCode_inviteFriend);
        tv_currency_points = (TextView) findViewById(R.id.tv_currency_points);

        LinearLayout lnr_copy_refCode = (LinearLayout) findViewById(R.id.lnr_copy_refCode_inviteFriend);
        LinearLayout lnr_fb = (LinearLayout) findViewById(R.id.lnr_fb_inviteFriend);
        LinearLayout lnr_email = (LinearLayout) findViewById(R.id.lnr_email_inviteFriend);
        LinearLayout lnr_msg = (LinearLayout) findViewById(R.id.lnr_msg_inviteFriend);
        LinearLayout lnr_twitter = (LinearLayout) findViewById(R.id.lnr_twit_inviteFriend);

        // Falls back to an empty string when no code is stored, and an empty code disables every
        // share action below.
        tv_refCode_inviteFriend.setText(sharedPreferences.getString("referralCode", ""));

        lnr_copy_refCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty code the tap does nothing: no clipboard copy, no toast, no
                // tracking.
                if (tv_refCode_inviteFriend.getText().toString().length() > 0) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                    // Copies the stored preference rather than the view text; both come from the
                    // same key, which onResume refreshes.
                    ClipData clip = ClipData.newPlainText("label", sharedPreferences.getString("referralCode", ""));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();

                    // This tracking block is repeated in each handler. It sends the stored
                    // prefUUID, or an empty string when none is stored, as a custom value.
                    if (Utils.getCurrentAccessToken(InviteFriendsActivity.this).length() > 0) {
                        final Bundle attributes = new Bundle();
                        attributes.putString("Invite_Friends", "Yes");

                        final Bundle customValues = new Bundle();
                        customValues.putString("perk_uuid", sharedPreferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Invite Friends", attributes, customValues);
                    }
                }
            }
        });

        lnr_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_refCode_inviteFriend.getText().toString().length() > 0) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_SUBJECT, "I've invited you to join Perk");
                    i.putExtra(Intent.EXTRA_TEXT,
                            "Please accept my invite to join Perk!\n"
                                    + "\n"
                                    + "Use my code " + sharedPreferences.getString("referralCode", "")
                                    + " and get 50 bonus points. http://invite.example/3z0nk"
                                    + "\n"
                                    + "\n" +
                                    "Perk is the easiest way to get gift cards from Amazon.com, Starbucks, Target, and more. The app and membership is free, so join today!");
                    // The message/rfc822 type limits the chooser to apps that handle email
                    // messages.
                    i.setType("message/rfc822");
                    startActivity(Intent.createChooser(i, "Send email"));

                    if (Utils.getCurrentAccessToken(InviteFriendsActivity.this).length() > 0) {
                        final Bundle attributes = new Bundle();
                        attributes.putString("Invite_Friends", "Yes");

                        final Bundle customValues = new Bundle();
                        customValues.putString("perk_uuid", sharedPreferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Invite Friends", attributes, customValues);
                    }
                }
            }
        });

        lnr_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_refCode_inviteFriend.getText().toString().length() > 0) {
                    // API level 19 and later send a plain-text ACTION_SEND for the user to route.
                    // Older levels open the SMS composer through the vnd.android-dir/mms-sms type
                    // and the sms_body extra, and show a toast when no app handles it.
                    if (Build.VERSION.SDK_INT >= 19) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Please accept my invitation to join Perk! Use my code " +
                                sharedPreferences.getString("referralCode", "") + " and get 50 bonus points. http://invite.example/3z0nk");
                        startActivity(sendIntent);
                    } else {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setType("vnd.android-dir/mms-sms");
                            i.putExtra("sms_body", "Please accept my invitation to join Perk! Use my code " +
                                    sharedPreferences.getString("referralCode", "") + " and get 50 bonus points. http://invite.example/3z0nk");
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "No application found to send SMS", Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (Utils.getCurrentAccessToken(InviteFriendsActivity.this).length() > 0) {
                        final Bundle attributes = new Bundle();
                        attributes.putString("Invite_Friends", "Yes");

                        final Bundle customValues = new Bundle();
                        customValues.putString("perk_uuid", sharedPreferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Invite Friends", attributes, customValues);
                    }
                }
            }
        });

        lnr_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_refCode_inviteFriend.getText().toString().length() > 0) {
                    // A fresh dialog and callback registration are made on each tap, and canShow
                    // is recomputed, so performPublish and postStatusUpdate decide on current
                    // conditions.
                    shareDialog = new ShareDialog(InviteFriendsActivity.this);
                    shareDialog.registerCallback(callbackManager, shareCallback);
                    // Reports whether the dialog can present link content; this one result drives
                    // both the no-token branch in performPublish and the dialog-or-API choice in
                    // postStatusUpdate.
                    canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
                    performPublish(canPresentShareDialog);

                    if (Utils.getCurrentAccessToken(InviteFriendsActivity.this).length() > 0) {
                        final Bundle attributes = new Bundle();
                        attributes.putString("Invite_Friends", "Yes");

                        final Bundle customValues = new Bundle();
                        customValues.putString("perk_uuid", sharedPreferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Invite Friends", attributes, customValues);
                    }
                }
            }
        });

        lnr_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_refCode_inviteFriend.getText().toString().length() > 0) {

                    // Tracking is sent before the launch attempt here, so it is logged even when
                    // no composer is found.
                    if (Utils.getCurrentAccessToken(InviteFriendsActivity.this).length() > 0) {
                        final Bundle attributes = new Bundle();
                        attributes.putString("Invite_Friends", "Yes");

                        final Bundle customValues = new Bundle();
                        customValues.putString("perk_uuid", sharedPreferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Invite Friends", attributes, customValues);
                    }
                    Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                    tweetIntent.putExtra(Intent.EXTRA_TEXT, "Please accept my invitation to join Perk! Use my code " +
                            sharedPreferences.getString("referralCode", "") + " and get 50 bonus points. http://invite.example/3z0nk @ExampleApp");
                    tweetIntent.setType("text/plain");
                    // Tries five composer class names inside com.twitter.android in turn. Each
                    // startActivity that cannot resolve its class throws and moves on to the next
                    // name. Only after the fifth fails does a toast report that the app is
                    // missing.
                    try {
                        tweetIntent.setClassName("com.twitter.android", "com.twitter.applib.composer.TextFirstComposerActivity");
                        startActivity(tweetIntent);
                    } catch (Exception e) {
                        try {
                            tweetIntent.setClassName("com.twitter.android", "com.twitter.android.composer.TextFirstComposerActivity");
                            startActivity(tweetIntent);
                        } catch (Exception e2) {
                            try {
                                tweetIntent.setClassName("com.twitter.android", "com.twitter.applib.PostActivity");
                                startActivity(tweetIntent);
                            } catch (Exception e3) {
                                try {
                                    tweetIntent.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
                                    startActivity(tweetIntent);
                                } catch (Exception e4) {
                                    try {
                                        tweetIntent.setClassName("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
                                        startActivity(tweetIntent);
                                    } catch (Exception e5) {

                                        Toast.makeText(InviteFriendsActivity.this, "Twitter app isn't found", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // The balance defaults to "100" when none is stored; setCurrency parses it as an int.
        setCurrency(sharedPreferences.getString("perkBalance", "100"));
        Utils.fireEvent("Invite Friends Open");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen, and returning false skips the superclass
            // handling.
            case android.R.id.home:
                finish();
                return false;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the code on each return to the screen so that a code stored meanwhile is shown
        // and the share actions are enabled.
        tv_refCode_inviteFriend.setText(sharedPreferences.getString("referralCode", ""));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded to callbackManager, so shareCallback receives
        // nothing for other result codes.
        if (resultCode == RESULT_OK) callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Has three outcomes. A token with publish_actions posts at once. A token without it starts a
     * login asking for that permission and returns. With no token it posts only when allowNoToken
     * is true, which the caller sets from canPresentShareDialog. For example, no token and canShow
     * false leaves nothing shown.
     */
    private void performPublish(boolean allowNoToken) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            if (hasPublishPermission()) {
                // We can do the action right away.
                postStatusUpdate();
            } else {
                // We need to get new permissions, then complete the action when we get called back.
                LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList(PERMISSION));
            }
            return;
        }

        if (allowNoToken) postStatusUpdate();
    }

    /**
     * True only when a current token exists and its permission set contains publish_actions.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null
                && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * Builds link content carrying the referral code, then prefers the share dialog. Without the
     * dialog it posts directly through ShareApi only when a profile is loaded and publish
     * permission is held; otherwise nothing is shown.
     */
    private void postStatusUpdate() {
        Profile profile = Profile.getCurrentProfile();
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle("This is awesome. Please accept my invitation to join Perk!")
                .setContentDescription("Use my code " + sharedPreferences.getString("referralCode", "")
                        + " and get 50 bonus points. http://invite.example/3z0nk")
                .setImageUrl(Uri.parse("https://cdn.example/share-image.png"))
                .setContentUrl(Uri.parse("http://invite.example/3z0nk"))
                .build();
        if (canPresentShareDialog) {
            shareDialog.show(content);
        } else if (profile != null && hasPublishPermission()) {
            ShareApi.share(content, shareCallback);
        }
    }

    @NonNull
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            showResult("Error", "Publish cancelled");
        }

        @Override
        public void onError(FacebookException error) {
            showResult("Error", "Publish cancelled");
        }

        @Override
        public void onSuccess(@NonNull Sharer.Result result) {
            // A success without a post id shows no toast.
            if (result.getPostId() != null) showResult("Success", "Publish Successfully");
        }

        private void showResult(String title, String alertMessage) {
            Toast.makeText(getApplicationContext(), alertMessage, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Values above 999999 are shown in thousands with a k suffix, truncated by integer division:
     * 1234567 becomes 1234k and 1000000 becomes 1000k. Smaller values are grouped by DecimalFormat
     * with the default locale's separator, so 12345 shows as 12,345 where that locale groups with
     * commas. Text that is not an int makes parseInt throw NumberFormatException.
     */
    private void setCurrency(String currency) {
        int myNum = Integer.parseInt(currency);
        if (myNum > 999999) {
            int k = myNum / 1000;
            tv_currency_points.setText(k + "k");
        } else {
            DecimalFormat myFormatter = new DecimalFormat("#,###,###");
            String output = myFormatter.format(Integer.parseInt(currency));
            tv_currency_points.setText(output);
        }
    }
}
