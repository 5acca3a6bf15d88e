/*
 * Shows the main playlists as a vertical list that loads ten at a time as the user scrolls.
 * onCreateView resets the collected items and requests the first page. The scroll listener
 * requests each later page, using the current list size as the offset. Each response is appended
 * to playslits, the list the adapter shows. Paging stops once a page comes back empty, which sets
 * listOver.
 */
package com.obdavel.perktv.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obdavel.perktv.R;
import com.obdavel.perktv.adapters.PlaylistAdapter;
import com.obdavel.perktv.models.ChannelsModel;
import com.obdavel.perktv.models.PlaylistMainDataModel;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.utils.EndlessRecyclerOnScrollListener;
import com.obdavel.perktv.utils.SampleAPIController;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;

import java.util.ArrayList;

public class PlaylistFragment extends Fragment {

    /**
     * Every playlist loaded so far, in the order received. The adapter shows this same list, and
     * its size is the offset of the next request.
     */
    @NonNull
    private ArrayList<ChannelsModel> playslits = new ArrayList<>();

    private RecyclerView playlist_recycler_view;
    private RecyclerView.Adapter playlistAdapter;
    private ProgressBar pb_playlist;

    /**
     * Becomes true after an empty page, after which onLoadMore requests nothing until onCreateView
     * resets it.
     */
    private boolean listOver = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playlist, container, false);

        pb_playlist = (ProgressBar) rootView.findViewById(R.id.pb_playlist);

        //recyclerview
        playlist_recycler_view = (RecyclerView) rootView.findViewById(R.id.playlist_recycler_view);
        playlist_recycler_view.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        playlist_recycler_view.setLayoutManager(layoutManager);

        // EndlessRecyclerOnScrollListener calls onLoadMore while the list scrolls, and the next
        // page is requested only while listOver is false.
        playlist_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                if (!listOver){
                    playlist();
                }
            }
        });

        // Starts a recreated view from offset 0 instead of appending to items from an earlier
        // view, with paging on again.
        playslits.clear();
        listOver = false;
        pb_playlist.setVisibility(View.VISIBLE);

        playlist();

        return rootView;
    }

    /**
     * Requests page size "10" at offset playslits.size(), so after two full pages the offset is
     * "20". It returns at once when there is no live activity.
     */
    private void playlist() {

        if (getActivity() == null || getActivity().isFinishing()) return;

        SampleAPIController.INSTANCE.getMainPlaylist(getActivity(),
                "10",
                String.valueOf(playslits.size()),
                new OnRequestFinishedListener<PlaylistMainDataModel>() {
                    @Override
                    public void onSuccess(@NonNull PlaylistMainDataModel playlistMainDataModel, @Nullable String s) {

                        // The spinner is hidden on every response, before the result is checked.
                        pb_playlist.setVisibility(View.GONE);

                        if(playlistMainDataModel != null){

                            try {

                                // Items are appended before the adapter is told. That way the
                                // start index below, size minus added, points at the first new
                                // row.
                                playslits.addAll(playlistMainDataModel.getPlaylists());
                                if (playlistMainDataModel.getPlaylists().size() == 0){
                                    listOver = true;
                                }


                                // The first page (the whole list) gets a new adapter. A later
                                // page only notifies its rows: the next full page adds rows 10
                                // to 19, and an empty page adds none.
                                int added = playlistMainDataModel.getPlaylists().size();
                                if (playslits.size() == added) {

                                    playlistAdapter = new PlaylistAdapter(getActivity(),
                                            playslits);
                                    playlist_recycler_view.setAdapter(playlistAdapter);
                                }else{
                                    playlistAdapter.notifyItemRangeInserted(playslits.size() - added, added);
                                }

                            }catch (Exception ex){
                                // Errors while adding or showing rows are only printed, and the
                                // rows already shown stay in place.
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<PlaylistMainDataModel> perkResponse) {

                        // The spinner is hidden before the activity check, so it stops even when
                        // no error can be shown.
                        pb_playlist.setVisibility(View.GONE);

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
