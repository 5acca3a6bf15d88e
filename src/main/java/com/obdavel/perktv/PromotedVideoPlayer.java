/*
 * Plays a sequence of promo videos full screen and asks a one-question survey after each one. On
 * start it fetches the playlists, takes the first playlist's id and fetches that playlist's
 * videos. It then requests an announcement, and both the success and the failure callback start
 * playback at the index passed in the launch intent. When a video completes, the player view is
 * torn down and the survey for that video is fetched; picking an answer posts it and shows a
 * "next" panel whose click plays the following video. The shared fields index, videosCounter and
 * surveyCounter carry this loop until index reaches the playlist size, when onFinish reports the
 * totals and closes the activity.
 */
package com.obdavel.perktv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdavel.perktv.async.Announcement;
import com.obdavel.perktv.helper.ImageLoadingManager;
import com.obdavel.perktv.models.AnnouncementModel;
import com.obdavel.perktv.models.NBCPlaylistsDataModel;
import com.obdavel.perktv.models.NBCSubPlaylistsDataModel;
import com.obdavel.perktv.models.NBCVideosModel;
import com.obdavel.perktv.models.SurveyModel;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.tools.WebConstants;
import com.obdavel.perktv.utils.PerkVideoView;
import com.obdavel.perktv.utils.SampleAPIController;
import com.krux.androidsdk.aggregator.KruxEventAggregator;
import com.onesignal.OneSignal;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.request.model.Data;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the announcement callbacks because they are the point where playback first begins,
 * whether or not the announcement request succeeds.
 */
public class PromotedVideoPlayer extends Activity implements Announcement.AnnounementInterface {
	
	private static final String TAG = "PerkTV Video Player";
	private RelativeLayout layout, rlv_nbc_player_post, rlv_nbc_player_post_1, rlv_nbc_player_post_2;
	private ImageView iv_nbc_player_post_main, iv_nbc_player_post_thumb, iv_nbc_player_post_survey_logo, iv_nbc_player_post_2_survey_logo;
	private TextView tv_nbc_player_post_watch, tv_nbc_player_post_survey_question, tv_nbc_player_post_2_survey_next;
	private LinearLayout lnr_nbc_itas_player_thumb;
	private ProgressBar progressBar;

	/**
	 * Filled by getSubNBCPlaylistsData; index selects the current entry, and comparing its size to
	 * index is how the end of the sequence is detected.
	 */
	@NonNull
	private ArrayList<NBCVideosModel> nbc_video_playlist = new ArrayList<NBCVideosModel>();
	/**
	 * index starts from the intent extra and is advanced by one in each getSurveyData callback;
	 * the two counters are reported by onFinish and onBackPressed.
	 */
	private int index = 0, videosCounter = 0, surveyCounter = 0;

	private SharedPreferences preferences;

	private LayoutInflater linf_radio;
	private ImageButton btn_rlv_nbc_player_post_2_play;

	/**
	 * Created lazily in initPerkMediaPlayer and set back to null by destroyPerkMediaPlayer after
	 * every completed video, so each video plays in a fresh view.
	 */
	private @Nullable PerkVideoView perkVideoView;

	@Nullable
	private List<SurveyModel.Answers> answersList;
	/**
	 * Hold the survey id and the first question's metadata from getSurveyData until postSurvey
	 * sends them; clearValues resets them afterwards.
	 */
	@NonNull
	private String sId = "", qId = "", qType = "", qOpt = "";
	private LinearLayout rr_radio;
	@NonNull
	private String tempTag = "";

	/**
	 * Playback position saved in onPause and restored in onResume; zero means there is nothing to
	 * resume, so a pause at position 0 restarts nothing.
	 */
	private int videoResumePos = 0;
	/**
	 * Text of the last chosen answer, compared by radioRow so the matching row stays checked when
	 * the rows are rebuilt.
	 */
	private String checked_radio_answer = "";
	private String checked_radio_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.announcement_player);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Screen Layout
		layout = (RelativeLayout) findViewById(R.id.videoplayer_relativelayout);

		// NBC Perk
		rlv_nbc_player_post = (RelativeLayout) findViewById(R.id.rlv_nbc_player_post);
		rlv_nbc_player_post_1 = (RelativeLayout) findViewById(R.id.rlv_nbc_player_post_1);
		rlv_nbc_player_post_2 = (RelativeLayout) findViewById(R.id.rlv_nbc_player_post_2);
		iv_nbc_player_post_main = (ImageView) findViewById(R.id.iv_nbc_player_post_main);
		iv_nbc_player_post_thumb = (ImageView) findViewById(R.id.iv_nbc_player_post_thumb);
		iv_nbc_player_post_survey_logo = (ImageView) findViewById(R.id.iv_nbc_player_post_survey_logo);
		iv_nbc_player_post_2_survey_logo = (ImageView) findViewById(R.id.iv_nbc_player_post_2_survey_logo);
		tv_nbc_player_post_watch = (TextView) findViewById(R.id.tv_nbc_player_post_watch);
		tv_nbc_player_post_survey_question = (TextView) findViewById(R.id.tv_nbc_player_post_survey_question);
		tv_nbc_player_post_2_survey_next = (TextView) findViewById(R.id.tv_nbc_player_post_2_survey_next);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		lnr_nbc_itas_player_thumb = (LinearLayout) findViewById(R.id.lnr_nbc_itas_player_thumb);
		btn_rlv_nbc_player_post_2_play = (ImageButton) findViewById(R.id.btn_rlv_nbc_player_post_2_play);

		linf_radio = LayoutInflater.from(this);
		rr_radio = (LinearLayout) findViewById(R.id.lnr_nbc_radiogroup_inflate);
		// Clears the answer container so the survey panel starts with no radio rows.
		rr_radio.removeAllViews();

		Intent intent = getIntent();
		if (intent != null) {
			// Without the extra, playback starts at the first video.
			index = intent.getIntExtra("index", 0);
		}

		// The whole panel and its play button do the same thing: hide the "next" panel, restore
		// the survey layout and play the video at index, which getSurveyData has already advanced.
		rlv_nbc_player_post_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rlv_nbc_player_post_2.setVisibility(View.GONE);
				rlv_nbc_player_post_1.setVisibility(View.VISIBLE);
				startPlayer(index);
			}
		});

		btn_rlv_nbc_player_post_2_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rlv_nbc_player_post_2.setVisibility(View.GONE);
				rlv_nbc_player_post_1.setVisibility(View.VISIBLE);
				startPlayer(index);
			}
		});

		// The spinner stays visible until one of the announcement callbacks hides it.
		progressBar.setVisibility(View.VISIBLE);

		getNBCPlaylistsData();
	}


	/**
	 * Only the first playlist is used. If the list is empty, nothing further is requested and the
	 * spinner stays up.
	 */
	private void getNBCPlaylistsData() {
		SampleAPIController.INSTANCE.getNBCPlaylistsData(this, new OnRequestFinishedListener<NBCPlaylistsDataModel>() {
			@Override
			public void onSuccess(@NonNull NBCPlaylistsDataModel response, @Nullable String message) {
				if(response.getPlayLists() != null && response.getPlayLists().size() > 0) {
					getSubNBCPlaylistsData(response.getPlayLists().get(0).getId());
				}
			}

			@Override
			public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<NBCPlaylistsDataModel> response) {
				String errorMessage;
				// Falls back to the invalid_state string when the failure carries no response.
				if(response != null)
					errorMessage = response.getMessage();
				else
					errorMessage = getResources().getString(R.string.invalid_state);

				Utils.handleAPIError(PromotedVideoPlayer.this, errorType, errorMessage);
			}
		});
	}


	/**
	 * A non-null result replaces the whole video list, while a null result leaves it as it was.
	 * The announcement request follows in either case, and playback waits for its callback.
	 */
	private void getSubNBCPlaylistsData(@NonNull String playlistId) {
		SampleAPIController.INSTANCE.getSubNBCPlaylistsData(this, playlistId, new OnRequestFinishedListener<NBCSubPlaylistsDataModel>() {
			@Override
			public void onSuccess(@NonNull NBCSubPlaylistsDataModel response, @Nullable String message) {
				if (response.getPlayLists() != null) {
					nbc_video_playlist.clear();
					nbc_video_playlist.addAll(response.getPlayLists());
				}

				// Success
				Announcement ancmt_obj = new Announcement(PromotedVideoPlayer.this, PromotedVideoPlayer.this);
				ancmt_obj.getAnnouncements("promo_question_screen_android");
			}

			@Override
			public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<NBCSubPlaylistsDataModel> response) {
				String errorMessage;
				if(response != null)
					errorMessage = response.getMessage();
				else
					errorMessage = getResources().getString(R.string.invalid_state);

				Utils.handleAPIError(PromotedVideoPlayer.this, errorType, errorMessage);
			}
		});
	}

	@Override
	public void onAnnouncementSuccess(@NonNull AnnouncementModel response) {
		progressBar.setVisibility(View.GONE);

		AnnouncementModel.Announcements announcementsModel = response.getAnnouncements();
		if (announcementsModel != null ) {
			// Stores the thanks URL globally so other screens can read it, and keeps the default
			// image URL for DownloadImagesTask.
			WebConstants.ancmt_thanks_url = announcementsModel.getDefaultUrl();
			this.tempTag = announcementsModel.getDefaultImage();
			Map<String, String> additionalImages = announcementsModel.getAdditionalImages();
			if(additionalImages != null) {
				if (additionalImages.containsKey("img3"))
					btn_rlv_nbc_player_post_2_play.setTag(additionalImages.get("img3"));

				// Both survey logo views receive the same bitmap, downloaded from tempTag. This
				// task is started only when additionalImages is present.
				new DownloadImagesTask().execute(iv_nbc_player_post_survey_logo, iv_nbc_player_post_2_survey_logo);

				if (additionalImages.containsKey("img5")) {
					new DownloadThanksImage().execute(additionalImages.get("img5"));
				}

				if (additionalImages.containsKey("img6")) {
					new DownloadThanksDismissImage().execute(additionalImages.get("img6"));
				}
			}
		}
		// Playback starts even when the response has no announcements.
		startPlayer(index);
	}

	@Override
	public void onAnnouncementFailure() {
		progressBar.setVisibility(View.GONE);
		// The loaded videos play without the announcement's images.
		startPlayer(index);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(perkVideoView != null && videoResumePos > 0) {
			// Seeks before starting so playback continues where onPause left it.
			perkVideoView.seekTo(videoResumePos);
			perkVideoView.start();

			videoResumePos = 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(perkVideoView != null) {
			// The position is read before pausing so onResume can seek back to it.
			videoResumePos = perkVideoView.getCurrentPosition();
			perkVideoView.pause();
		}
	}

	private void startPlayer(int index) {

		// Hides the survey panel that getSurveyData may have left visible.
		rlv_nbc_player_post.setVisibility(View.GONE);

		initPerkMediaPlayer();

		// The spinner is raised above the video view and stays visible until onPrepared hides it.
		progressBar.bringToFront();

		progressBar.setVisibility(View.VISIBLE);

		try {
			if (nbc_video_playlist.get(index) != null) {
				String url = "";
				// When the LOW_BANDWIDTH preference is true, the low-quality URL is played;
				// otherwise the regular URL is used.
				if (preferences.getBoolean("LOW_BANDWIDTH", false)) {
					url = nbc_video_playlist.get(index).getLowUrl();
				} else {
					url = nbc_video_playlist.get(index).getUrl();
				}

				perkVideoView.setVideoURI(Uri.parse(url));
				perkVideoView.requestFocus();
				perkVideoView.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Does nothing if a view already exists. Otherwise it builds one that fills the layout through
	 * MATCH_PARENT and the four parent-align rules, and raises it above the survey panels.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initPerkMediaPlayer() {

		if(perkVideoView == null) {
			perkVideoView = new PerkVideoView(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			layout.addView(perkVideoView, lp);
			perkVideoView.bringToFront();
			perkVideoView.setOnErrorListener(videoViewOnErrorListener);
			perkVideoView.setOnCompletionListener(videoViewOnCompletionListener);
			perkVideoView.setOnPreparedListener(videoviewOnPreparedListener);
			perkVideoView.setMediaController(null);
			// Clears the media controller on every touch, and returns false so the touch still
			// reaches the view's default handling.
			perkVideoView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					try {
						perkVideoView.setMediaController(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});
		}
	}

	/**
	 * Stops playback if it is running, detaches every listener and removes the view from the
	 * layout. Nulling the field makes the next initPerkMediaPlayer build a new view.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void destroyPerkMediaPlayer() {
		if(perkVideoView != null) {
			if( perkVideoView.isPlaying() )
				perkVideoView.stopPlayback();
			perkVideoView.setMediaController(null);
			perkVideoView.setOnErrorListener(null);
			perkVideoView.setOnCompletionListener(null);
			perkVideoView.setOnPreparedListener(null);
			perkVideoView.setPlayPauseListener(null);
			perkVideoView.setOnTouchListener(null);
			layout.removeView(perkVideoView);
			perkVideoView = null;
		}
	}

	private final MediaPlayer.OnPreparedListener videoviewOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The first frame is ready, so the loading spinner is hidden.
			progressBar.setVisibility(View.INVISIBLE);
		}
	};

	private final MediaPlayer.OnErrorListener videoViewOnErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			Log.d(TAG, "MediaPlayer.onError()" + "what " + what + " extra " + extra);
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.INVISIBLE);
			}
			// Returning true tells MediaPlayer the error is handled, so the completion listener is
			// not called and a failed video leads to no survey.
			return true;
		}
	};

	/**
	 * Counts the view, tears down the player and asks for the survey that belongs to the finished
	 * video. Tracking is sent only when an access token exists.
	 */
	@Nullable
	private final MediaPlayer.OnCompletionListener videoViewOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			Log.d(TAG, "MediaPlayer.onCompletion()");

			OneSignal.sendTag("completed video", "YES");

			if (perkVideoView != null)
				perkVideoView.stopPlayback();

			videosCounter++;
			destroyPerkMediaPlayer();

			// Reports the video with a 1-based number: index 0 fires "Promo Video 1 Views".
			Utils.fireEvent("Promo Video "+(index+1)+" Views");

			progressBar.setVisibility(View.VISIBLE);

			// index still points at the finished video here; the survey callbacks are what advance
			// it.
			getSurveyData(nbc_video_playlist.get(index).getSurveyID());

			if (Utils.getCurrentAccessToken(PromotedVideoPlayer.this).length() > 0) {
				Bundle params = new Bundle();
				params.putString("PerkTV_Promo_Video_Play", nbc_video_playlist.get(index).getTitle());
				Bundle headerData = new Bundle();
				headerData.putString("perk_uuid", preferences.getString("prefUUID", ""));
				String pageTitle = "Promo - Video Play";
				KruxEventAggregator.trackPageView(pageTitle, params, headerData);
			}
		}

	};

	/**
	 * Both callbacks advance index by one. Only a survey with at least one question and at least
	 * one answer shows the survey panel; every other outcome either plays the next video or
	 * finishes. For example, with 3 videos, finishing index 2 makes index 3, which equals the
	 * size, so onFinish runs.
	 */
	private void getSurveyData(String surveyId) {
		SampleAPIController.INSTANCE.getSurveyData(this, surveyId, new OnRequestFinishedListener<SurveyModel>() {
			@Override
			public void onSuccess(@NonNull SurveyModel response, @Nullable String message) {
				progressBar.setVisibility(View.INVISIBLE);
				index = index + 1;

				if (response.getSurvey() != null) {
					List<SurveyModel.Questions> questionsList = response.getSurvey().getQuestions();
					if (questionsList != null && questionsList.size() > 0) {
						SurveyModel.Questions questionsModel = questionsList.get(0);

						sId = response.getSurvey().getId(); // ID Get
						qId = questionsModel.getId();
						qType = questionsModel.getType();
						// The optional flag is sent back as text, so it is converted with
						// String.valueOf.
						qOpt = String.valueOf(questionsModel.getOptional());

						tv_nbc_player_post_survey_question.setText(questionsModel.getQuestion());

						answersList = questionsModel.getAnswers(); // Answer
						if (answersList != null && answersList.size() > 0) {

							// Adds one radio row for each answer of the first question, in the
							// order the server returned them.
							for (int i = 0; i < answersList.size(); i++) {
								SurveyModel.Answers answersModel = answersList.get(i);
								radioRow(answersModel.getId(), answersModel.getAnswer());
							}

							rlv_nbc_player_post.setVisibility(View.VISIBLE);

							// The label shows the 1-based number of the next video: index just
							// advanced to 1 shows "Up Next: Part 2".
							tv_nbc_player_post_watch.setText("Up Next: Part "+ (index+1) );
							// The main image shows the finished video at index - 1. The small
							// thumbnail shows the next video when one exists, and its row is
							// hidden when index equals the size.
							if (nbc_video_playlist.get(index-1).getThumbnail().length() > 0 )
								ImageLoadingManager.INSTANCE.loadImageWithGlide(PromotedVideoPlayer.this, nbc_video_playlist.get(index - 1).getThumbnail(), iv_nbc_player_post_main, 320, 240, true);
							if (nbc_video_playlist.size() > index && nbc_video_playlist.get(index).getThumbnail().length() > 0) {
								ImageLoadingManager.INSTANCE.loadImageWithGlide(PromotedVideoPlayer.this, nbc_video_playlist.get(index).getThumbnail(), iv_nbc_player_post_thumb, 160, 100, true);
							} else if (nbc_video_playlist.size() == index) {
								lnr_nbc_itas_player_thumb.setVisibility(View.GONE);
							}

						} else {
							if (nbc_video_playlist.size() == index) {
								onFinish();
							} else {
								startPlayer(index);
							}
						}
					} else {
						if (nbc_video_playlist.size() == index) {
							onFinish();
						} else {
							startPlayer(index);
						}
					}
				} else {
					if (nbc_video_playlist.size() == index) {
						onFinish();
					} else {
						startPlayer(index);
					}
				}
			}

			@Override
			public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<SurveyModel> response) {
				progressBar.setVisibility(View.INVISIBLE);
				index = index + 1;

				if (nbc_video_playlist.size() == index) {
					onFinish();
				} else {
					startPlayer(index);
				}

				// The error is reported after the sequence has already moved on, so a failed
				// survey request does not stop playback.
				Utils.handleAPIError(PromotedVideoPlayer.this, errorType, response != null ? response.getMessage() : null);
			}
		});
	}

	/**
	 * Inflates one answer row into rr_radio and checks it if its text matches the last chosen
	 * answer. The rows sit in a LinearLayout, so selecting one does not uncheck the others;
	 * instead the listener rebuilds every row so that only the chosen one ends up checked.
	 */
	private void radioRow(@NonNull final String id, @NonNull final String answerText) {
		View v  = linf_radio.inflate(R.layout.nbc_radio_item, null);
		RadioButton rb = (RadioButton) v.findViewById(R.id.rb_nbc_survey_item);

		if( checked_radio_answer.equals(answerText)) {
			// setChecked runs before the listener is attached, so rebuilding the rows does not
			// fire the listener again.
			rb.setChecked(true);
		} else {
			rb.setChecked(false);
		}

		rb.setText(answerText);
		rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checked_radio_answer = answerText;
				checked_radio_id = id;

				rr_radio.removeAllViews();

				try {
					for( int i=0; i < answersList.size(); i++) {
						SurveyModel.Answers answersModel = answersList.get(i);
						radioRow(answersModel.getId(), answersModel.getAnswer());
					}
				}catch (Exception e) {
					e.printStackTrace();
				}

				// The question text is read back from the TextView. On the last video, the answer
				// is posted and the activity finishes right away; otherwise the "next" panel is
				// shown.
				if (nbc_video_playlist.size() == index) {
					postSurvey(checked_radio_id, checked_radio_answer, tv_nbc_player_post_survey_question.getText().toString());
					surveyCounter++;
					onFinish();
				} else {
					postSurvey(checked_radio_id, checked_radio_answer, tv_nbc_player_post_survey_question.getText().toString());
					surveyCounter++;

					rlv_nbc_player_post_1.setVisibility(View.GONE);
					rlv_nbc_player_post_2.setVisibility(View.VISIBLE);

					// Example: with index 1 and 3 videos, the panel shows "Part 2 of 3".
					tv_nbc_player_post_2_survey_next.setText("Part " + (index+1) + " of " + nbc_video_playlist.size());
				}
			}
		});

		rr_radio.addView(v);
	}

	/**
	 * Builds the body {access_token, id, questions:[{id, question, type, optional, answers:[{id,
	 * answer}]}]} with org.json, then reparses its string form into a Gson JsonObject, the type
	 * the controller takes.
	 */
	private void postSurvey(@NonNull String answerId, @NonNull String answer, @NonNull String question) {
		try {
			JSONObject object = new JSONObject();
			object.put("access_token", "___perk___access___token___");
			object.put("id", sId);

			JSONArray array = new JSONArray();
			JSONObject questionObject = new JSONObject();
			questionObject.put("id", qId);
			questionObject.put("question", question);
			questionObject.put("type", qType);
			questionObject.put("optional", qOpt);

			JSONArray answerArr = new JSONArray();
			JSONObject answerObject = new JSONObject();
			answerObject.put("id", answerId);
			answerObject.put("answer", answer);
			answerArr.put(answerObject);

			questionObject.put("answers", answerArr);
			array.put(questionObject);
			object.put("questions", array);

			JsonObject jsonObject = (JsonObject) new JsonParser().parse(object.toString());

			SampleAPIController.INSTANCE.postSurveyData(this, jsonObject, new OnRequestFinishedListener<Data>() {
				@Override
				public void onSuccess(@NonNull Data response, @Nullable String message) {
					// Success and failure both clear the survey state, so the next question starts
					// empty.
					clearValues();
				}

				@Override
				public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<Data> response) {
					clearValues();
					Utils.handleAPIError(PromotedVideoPlayer.this, errorType, null);
				}
			});
		} catch (JSONException e) { }
	}

	/**
	 * Also removes the radio rows. It runs when the post request returns, which can be after the
	 * "next" panel is already showing.
	 */
	private void clearValues(){

		sId = "";
		qId = "";
		qType = "";
		qOpt = "";

		checked_radio_answer = "";
		checked_radio_id = "";

		answersList = null;
		rr_radio.removeAllViews();
	}

	private void onFinish() {

		// The same totals are fired on back press; only the result code differs.
		Utils.fireEvent("Total Promo Video Views:"+videosCounter);
		Utils.fireEvent("Promo Survey Submits:"+surveyCounter);

		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Decodes the response body into a bitmap and disconnects in the finally block. Any exception,
	 * or a body that does not decode, yields null.
	 */
	private @Nullable Bitmap download_Image(@NonNull String url) {

		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			try (InputStream in = conn.getInputStream()) {
				bm = BitmapFactory.decodeStream(in);
			} finally {
				conn.disconnect();
			}
			if( bm != null ) {
				return bm;
			}
		} catch (Exception e) {}

		return bm;
	}

	/**
	 * Runs on a background thread; onPostExecute stores the result, possibly null, in a static
	 * field on the UI thread so other screens can read it.
	 */
	private class DownloadThanksImage extends AsyncTask<String, Void, Bitmap> {
		@Nullable protected Bitmap doInBackground(String... urls) {
			return download_Image(urls[0]);
		}

		protected void onPostExecute(Bitmap ancmt_thanks) {
			super.onPostExecute(ancmt_thanks);
			WebConstants.ancmt_thanks = ancmt_thanks;
		}
	}

	/**
	 * Same as DownloadThanksImage, but the bitmap goes into the dismiss slot.
	 */
	private class DownloadThanksDismissImage extends AsyncTask<String, Void, Bitmap> {
		@Nullable protected Bitmap doInBackground(String... urls) {
			return download_Image(urls[0]);
		}

		protected void onPostExecute(Bitmap ancmt_dismiss) {
			super.onPostExecute(ancmt_dismiss);
			WebConstants.ancmt_dismiss = ancmt_dismiss;
		}
	}

	/**
	 * Expects exactly two ImageViews. It reads the URL from tempTag on the background thread and
	 * sets the same bitmap on both views.
	 */
	public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {

		@Nullable ImageView imageView = null;
		@Nullable ImageView secondImageView = null;

		@Override
		protected @Nullable Bitmap doInBackground(ImageView... imageViews) {
			this.imageView = imageViews[0];
			this.secondImageView = imageViews[1];
			return download_Image(tempTag);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			imageView.setImageBitmap(result);
			secondImageView.setImageBitmap(result);

			// Clearing tempTag after use means a later run with no new announcement image
			// downloads from an empty URL, which yields a null bitmap.
			tempTag = "";
		}
	}

	/**
	 * Reports the same totals as onFinish, but returns RESULT_CANCELED so the caller can tell that
	 * the user left before the end.
	 */
	@Override
	public void onBackPressed() {
		Utils.fireEvent("Total Promo Video Views:"+videosCounter);
		Utils.fireEvent("Promo Survey Submits:"+surveyCounter);

		setResult(RESULT_CANCELED);
		finish();
	}
}
