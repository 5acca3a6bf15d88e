/*
 * Shows a demographic survey screen whose images, texts, links and reminder tag all come from the
 * announcement requested in onCreate under the key "promo_demo_survey". onCreate finds the views,
 * attaches listeners, shows the progress bar and shows the stored balance; onAnnouncementSuccess
 * later fills the views and stores links and a OneSignal tag pair in fields that the click
 * handlers read. The user picks a gender and an age with toggle-style text views in onClick.
 * Either episode button needs both choices and an access token; it then sends them to the survey
 * API and opens PromotedVideoPlayer for a result. Whatever that player returns is passed on to
 * this activity's caller, and this activity then finishes.
 */
package com.obdavel.perktv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdavel.perktv.async.Announcement;
import com.obdavel.perktv.helper.ImageLoadingManager;
import com.obdavel.perktv.models.AnnouncementModel;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.utils.SampleAPIController;
import com.onesignal.OneSignal;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.request.model.Data;

import java.text.DecimalFormat;
import java.util.Map;

public class PromotedSurveyActivity extends AppCompatActivity implements View.OnClickListener, Announcement.AnnounementInterface{

    /**
     * The reminder image and the bottom banner are also tap targets; they open the links held in
     * reminder_url and bottom_ad_url.
     */
    private ImageView iv_ancmt_survey, iv_ancmt_network, iv_ancmt_reminder, iv_ancmt_banner_bottom;
    private TextView tv_ancmt_survey_desc, tv_currency_points;
    private ProgressBar pb_promoted_survey;
    /**
     * The two episode buttons and the reminder button are made visible only when the announcement
     * carries txt1, txt5 and txt3 in turn.
     */
    private Button btn_ancmt_ep1, btn_ancmt_ep2, btn_ancmt_remind;
    private LinearLayout lnr_dummy_survey_esp;
    private TextView tv_ancmt_gen_female, tv_ancmt_gen_male,
            tv_ancmt_age_less18, tv_ancmt_age_1834, tv_ancmt_age_3549, tv_ancmt_age_50more;
    /**
     * Stays empty until the announcement supplies txt2; the reminder image's click handler treats
     * an empty value as having no link.
     */
    @NonNull
    String reminder_url = "";
    /**
     * Filled from the announcement's "url1" additional URL; while it is empty, taps on the bottom
     * banner do nothing.
     */
    private String bottom_ad_url = "";
    /**
     * Key and value are parsed together from txt4; the reminder button sends a tag only when both
     * are non-empty.
     */
    private String oneSignalKey = "";
    private String oneSignalValue = "";
    /**
     * An empty string means nothing has been chosen yet. onClick sets gender to "f" or "m" and age
     * to one of four codes, and the episode buttons send these codes unchanged to the survey API.
     */
    private String gender = "", age = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The binding object returned here is not kept; every view below is looked up with
        // findViewById instead.
        DataBindingUtil.setContentView(this, R.layout.activity_promoted_survey);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar cannot return null here because the toolbar was installed on the
        // line above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Read only once, for the balance shown at the end of onCreate.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        iv_ancmt_survey = (ImageView) findViewById(R.id.iv_ancmt_survey);
        iv_ancmt_network = (ImageView) findViewById(R.id.iv_ancmt_network);
        iv_ancmt_reminder = (ImageView) findViewById(R.id.iv_ancmt_reminder);
        iv_ancmt_banner_bottom = (ImageView) findViewById(R.id.iv_ancmt_banner_bottom);

        tv_ancmt_survey_desc = (TextView) findViewById(R.id.tv_ancmt_survey_desc);
        tv_currency_points = (TextView) findViewById(R.id.tv_currency_points);

        pb_promoted_survey = (ProgressBar) findViewById(R.id.pb_promoted_survey);

        btn_ancmt_ep1 = (Button) findViewById(R.id.btn_ancmt_ep1);
        btn_ancmt_ep2 = (Button) findViewById(R.id.btn_ancmt_ep2);
        btn_ancmt_remind = (Button) findViewById(R.id.btn_ancmt_remind);

        lnr_dummy_survey_esp = (LinearLayout) findViewById(R.id.lnr_dummy_survey_esp);

        tv_ancmt_gen_female = (TextView) findViewById(R.id.tv_ancmt_gen_female);
        tv_ancmt_gen_male = (TextView) findViewById(R.id.tv_ancmt_gen_male);

        tv_ancmt_age_less18 = (TextView) findViewById(R.id.tv_ancmt_age_less18);
        tv_ancmt_age_1834 = (TextView) findViewById(R.id.tv_ancmt_age_1834);
        tv_ancmt_age_3549 = (TextView) findViewById(R.id.tv_ancmt_age_3549);
        tv_ancmt_age_50more = (TextView) findViewById(R.id.tv_ancmt_age_50more);

        // The six toggles and both episode buttons share the activity's onClick, which tells them
        // apart by comparing view identity.
        tv_ancmt_gen_female.setOnClickListener(this);
        tv_ancmt_gen_male.setOnClickListener(this);

        tv_ancmt_age_less18.setOnClickListener(this);
        tv_ancmt_age_1834.setOnClickListener(this);
        tv_ancmt_age_3549.setOnClickListener(this);
        tv_ancmt_age_50more.setOnClickListener(this);

        btn_ancmt_ep1.setOnClickListener(this);
        btn_ancmt_ep2.setOnClickListener(this);

        // The bar stays visible until either announcement callback hides it.
        pb_promoted_survey.setVisibility(View.VISIBLE);

        // Does nothing until txt4 has been parsed into both a key and a value. After that, each
        // tap sends the tag again and relabels the button, since nothing disables it.
        btn_ancmt_remind.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if( ! (oneSignalKey.length() > 0 && oneSignalValue.length() > 0) )
                {
                    return;
                }

                OneSignal.sendTag(oneSignalKey, oneSignalValue);
                btn_ancmt_remind.setText("Reminder Set");
                btn_ancmt_remind.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        iv_ancmt_reminder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Without a link from the announcement the image opens nothing. With no network,
                // a toast is shown and no browser is opened.
                if( reminder_url.length() == 0 ) return;
                if( Utils.isNetworkAvailable(getApplicationContext()) )
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse( reminder_url ));
                    startActivity(browserIntent);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "You don't have active data connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_ancmt_banner_bottom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same checks as the reminder image, using the URL taken from "url1".
                if( bottom_ad_url.length() == 0 ) return;
                if( Utils.isNetworkAvailable(getApplicationContext()) )
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse( bottom_ad_url ));
                    startActivity(browserIntent);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "You don't have active data connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The activity is passed both as the context and as the callback, so the outcome arrives
        // through onAnnouncementSuccess or onAnnouncementFailure.
        Announcement announcement =  new Announcement(this, this);
        announcement.getAnnouncements("promo_demo_survey");

        // "100" is shown when no balance is stored. setCurrency parses the string with
        // Integer.parseInt, so a stored value that is not a plain int throws NumberFormatException
        // here.
        setCurrency( prefs.getString("perkBalance", "100") );
    }


    /**
     * Hides the progress bar and then applies each optional part of the announcement by key. A
     * missing map or missing key leaves that view or field as it was, and a null announcements
     * object leaves the whole screen unfilled.
     */
    @Override
    public void onAnnouncementSuccess(@NonNull AnnouncementModel announcementModel)
    {
        pb_promoted_survey.setVisibility(View.GONE);

        final AnnouncementModel.Announcements anchData = announcementModel.getAnnouncements();
        if(anchData != null)
        {
            // The main image is loaded at a fixed 377 by 150 size; the network image below is
            // loaded without a size.
            ImageLoadingManager.INSTANCE.loadImageWithGlide(this, anchData.getDefaultImage(), iv_ancmt_survey, 377, 150,  false);

            // The title is treated as HTML, so markup in it is rendered rather than shown as
            // literal text.
            tv_ancmt_survey_desc.setText(Html.fromHtml(anchData.getTitle()));
            Map<String, String> additionalImg = anchData.getAdditionalImages();
            Map<String, String> additionalTxt = anchData.getAdditionalTexts();
            Map<String, String> additionalUrl = anchData.getAdditionalUrls();
            if( additionalImg != null)
            {
                if( additionalImg.containsKey("img1") )
                {
                    ImageLoadingManager.INSTANCE.loadImageWithGlide(this, additionalImg.get("img1"), iv_ancmt_network, false);
                }
                if( additionalImg.containsKey("img2") )
                {
                    ImageLoadingManager.INSTANCE.loadImageWithGlide(this, additionalImg.get("img2"), iv_ancmt_reminder, 377, 142, false);
                }
                if( additionalImg.containsKey("img3") )
                {
                    ImageLoadingManager.INSTANCE.loadImageWithGlide(this, additionalImg.get("img3"), iv_ancmt_banner_bottom, 377, 66, false);
                }
            }
            if(additionalUrl != null)
            {
                // Only "url1" is read; it becomes the target of the bottom banner.
                if (additionalUrl.containsKey("url1")) {
                    bottom_ad_url = additionalUrl.get("url1");
                }
            }
            if( additionalTxt != null )
            {
                if( additionalTxt.containsKey("txt1") )
                {
                    btn_ancmt_ep1.setVisibility(View.VISIBLE);
                    btn_ancmt_ep1.setText(additionalTxt.get("txt1"));
                }
                // txt5 reveals the lnr_dummy_survey_esp layout together with the second episode
                // button.
                if( additionalTxt.containsKey("txt5") )
                {
                    btn_ancmt_ep2.setVisibility(View.VISIBLE);
                    lnr_dummy_survey_esp.setVisibility(View.VISIBLE);
                    btn_ancmt_ep2.setText(additionalTxt.get("txt5"));
                }
                if( additionalTxt.containsKey("txt3") )
                {
                    btn_ancmt_remind.setVisibility(View.VISIBLE);
                    btn_ancmt_remind.setText(additionalTxt.get("txt3"));
                }
                // Although it comes from the text map, txt2 is used as the link that the reminder
                // image opens.
                if( additionalTxt.containsKey("txt2") )
                {
                    reminder_url = additionalTxt.get("txt2");
                }
                if( additionalTxt.containsKey("txt4") )
                {
                    // expected form: key='...';value='...'
                    String[] oneSign = additionalTxt.get("txt4").split(";");
                    // Any count of ';'-separated parts other than two leaves the key and value
                    // empty. For example, "key='remind';value='yes'" splits into "key='remind'"
                    // and "value='yes'", and removing the prefixes and quotes gives remind and
                    // yes. Every apostrophe is removed, including any inside the key or value.
                    if( oneSign.length == 2 )
                    {
                        oneSignalKey = oneSign[0].replace("key='", "").replace("'", "");
                        oneSignalValue = oneSign[1].replace("value='", "").replace("'", "");
                    }
                }
            }

        }
    }

    /**
     * Only the progress bar changes. The link and tag fields stay empty, so the reminder image,
     * banner and reminder button do nothing when tapped.
     */
    @Override
    public void onAnnouncementFailure()
    {
        pb_promoted_survey.setVisibility(View.GONE);
    }

    /**
     * Values above 999,999 are shown as whole thousands with a "k", rounded down: 1,234,567 gives
     * 1234, shown as "1234k". Smaller values get grouping separators: 12345 is shown as "12,345"
     * and 999999 as "999,999".
     */
    private void setCurrency (String currency)
    {
        int currentPoints = Integer.parseInt(currency);
        if( currentPoints > 999999 ) {
            int pb = currentPoints / 1000;
            tv_currency_points.setText(pb+"k");
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            String strCurrentPoints = decimalFormat.format(Integer.parseInt(currency));
            tv_currency_points.setText(strCurrentPoints);
        }
    }

    /**
     * The gender pair and the four age views each act as a single-choice group: the tapped view
     * gets the solid background and dark text, and the others in its group get the border
     * background and white text. Each episode button checks gender, then age, then login, and
     * stops at the first check that fails.
     */
    @Override
    public void onClick(View view)
    {
        // The female and male views use mirrored right and left drawables, so each keeps its own
        // side's shape whether it is selected or not.
        if( view == tv_ancmt_gen_female )
        {
            gender = "f";
            tv_ancmt_gen_female.setBackgroundResource(R.drawable.survey_gen_right_solid);
            tv_ancmt_gen_female.setTextColor(getResources().getColor(R.color.survey_dark_text));

            tv_ancmt_gen_male.setBackgroundResource(R.drawable.survey_gen_left_border);
            tv_ancmt_gen_male.setTextColor(getResources().getColor(R.color.white));
        }
        else if( view == tv_ancmt_gen_male )
        {
            gender = "m";
            tv_ancmt_gen_male.setBackgroundResource(R.drawable.survey_gen_left_solid);
            tv_ancmt_gen_male.setTextColor(getResources().getColor(R.color.survey_dark_text));

            tv_ancmt_gen_female.setBackgroundResource(R.drawable.survey_gen_right_border);
            tv_ancmt_gen_female.setTextColor(getResources().getColor(R.color.white));
        }
        else if( view == tv_ancmt_age_less18 )
        {
            age = "18less";
            tv_ancmt_age_less18.setBackgroundResource(R.drawable.survey_white_solid);
            tv_ancmt_age_less18.setTextColor(getResources().getColor(R.color.survey_dark_text));

            tv_ancmt_age_1834.setBackgroundResource(R.drawable.survey_white_border);
            tv_ancmt_age_1834.setTextColor(getResources().getColor(R.color.white));

            tv_ancmt_age_3549.setBackgroundResource(R.drawable.survey_white_border);
            tv_ancmt_age_3549.setTextColor(getResources().getColor(R.color.white));

            tv_ancmt_age_50more.setBackgroundResource(R.drawable.survey_white_border);
            tv_ancmt_age_50more.setTextColor(getResources().getColor(R.color.white));
        }
        else if( view == tv_ancmt_age_1834 )
        {
            age = "18-34";
            tv_ancmt_age_1834.setBackgroundResource(R.drawable.survey_white_solid);
            tv_ancmt_age_1834.setTextColor(getResources().getColor(R.color.survey_dark_text));

            tv_ancmt_age_less18.setBackgroundResource(R.drawable.survey_white_border);
            tv_ancmt_age_less18.setTextColor(getResources().getColor(R.color.white));

            tv_ancmt_age_3549.setBackgroundResource(R.drawable.survey_white_border);
            tv_ancmt_age_3549.setTextColor(getResources().getColor(R.color.white));

            tv_ancmt_age_50more.setBackgroundResource(R.drawable.survey_white_border);
            tv_ancmt_age_50more.setTextColor(getResources().getColor(R.color.white));
        }
        else if( view == tv_ancmt_age_3549 )
        {
            age = "35-49";
            tv_ancmt_age_3549.setBackgroundResource(R.drawable.survey_white_solid);
            tv_ancmt_age_3549.setTextColor(getResources().getColor(R.color.survey_dark_text));

            tv_ancmt_age_less18.setBackgroundResource(R.drawable.survey_white_border);
            tv_ancmt_age_less18.setTextColor(getResources().getColor(R.color.white));

            tv_ancmt_age_1834.setBackgroundResource(R.drawable.survey_white_border);
            tv_ancmt_age_1834.setTextColor(getResources().getColor(R.color.white));

            tv_ancmt_age_50more.setBackgroundResource(R.drawable.survey_white_border);
            tv_ancmt_age_50more.setTextColor(getResources().getColor(R.color.white));
        }
        else if( view == tv_ancmt_age_50more )
        {
            age = "50plus";
            tv_ancmt_age_50more.setBackgroundResource(R.drawable.survey_white_solid);
            tv_ancmt_age_50more.setTextColor(getResources().getColor(R.color.survey_dark_text));

            tv_ancmt_age_less18.setBackgroundResource(R.drawable.survey_white_border);
            tv_ancmt_age_less18.setTextColor(getResources().getColor(R.color.white));

            tv_ancmt_age_1834.setBackgroundResource(R.drawable.survey_white_border);
            tv_ancmt_age_1834.setTextColor(getResources().getColor(R.color.white));

            tv_ancmt_age_3549.setBackgroundResource(R.drawable.survey_white_border);
            tv_ancmt_age_3549.setTextColor(getResources().getColor(R.color.white));
        }
        else if( view == btn_ancmt_ep1 )
        {
            // Picking a choice only stores it; nothing is sent until an episode button passes
            // these checks.
            if( gender.length() == 0 )
            {
                Toast.makeText(getApplicationContext(), "Please select gender", Toast.LENGTH_SHORT).show();
                return;
            }
            if( age.length() == 0 )
            {
                Toast.makeText(getApplicationContext(), "Please select age", Toast.LENGTH_SHORT).show();
                return;
            }

            // A non-empty access token counts as logged in. The survey call is started without
            // waiting for its outcome, so the player opens even if the update fails.
            if( Utils.getCurrentAccessToken(this).length() > 0 )
            {
                callUpdateUserSurveyInfoApi(gender, age);

                Intent intent = new Intent(this, PromotedVideoPlayer.class);
                // PromotedVideoPlayer receives index 0 from this button and index 3 from the
                // second one; both branches are otherwise identical.
                intent.putExtra("index", 0);

                // The request code 666 is not checked in onActivityResult; any result that comes
                // back is handled there.
                this.startActivityForResult(intent, 666);
                // Both episode buttons log the same event name, so the event does not show which
                // button was used.
                Utils.fireEvent("Demo Survey Submits");
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Not Loggedin!", Toast.LENGTH_SHORT).show();
            }
        }
        else if( view == btn_ancmt_ep2 )
        {
            if( gender.length() == 0 )
            {
                Toast.makeText(getApplicationContext(), "Please select gender", Toast.LENGTH_SHORT).show();
                return;
            }
            if( age.length() == 0 )
            {
                Toast.makeText(getApplicationContext(), "Please select age", Toast.LENGTH_SHORT).show();
                return;
            }

            if( Utils.getCurrentAccessToken(this).length() > 0 )
            {
                callUpdateUserSurveyInfoApi(gender, age);

                Intent intent = new Intent(this, PromotedVideoPlayer.class);
                intent.putExtra("index", 3);
                this.startActivityForResult(intent, 666);
                Utils.fireEvent("Demo Survey Submits");
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Not Loggedin!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both callbacks are empty. Success and failure are ignored, nothing is retried and the user
     * is not told the outcome.
     */
    private void callUpdateUserSurveyInfoApi(@NonNull String gen, @NonNull String age)
    {

        SampleAPIController.INSTANCE.putUpdateUserSurveyInfo(this,  gen, age, new OnRequestFinishedListener<Data>()
        {
            @Override
            public void onSuccess(@NonNull Data data, @Nullable String message)
            {
            }

            @Override
            public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<Data> errorResponse)
            {
            }
        });
    }

    /**
     * The Up arrow cancels like the back button; false is returned even though the item was
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                setResult(Activity.RESULT_CANCELED);
                finish();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Replaces the default back handling only to set RESULT_CANCELED before finishing.
     */
    @Override
    public void onBackPressed()
    {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Passes the player's result code on to this activity's caller unchanged and closes this
     * screen, so the user goes back past the survey rather than returning to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
        finish();

    }
}
