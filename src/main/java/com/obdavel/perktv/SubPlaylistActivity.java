/*
 * Shows the videos of one playlist in a two-column grid, 15 at a time, for the playlist whose ID
 * and NAME arrive as intent extras. onCreate builds the toolbar and grid, attaches an
 * endless-scroll listener and loads the first page. Later pages come from onLoadMore through the
 * same subPlaylists method, which stops once an empty page sets listOver. Each success appends to
 * splaylist, which the adapter shares, and then creates the adapter or reports the inserted range.
 * A receiver registered in onCreate and removed in onDestroy finishes the screen on the
 * unauthorized broadcast.
 */
package com.obdavel.perktv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdavel.perktv.adapters.SubPlaylistAdapter;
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
 * Activity where videos associated with the selected playlist are displayed
 */
public class SubPlaylistActivity extends AppCompatActivity
{
    private RecyclerView sp_recycler_view;
    private RecyclerView.Adapter spAdapter;
    @NonNull
    private ArrayList<PlaylistModel> splaylist = new ArrayList<>();
    private ProgressBar pb_sp;
    /**
     * Becomes true on the first empty page; after that, scrolling to the end triggers no more
     * requests.
     */
    private boolean listOver = false;
    @Nullable
    private String name = "";
    @Nullable
    private String id = "";
    private UnauthorizedReceiver unauthReceiver;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_playlist);
        // The layout is set twice; the data-binding call runs last, so its views are the ones
        // findViewById finds below.
        DataBindingUtil.setContentView(this, R.layout.activity_sub_playlist);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        name = intent.getExtras().getString("NAME");
        // The extras Bundle must be present; getExtras() returns null without it, and this line
        // would throw.
        id = intent.getExtras().getString("ID");

        // Setting the Tag name
        TextView toolbarTitle = findViewById(R.id.tv_sp_toolbar);
        toolbarTitle.setText(name);

        // Bind the progress bar and Tag list
        pb_sp = findViewById(R.id.pb_subplaylist);
        sp_recycler_view = findViewById(R.id.subplaylist_recycler_view);
        sp_recycler_view.setHasFixedSize(true);
        // Two columns; the endless-scroll listener receives this manager to track how far the grid
        // has scrolled.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        sp_recycler_view.setLayoutManager(layoutManager);
        sp_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager)
        {
            @Override
            public void onLoadMore ()
            {
                if (!listOver)
                {
                    subPlaylists(id);
                }
            }
        });
        splaylist.clear();
        // Visible only for the first load; both callbacks hide it, and later pages never show it
        // again.
        pb_sp.setVisibility(View.VISIBLE);

        unauthReceiver = new UnauthorizedReceiver();
        registerReceiver(unauthReceiver, new IntentFilter("PTV.ACTION_UNAUTHORIZED"));

        // Get SubPlaylists from server
        subPlaylists(id);
    }

    // Get all videos associated with the clicked playlist

    private void subPlaylists (@NonNull String playlistId)
    {
        // Sends "15" and the current row count, for example "0" on the first call and "15" after
        // one full page.
        SampleAPIController.INSTANCE.getVideoPlaylist(this, playlistId, "15", String.valueOf(splaylist.size()), new OnRequestFinishedListener<PlaylistDataModel>()
        {
            @Override
            public void onSuccess (@NonNull PlaylistDataModel responseObject, @Nullable String message)
            {
                pb_sp.setVisibility(View.GONE);
                if (responseObject != null)
                {
                    try
                    {
                        // The playlist name is copied into a shared static field on every
                        // successful response, including empty pages.
                        WebConstants.tagTitle = name;
                        splaylist.addAll(responseObject.getVideos());
                        // An empty video page marks the end of the playlist.
                        if (responseObject.getVideos().size() == 0)
                        {
                            listOver = true;
                        }
                        // The first page (the whole list) gets a new adapter; a later page is
                        // announced as the rows it added to the same list.
                        int added = responseObject.getVideos().size();
                        // Example: a first page of 15 gives size 15 equal to added 15, so a new
                        // adapter is set; a second page of 9 gives size 24, so positions 15 to 23
                        // are announced.
                        if (splaylist.size() == added)
                        {
                            spAdapter = new SubPlaylistAdapter(SubPlaylistActivity.this, splaylist);
                            sp_recycler_view.setAdapter(spAdapter);
                        } else
                        {
                            spAdapter.notifyItemRangeInserted(splaylist.size() - added, added);
                        }
                    } catch (Exception e)
                    {
                        // A failure while adding rows is printed and dropped; rows already added
                        // stay in the list.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure (@NonNull ErrorType errorType, @Nullable PerkResponse<PlaylistDataModel> perkServerErrorResponse)
            {
                pb_sp.setVisibility(View.GONE);
                String msg;
                // Prefers the message in the server's error response and otherwise uses the
                // invalid_state string.
                if (perkServerErrorResponse != null)
                    msg = perkServerErrorResponse.getMessage();
                else msg = getResources().getString(R.string.invalid_state);
                Utils.handleAPIError(SubPlaylistActivity.this, errorType, msg);
            }
        });
    }

    // Activate home button

    @Override
    public boolean onOptionsItemSelected (@NonNull MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The up arrow finishes this screen; other menu items go to the superclass.
                finish();
                return false;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy ()
    {
        super.onDestroy();
        try
        {
            // Throws IllegalArgumentException if the receiver is not registered; it is caught so
            // that onDestroy completes.
            unregisterReceiver(unauthReceiver);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private class UnauthorizedReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive (Context context, @NonNull Intent intent)
        {
            // Repeats the filter's single action before finishing the activity.
            if (intent.getAction().equals("PTV.ACTION_UNAUTHORIZED"))
            {
                finish();
            }
        }
    }

}
