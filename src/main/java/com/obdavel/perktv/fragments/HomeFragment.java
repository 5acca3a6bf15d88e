/*
 * Builds the home screen from one announcement banner and three lists that are filled by a chain
 * of requests. onCreateView sets up the views and asks Announcement for a banner. Either
 * announcement callback then calls getChannelPlaylist. Its success calls channels, and that
 * success calls trendingPlaylists, so the lists load one after another and a failed step stops the
 * ones after it. The banner link is kept in default_url: onAnnouncementSuccess writes it, and the
 * banner's click listener reads it to open a screen, run a MainActivity action or open an outside
 * app.
 */
package com.obdavel.perktv.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.obdavel.perktv.CoachmarkHomeActivity;
import com.obdavel.perktv.EarnPerkPointsActivity;
import com.obdavel.perktv.MainActivity;
import com.obdavel.perktv.PromotedActivity;
import com.obdavel.perktv.R;
import com.obdavel.perktv.SettingsActivity;
import com.obdavel.perktv.SubPlaylistActivity;
import com.obdavel.perktv.VideoPlayerActivity;
import com.obdavel.perktv.adapters.ChannelsAdapter;
import com.obdavel.perktv.adapters.FeaturedPlaylistsAdapter;
import com.obdavel.perktv.adapters.TrendingHomeAdpater;
import com.obdavel.perktv.async.Announcement;
import com.obdavel.perktv.helper.Bindings;
import com.obdavel.perktv.helper.ImageLoadingManager;
import com.obdavel.perktv.models.AnnouncementModel;
import com.obdavel.perktv.models.ChannelsDataModel;
import com.obdavel.perktv.models.ChannelsPlaylistDataModel;
import com.obdavel.perktv.models.PlaylistDataModel;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.tools.WebConstants;
import com.obdavel.perktv.utils.SampleAPIController;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;

/**
 * Receives the announcement result through AnnounementInterface, and both of its callbacks go on
 * to the list requests.
 */
public class HomeFragment extends Fragment implements Announcement.AnnounementInterface {

    private RecyclerView featured_recycler_view, channels_recycler_view, trendings_recycler_view;
    private RecyclerView.Adapter featuredAdapter, channelsAdpater, trendingAdapter;
    /**
     * Read for the "cm_home" coachmark flag and for the "prefUUID" value that is put into web
     * links.
     */
    private SharedPreferences sharedPreferences;
    private ProgressBar pb_home;
    private RelativeLayout rlv_main_ancmt;
    private ImageView iv_main_ancmt;
    /**
     * Link of the current banner. It is empty until an announcement with an image arrives, and
     * while it is empty a tap on the banner does nothing.
     */
    private String default_url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        iv_main_ancmt = (ImageView) rootView.findViewById(R.id.iv_main_ancmt);
        rlv_main_ancmt = (RelativeLayout) rootView.findViewById(R.id.rlv_main_ancmt);
        pb_home = (ProgressBar) rootView.findViewById(R.id.pb_home);

        //recyclerview - featured
        featured_recycler_view = (RecyclerView) rootView.findViewById(R.id.featured_recycler_view);
        // Adapter changes do not change the size of the list view itself, so RecyclerView can skip
        // re-measuring it on updates.
        featured_recycler_view.setHasFixedSize(true);
        // The featured row scrolls sideways, while the channels and trending lists below it are
        // vertical.
        LinearLayoutManager featuredLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        featured_recycler_view.setLayoutManager(featuredLayoutManager);

        //recyclerview - channels
        channels_recycler_view = (RecyclerView) rootView.findViewById(R.id.channels_recycler_view);
        channels_recycler_view.setHasFixedSize(true);
        LinearLayoutManager channelsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        channels_recycler_view.setLayoutManager(channelsLayoutManager);
        // The vertical lists opt out of nested scrolling, so they send no nested scroll events to
        // an enclosing scrolling parent. The horizontal featured row keeps the default.
        channels_recycler_view.setNestedScrollingEnabled(false);

        //recyclerview - trendings
        trendings_recycler_view = (RecyclerView) rootView.findViewById(R.id.trendings_recycler_view);
        trendings_recycler_view.setHasFixedSize(true);
        LinearLayoutManager trendingsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        trendings_recycler_view.setLayoutManager(trendingsLayoutManager);
        trendings_recycler_view.setNestedScrollingEnabled(false);

        // Taking the application context from FacebookSdk gives the app's default preferences,
        // whichever activity hosts this fragment.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());

        TextView tv_homefra_featured = (TextView) rootView.findViewById(R.id.tv_homefra_featured);
        Bindings.setFont(tv_homefra_featured, "StagSansRound-Light");
        TextView tv_homefra_channels = (TextView) rootView.findViewById(R.id.tv_homefra_channels);
        Bindings.setFont(tv_homefra_channels, "StagSansRound-Light");
        TextView tv_homefra_trending = (TextView) rootView.findViewById(R.id.tv_homefra_trending);
        Bindings.setFont(tv_homefra_trending, "StagSansRound-Light");

        //load announcement
        pb_home.setVisibility(View.VISIBLE);
        // The spinner stays visible until getChannelPlaylist hides it, and that runs after either
        // announcement callback.
        Announcement announcement = new Announcement(getActivity(), this);
        announcement.getAnnouncements("hero_1_UUID");


        iv_main_ancmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (default_url.length() > 0 && !default_url.equalsIgnoreCase("perktv://")) {

                    if (default_url.equalsIgnoreCase("perktv://invite")) {
                        // MainActivity actions run only when the host is a MainActivity; otherwise
                        // the tap has no effect.
                        if (getActivity() != null && getActivity() instanceof MainActivity)
                            ((MainActivity) getActivity()).callInvite();
                    } else if (default_url.equalsIgnoreCase("perktv://referral")) {
                        if (getActivity() != null && getActivity() instanceof MainActivity)
                            ((MainActivity) getActivity()).callReferral();
                    } else if (default_url.equalsIgnoreCase("perktv://rewards")) {
                        if (getActivity() != null && getActivity() instanceof MainActivity)
                            ((MainActivity) getActivity()).rewards();
                    } else if (default_url.equalsIgnoreCase("perktv://settings")) {
                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        // The Settings result comes back to this fragment under request code 999.
                        startActivityForResult(intent, 999);
                    } else if (default_url.equalsIgnoreCase("perktv://trending")) {
                        ((MainActivity) getActivity()).lnr_trendings.performClick();
                    } else if (default_url.equalsIgnoreCase("perktv://earnpoints")) {
                        Intent intent = new Intent(getActivity(), EarnPerkPointsActivity.class);
                        startActivity(intent);
                    } else if (default_url.equalsIgnoreCase("perktv://promoted")) {
                        Intent intent = new Intent(getActivity(), PromotedActivity.class);
                        startActivityForResult(intent, 666);
                    } else if (default_url.equalsIgnoreCase("perktv://playlist")) {
                        ((MainActivity) getActivity()).lnr_playlists.performClick();
                    } else if (default_url.contains("perktv://watch?id=")) {
                        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                        String id = default_url.replace("perktv://watch?id=", "");
                        intent.putExtra("video_id", id);
                        startActivity(intent);
                    } else if (default_url.contains("perktv://playlist?id=")) {
                        // A playlist id also opens VideoPlayerActivity, but the id goes in
                        // "playlist_id" instead of "video_id".
                        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                        String id = default_url.replace("perktv://playlist?id=", "");
                        intent.putExtra("playlist_id", id);
                        startActivity(intent);
                    } else if (default_url.contains("perktv://channel?id=")) {
                        Intent intent = new Intent(getActivity(), SubPlaylistActivity.class);
                        // SubPlaylistActivity gets the fixed title "Playlist" in "NAME" and the
                        // channel id in "ID".
                        intent.putExtra("NAME", "Playlist");
                        String id = default_url.replace("perktv://channel?id=", "");
                        intent.putExtra("ID", id);
                        startActivity(intent);
                    } else if (default_url.contains("www") || default_url.contains("http")) {
                        try {
                            String url = default_url.replace("perktv://", "");
                            url = url.replace("{aff_sub}", sharedPreferences.getString("prefUUID", ""));
                            System.out.println("url:" + url);
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });

        return rootView;
    }


    /**
     * Shows the banner only when a default image is present and is not the literal text "null" in
     * any case, and only then replaces default_url. Without an image the banner is left as the
     * layout set it. The list requests start either way.
     */
    @Override
    public void onAnnouncementSuccess(@NonNull AnnouncementModel announcementModel) {

        if (announcementModel.getAnnouncements() != null && announcementModel.getAnnouncements().getDefaultImage() != null
                && !announcementModel.getAnnouncements().getDefaultImage().equalsIgnoreCase("null")) {

            ImageLoadingManager.INSTANCE.loadImageWithGlide(getActivity(), announcementModel.getAnnouncements().getDefaultImage(), iv_main_ancmt, false);
            rlv_main_ancmt.setVisibility(View.VISIBLE);

            default_url = announcementModel.getAnnouncements().getDefaultUrl();
        }
        getChannelPlaylist();
    }

    @Override
    public void onAnnouncementFailure() {
        // A failed announcement still loads the lists; only the banner stays as it was.
        getChannelPlaylist();
    }

    /**
     * First step of the chain, for the featured playlists. It sends a fixed identifier, page size
     * "10" and offset "0". The spinner is hidden before the activity check, so it also stops when
     * the activity is gone or finishing and nothing is requested.
     */
    private void getChannelPlaylist(){

        pb_home.setVisibility(View.GONE);

        if (getActivity() == null || getActivity().isFinishing()) return;

        SampleAPIController.INSTANCE.getChannelsPlaylist(getActivity(),
                "3b13958f-bc23-46f1-9eaa-6a29c3f77362",
                "10",
                "0",
                new OnRequestFinishedListener<ChannelsPlaylistDataModel>() {
                    @Override
                    public void onSuccess(@NonNull ChannelsPlaylistDataModel channelsPlaylistDataModel, @Nullable String s) {

                        // An empty result leaves the featured row without an adapter and skips the
                        // coachmark, but channels() still runs afterwards.
                        if(channelsPlaylistDataModel != null && channelsPlaylistDataModel.getPlaylists().size() > 0){
                            try {
                                featuredAdapter = new FeaturedPlaylistsAdapter(getActivity(), channelsPlaylistDataModel.getPlaylists());
                                featured_recycler_view.setAdapter(featuredAdapter);

                                //Coachmark
                                boolean isCoachMarkHome = sharedPreferences.getBoolean("cm_home", false);
                                if (!isCoachMarkHome) {
                                    startActivity(new Intent(getActivity(), CoachmarkHomeActivity.class));
                                    // The fade animations replace the default transition into the
                                    // coachmark activity that was just started.
                                    getActivity().overridePendingTransition(R.anim.fade_in_login, R.anim.fade_out_walk);
                                }

                            }catch (Exception ex){
                                // Errors here are only printed, and the chain still continues
                                // because channels() follows the try block.
                                ex.printStackTrace();
                            }
                        }

                        //Next.
                        channels();
                    }

                    @Override
                    public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<ChannelsPlaylistDataModel> perkResponse) {
                        // Reports the error with no message and ends the chain, so channels and
                        // trending are not requested.
                        Utils.handleAPIError(getActivity(), errorType, null);
                    }
                });
    }


    /**
     * Second step, with page size "10" and offset "0". Any successful response moves on to
     * trendingPlaylists, even one that held no channels.
     */
    private void channels(){

        if (getActivity() == null || getActivity().isFinishing()) return;

        SampleAPIController.INSTANCE.getChannels(getActivity(),
                "10",
                "0",
                new OnRequestFinishedListener<ChannelsDataModel>() {
                    @Override
                    public void onSuccess(@NonNull ChannelsDataModel channelsDataModel, @Nullable String s) {

                        // The activity is checked again because the response may arrive after the
                        // fragment has left its activity.
                        if(channelsDataModel != null && channelsDataModel.getPlaylists().size() > 0 && getActivity() != null && !getActivity().isFinishing()){
                            try {
                                channelsAdpater = new ChannelsAdapter(getActivity(), channelsDataModel.getPlaylists());
                                channels_recycler_view.setAdapter(channelsAdpater);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                        //Next
                        trendingPlaylists();
                    }

                    @Override
                    public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<ChannelsDataModel> perkResponse) {

                        // The chain stops here. The message is the response's own when there is a
                        // response, and otherwise the invalid_state string.
                        if (getActivity() == null || getActivity().isFinishing()) return;

                        String message;
                        if (perkResponse != null) {
                            message = perkResponse.getMessage();
                        } else {
                            message = getActivity().getResources().getString(R.string.invalid_state);
                        }

                        Utils.handleAPIError(getActivity(), errorType, message);
                    }
                });
    }

    /**
     * Last step: fetches trending videos with the same identifier TrendingFragment uses, page size
     * "10" and offset "0", for the vertical trending list. No request follows it.
     */
    private void trendingPlaylists(){

        if (getActivity() == null || getActivity().isFinishing()) return;

        SampleAPIController.INSTANCE.getVideoPlaylist(getActivity(),
                "a7ba8d24-c0d1-4e79-af4f-9eb82c059b73",
                "10",
                "0",
                new OnRequestFinishedListener<PlaylistDataModel>() {
                    @Override
                    public void onSuccess(@NonNull PlaylistDataModel playlistDataModel, @Nullable String s) {

                        if(playlistDataModel != null && playlistDataModel.getVideos().size() > 0 && getActivity() != null && !getActivity().isFinishing()){

                            try {
                                // Sets the static WebConstants.tagTitle to "Trending" before the
                                // adapter is created.
                                WebConstants.tagTitle = "Trending";
                                trendingAdapter = new TrendingHomeAdpater(getActivity(), playlistDataModel.getVideos());
                                trendings_recycler_view.setAdapter(trendingAdapter);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<PlaylistDataModel> perkResponse) {

                        // Same failure handling as channels: the response message if there is one,
                        // else invalid_state.
                        if (getActivity() == null || getActivity().isFinishing()) return;

                        String message;
                        if (perkResponse != null) {
                            message = perkResponse.getMessage();
                        } else {
                            message = getActivity().getResources().getString(R.string.invalid_state);
                        }

                        Utils.handleAPIError(getActivity(), errorType, message);
                    }
                });
    }


}
