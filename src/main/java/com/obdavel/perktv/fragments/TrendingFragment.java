/*
 * Shows trending videos in a two-column grid, loaded thirty at a time as the user scrolls.
 * onCreateView resets the collected videos and asks for the first page. The scroll listener asks
 * for each later page at an offset equal to the number of videos already held. Each response is
 * appended to trendings, which the adapter shows, and an empty page sets listOver so no further
 * pages are requested.
 */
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

public class TrendingFragment extends Fragment {

    @NonNull
    private ArrayList<PlaylistModel> trendings = new ArrayList<>();

    private RecyclerView trending_recycler_view;
    private RecyclerView.Adapter trendingAdapter;
    private ProgressBar pb_trending;

    /**
     * Set by an empty page, and blocks onLoadMore until the view is created again.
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
        // view, with paging on again.
        trendings.clear();
        listOver = false;

        pb_trending = (ProgressBar) rootView.findViewById(R.id.pb_trending);

        //recyclerview
        trending_recycler_view = (RecyclerView) rootView.findViewById(R.id.trending_recycler_view);
        trending_recycler_view.setHasFixedSize(true);
        // Places two videos in each grid row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        trending_recycler_view.setLayoutManager(layoutManager);

        // EndlessRecyclerOnScrollListener calls onLoadMore while scrolling, and the next page is
        // fetched only while listOver is false.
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

    /**
     * Requests page size "30" at offset trendings.size(), with the same identifier HomeFragment
     * uses for its trending row. After one full page the offset is "30". It does nothing when
     * there is no live activity.
     */
    private void trendingPlaylists() {

        if (getActivity() == null || getActivity().isFinishing()) return;

        SampleAPIController.INSTANCE.getVideoPlaylist(getActivity(),
                "a7ba8d24-c0d1-4e79-af4f-9eb82c059b73",
                "30",
                String.valueOf(trendings.size()),
                new OnRequestFinishedListener<PlaylistDataModel>() {
                    @Override
                    public void onSuccess(@NonNull PlaylistDataModel playlistDataModel, @Nullable String s) {

                        // The spinner is hidden on every response, before the result is checked.
                        pb_trending.setVisibility(View.GONE);

                        if(playlistDataModel != null){

                            try {

                                // Every successful page sets the static WebConstants.tagTitle to
                                // "Trending" before the list changes.
                                WebConstants.tagTitle = "Trending";

                                // Videos are appended before notifying the adapter, so the start
                                // index trendings.size() minus added lands on the first new video.
                                trendings.addAll(playlistDataModel.getVideos());
                                if (playlistDataModel.getVideos().size() == 0){
                                    listOver = true;
                                }


                                // The first page (the whole list) gets a new adapter, also when
                                // it is empty. A later page only notifies its rows: a second full
                                // page adds rows 30 to 59, and an empty page adds none.
                                int added = playlistDataModel.getVideos().size();
                                if (trendings.size() == added) {

                                    trendingAdapter = new TrendingsAdapter(getActivity(),
                                            trendings);
                                    trending_recycler_view.setAdapter(trendingAdapter);
                                }else{
                                    trendingAdapter.notifyItemRangeInserted(trendings.size() - added, added);
                                }

                            }catch (Exception ex){
                                // Errors while adding or showing videos are only printed, and the
                                // videos already shown stay in place.
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<PlaylistDataModel> perkResponse) {

                        // The spinner is hidden before the activity check. The error message is
                        // the response's own, or the invalid_state string when there is no
                        // response.
                        pb_trending.setVisibility(View.GONE);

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
