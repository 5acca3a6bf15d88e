/*
 * Shows a promotional announcement screen. onCreate wires the views and click handlers, shows a
 * progress bar, requests the announcement for the promo overview placement and displays the stored
 * point balance. onAnnouncementSuccess fills in images, texts and button labels, and records the
 * link fields that the click handlers read later; clicks made before the response arrives see the
 * empty defaults. The main button either finishes with a deep link left in
 * WebConstants.promoted_extras, opens the video player or the survey screen, or opens a web link.
 * A result from the survey screen is passed straight back to this screen's caller.
 */
package com.obdavel.perktv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdavel.perktv.async.Announcement;
import com.obdavel.perktv.helper.ImageLoadingManager;
import com.obdavel.perktv.models.AnnouncementModel;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.tools.WebConstants;
import com.onesignal.OneSignal;

import java.text.DecimalFormat;
import java.util.Map;

public class PromotedActivity extends AppCompatActivity implements Announcement.AnnounementInterface {

    private ImageView iv_ancmt_details, iv_ancmt_reminder, iv_ancmt_banner_bottom;
    private TextView tv_ancmt_details_desc, tv_currency_points;
    private Button btn_ancmt_details, btn_ancmt_remind;
    /**
     * Filled from url1, url2 and the default URL of the response. While empty, the matching click
     * does nothing.
     */
    private String reminder_url = "", bottom_ad_url = "", tempUrl = "";
    private ProgressBar pb_promoted;
    /**
     * Parsed from txt3. Both must be non-empty before the reminder button sends a tag.
     */
    private String oneSignalKey = "", oneSignalValue = "";
    /**
     * Action code for the main button. While it is empty, the button falls back to tempUrl.
     */
    private String additional_txt1 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_promoted);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The title is hidden and an up arrow is shown; a tap on the arrow reaches
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences ptvsharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        iv_ancmt_details = (ImageView) findViewById(R.id.iv_ancmt_details);
        iv_ancmt_reminder = (ImageView) findViewById(R.id.iv_ancmt_reminder);
        iv_ancmt_banner_bottom = (ImageView) findViewById(R.id.iv_ancmt_banner_bottom);

        tv_ancmt_details_desc = (TextView) findViewById(R.id.tv_ancmt_details_desc);

        tv_currency_points = (TextView) findViewById(R.id.tv_currency_points);

        btn_ancmt_details = (Button) findViewById(R.id.btn_ancmt_detail);
        btn_ancmt_remind = (Button) findViewById(R.id.btn_ancmt_remind);

        pb_promoted = (ProgressBar) findViewById(R.id.pb_promoted);

        btn_ancmt_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (additional_txt1.length() > 0) {
                    if (additional_txt1.equalsIgnoreCase("perktv://")) {

                        PromotedActivity.this.finish();

                    } else if (additional_txt1.equalsIgnoreCase("perktv://invite")) {

                        WebConstants.promoted_extras = "perktv://invite";
                        PromotedActivity.this.finish();

                    } else if (additional_txt1.equalsIgnoreCase("perktv://referral")) {

                        WebConstants.promoted_extras = "perktv://referral";
                        PromotedActivity.this.finish();

                    } else if (additional_txt1.equalsIgnoreCase("perktv://rewards")) {

                        WebConstants.promoted_extras = "perktv://rewards";
                        PromotedActivity.this.finish();

                    } else if (additional_txt1.equalsIgnoreCase("perktv://settings")) {

                        WebConstants.promoted_extras = "perktv://settings";
                        PromotedActivity.this.finish();

                    } else if (additional_txt1.equalsIgnoreCase("perktv://trending")) {

                        WebConstants.promoted_extras = "perktv://trending";
                        PromotedActivity.this.finish();

                    } else if (additional_txt1.equalsIgnoreCase("perktv://earnpoints")) {

                        WebConstants.promoted_extras = "perktv://earnpoints";
                        PromotedActivity.this.finish();

                    } else if (additional_txt1.equalsIgnoreCase("perktv://promoted")) {
                        // already on the promoted screen

                    } else if (additional_txt1.equalsIgnoreCase("perktv://playlist")) {

                        WebConstants.promoted_extras = "perktv://playlist";
                        PromotedActivity.this.finish();

                    } else if (additional_txt1.contains("perktv://watch?id=")) {

                        Intent intent = new Intent(PromotedActivity.this, VideoPlayerActivity.class);
                        intent.putExtra("video_id", additional_txt1.replace("perktv://watch?id=", ""));
                        startActivity(intent);
                        PromotedActivity.this.finish();

                    } else if (additional_txt1.contains("perktv://playlist?id=")) {

                        // The whole link, id included, is kept for the next screen to act on.
                        WebConstants.promoted_extras = additional_txt1;
                        PromotedActivity.this.finish();

                    } else if (additional_txt1.contains("perktv://channel?id=")) {

                        WebConstants.promoted_extras = additional_txt1;
                        PromotedActivity.this.finish();

                    } else if (additional_txt1.equalsIgnoreCase("promo") || additional_txt1.equalsIgnoreCase("survey")) {
                        // The survey result comes back to onActivityResult under request code 666.
                        Intent intent = new Intent(PromotedActivity.this, PromotedSurveyActivity.class);
                        startActivityForResult(intent, 666);
                    } else {
                        if (additional_txt1.contains("www") || additional_txt1.contains("http")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(additional_txt1.replace("perktv://", ""))));
                        }
                    }
                } else {
                    // With no action code, the default URL is used. Both an empty string and the
                    // literal text null count as absent.
                    if (tempUrl != null) {
                        if (!tempUrl.equalsIgnoreCase("null") && tempUrl.length() > 0) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(tempUrl)));
                        }
                    }
                }
            }
        });

        btn_ancmt_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap with both parts known sends the same tag again and relabels the button.
                if (oneSignalKey.length() > 0 && oneSignalValue.length() > 0) {
                    OneSignal.sendTag(oneSignalKey, oneSignalValue);
                    btn_ancmt_remind.setText("Reminder Set");
                    btn_ancmt_remind.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        iv_ancmt_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a link from the announcement the image opens nothing.
                if (reminder_url.length() == 0) return;
                // Without a connection, only a toast is shown.
                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(reminder_url)));
                } else {
                    Toast.makeText(getApplicationContext(), "You don't have active data connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_ancmt_banner_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same rules as the reminder image, but uses url2.
                if (bottom_ad_url.length() == 0) return;
                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bottom_ad_url)));
                } else {
                    Toast.makeText(getApplicationContext(), "You don't have active data connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The progress bar is hidden in both the success and the failure callback.
        pb_promoted.setVisibility(View.VISIBLE);
        Announcement ancmt = new Announcement(PromotedActivity.this, PromotedActivity.this);
        ancmt.getAnnouncements("promo_overview_page");
        // If no balance was ever stored, 100 is shown.
        setCurrency(ptvsharedPreferences.getString("perkBalance", "100"));
    }

    @Override
    public void onAnnouncementSuccess(@NonNull AnnouncementModel responseModel) {
        AnnouncementModel.Announcements announcements = responseModel.getAnnouncements();
        pb_promoted.setVisibility(View.GONE);
        if (announcements != null) {
            tempUrl = announcements.getDefaultUrl();
            ImageLoadingManager.INSTANCE.loadImageWithGlide(PromotedActivity.this, announcements.getDefaultImage(), iv_ancmt_details, 377, 276, false);
            // Html.fromHtml renders the markup in the description.
            tv_ancmt_details_desc.setText(Html.fromHtml(announcements.getDescription()));
            btn_ancmt_details.setVisibility(View.VISIBLE);
            btn_ancmt_details.setText(announcements.getDefaultText());

            Map<String, String> additionalImages = announcements.getAdditionalImages();
            Map<String, String> additionalTexts = announcements.getAdditionalTexts();
            Map<String, String> additionalUrls = announcements.getAdditionalUrls();

            // Each optional key is checked before use, so a missing text, image or URL leaves that
            // view or field as it was.
            if (additionalTexts != null) {
                if (additionalTexts.containsKey("txt1")) {
                    additional_txt1 = additionalTexts.get("txt1");
                }
            }

            if (additionalImages != null) {
                if (additionalImages.containsKey("img2")) {
                    // img2 goes on the reminder image and img1 on the bottom banner.
                    ImageLoadingManager.INSTANCE.loadImageWithGlide(PromotedActivity.this, additionalImages.get("img2"), iv_ancmt_reminder, 377, 142, false);
                }
            }

            if (additionalImages != null) {
                if (additionalImages.containsKey("img1")) {
                    ImageLoadingManager.INSTANCE.loadImageWithGlide(PromotedActivity.this, additionalImages.get("img1"), iv_ancmt_banner_bottom, 377, 66, false);
                }
            }

            if (additionalTexts != null) {
                if (additionalTexts.containsKey("txt2")) {
                    // The reminder button becomes visible only when txt2 exists.
                    btn_ancmt_remind.setVisibility(View.VISIBLE);
                    btn_ancmt_remind.setText(additionalTexts.get("txt2"));
                }
            }

            if (additionalUrls != null) {
                if (additionalUrls.containsKey("url1")) {
                    // url1 belongs to the reminder image and url2 to the bottom banner, matching
                    // the two image click handlers.
                    reminder_url = additionalUrls.get("url1");
                }
                if (additionalUrls.containsKey("url2")) {
                    bottom_ad_url = additionalUrls.get("url2");
                }
            }


            if (additionalTexts != null) {
                if (additionalTexts.containsKey("txt3")) {
                    // expected form: key='...';value='...'
                    String[] one_signal_data = additionalTexts.get("txt3").split(";");
                    // Exactly two parts are required. For example, key='show';value='1' splits
                    // into key='show' and value='1', and stripping the prefixes and quotes gives
                    // show and 1. Any other count keeps the previous key and value.
                    if (one_signal_data.length == 2) {
                        oneSignalKey = one_signal_data[0].replace("key='", "").replace("'", "");
                        oneSignalValue = one_signal_data[1].replace("value='", "").replace("'", "");
                    }
                }
            }
        }
    }

    @Override
    public void onAnnouncementFailure() {
        // Only the spinner is hidden; the rest of the screen stays as onCreate left it.
        pb_promoted.setVisibility(View.GONE);
    }

    private void setCurrency(String points) {
        // Balances above 999999 are shown in thousands using integer division, so 1234567 becomes
        // 1234k. Smaller balances get grouping separators, so 12345 becomes 12,345 in a locale
        // that groups with commas.
        if (Integer.parseInt(points) > 999999) {
            tv_currency_points.setText((Integer.parseInt(points) / 1000) + "k");
        } else {
            DecimalFormat format = new DecimalFormat("#,###,###");
            tv_currency_points.setText(format.format(Integer.parseInt(points)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Finishes as cancelled and returns false after the screen is already closing.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports cancelled, so the caller can tell it apart from a survey result.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The survey screen is the only launch for a result here. Its result code is forwarded as
        // this screen's result and the screen closes; the data intent is not passed on.
        setResult(resultCode);
        finish();
    }
}
