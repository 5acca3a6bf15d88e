package com.obdavel.perktv.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obdavel.perktv.R;
import com.obdavel.perktv.adapters.TrendingsAdapter;
import com.obdavel.perktv.models.PlaylistDataModel;
import com.obdavel.perktv.models.PlaylistModel;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.tools.WebConstants;
import com.obdavel.perktv.utils.EndlessRecyclerOnScrollListener;
import com.obdavel.perktv.utils.SampleAPIController;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;

import java.util.ArrayList;

/**
 * Two-column grid of trending videos, loaded 30 at a time as the user scrolls. The offset of each
 * request is the number of videos already loaded.
 */
public class TrendingFragment extends Fragment {

    @NonNull
    private ArrayList<PlaylistModel> trendings = new ArrayList<>();

    private RecyclerView trending_recycler_view;
    private RecyclerView.Adapter trendingAdapter;
    private ProgressBar pb_trending;

    /**
     * Set once a page comes back empty. After that, scrolling sends no more requests.
     */
    private boolean listOver = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trending, container, false);

        // Starts a recreated view from offset 0 instead of appending to videos from an earlier
        // view.
        trendings.clear();

        pb_trending = (ProgressBar) rootView.findViewById(R.id.pb_trending);

        //recyclerview
        trending_recycler_view = (RecyclerView) rootView.findViewById(R.id.trending_recycler_view);
        trending_recycler_view.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        trending_recycler_view.setLayoutManager(layoutManager);

        trending_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                if (!listOver){
                    trendingPlaylists();
                }
            }
        });

        pb_trending.setVisibility(View.VISIBLE);

        trendingPlaylists();

        return rootView;
    }

    private void trendingPlaylists() {

        if (getActivity() == null || getActivity().isFinishing()) return;

        // Offset example: after one full page of 30 the next request asks for offset 30.
        SampleAPIController.INSTANCE.getVideoPlaylist(getActivity(),
                "a7ba8d24-c0d1-4e79-af4f-9eb82c059b73",
                "30",
                String.valueOf(trendings.size()),
                new OnRequestFinishedListener<PlaylistDataModel>() {
                    @Override
                    public void onSuccess(@NonNull PlaylistDataModel playlistDataModel, @Nullable String s) {

                        pb_trending.setVisibility(View.GONE);

                        if(playlistDataModel != null){

                            try {

                                // Shared static title, also set by HomeFragment for its trending
                                // section.
                                WebConstants.tagTitle = "Trending";

                                trendings.addAll(playlistDataModel.getVideos());
                                if (playlistDataModel.getVideos().size() == 0){
                                    listOver = true;
                                }


                                // A total of at most 30 means first page, so a new adapter is
                                // built. Example: 30 videos builds it, and a second full page
                                // brings the total to 60 and only notifies. An empty second page
                                // leaves the total at 30, so the adapter is rebuilt. An empty
                                // first page builds an adapter over an empty list.
                                if (trendings.size() <= 30) {

                                    trendingAdapter = new TrendingsAdapter(getActivity(),
                                            trendings);
                                    trending_recycler_view.setAdapter(trendingAdapter);
                                }else{
                                    trendingAdapter.notifyItemInserted(trendings.size());
                                }

                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<PlaylistDataModel> perkResponse) {

                        // The spinner is hidden before the detach check, so it never stays visible
                        // after a failure.
                        pb_trending.setVisibility(View.GONE);

                        if (getActivity() == null || getActivity().isFinishing()) return;

                        String message;
                        if (perkResponse != null) {
                            message = perkResponse.getMessage();
                        } else {
                            message = getActivity().getResources().getString(R.string.invalid_state);
                        }

                        Utils.handleAPIError(getActivity(), errorType, null);
                    }
                });
    }
}
