/*
 * Shows, in a vertical list, the playlists under one tag, whose ID and NAME arrive as intent
 * extras, and loads them in pages of 15. onCreate sets up the toolbar, the list and an
 * endless-scroll listener, then asks for the first page. Each later page is requested from
 * onLoadMore through the same subPlaylists method, until an empty page sets listOver. Rows build
 * up in splaylist, which the adapter shares, so a success callback either creates the adapter or
 * announces the inserted range. A receiver registered in onCreate and removed in onDestroy closes
 * the screen when the unauthorized broadcast arrives.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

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

/**
 * Activity where playlists associated with current channel are displayed
 */
public class SubChannelsActivity extends AppCompatActivity
{
    private RecyclerView sc_recycler_view;
    private RecyclerView.Adapter scAdapter;
    @NonNull
    private ArrayList<ChannelsModel> splaylist = new ArrayList<>();
    private ProgressBar pb_sc;
    /**
     * Becomes true once a page comes back empty; from then on, reaching the end of the list sends
     * no more requests.
     */
    private boolean listOver = false;
    @Nullable
    private String id = "";
    private UnauthorizedReceiver unauthReceiver;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_sub_channels);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent intent = getIntent();
        // Both values are read from the extras Bundle, so the starting intent must carry extras;
        // without them getExtras() returns null and this line throws.
        String tag_name = intent.getExtras().getString("NAME");
        id = intent.getExtras().getString("ID");
        // Setting the Tag name
        TextView toolbarTitle = findViewById(R.id.tv_sc_toolbar);
        toolbarTitle.setText(tag_name);

        // Bind the progress bar
        pb_sc = findViewById(R.id.pb_subchannels);
        sc_recycler_view = findViewById(R.id.subchannels_recycler_view);
        sc_recycler_view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        sc_recycler_view.setLayoutManager(layoutManager);
        sc_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager)
        {
            @Override
            public void onLoadMore ()
            {
                if (!listOver)
                {
                    // Uses the same tag ID as the first load; only the offset changes, because it
                    // is taken from the current list size.
                    subPlaylists(id);
                }
            }
        });
        splaylist.clear();
        // The progress bar is shown only before the first load; either callback of subPlaylists
        // hides it, and nothing shows it again for later pages.
        pb_sc.setVisibility(View.VISIBLE);

        unauthReceiver = new UnauthorizedReceiver();
        // Any broadcast with this action closes the screen; the matching unregister is in
        // onDestroy.
        registerReceiver(unauthReceiver, new IntentFilter("PTV.ACTION_UNAUTHORIZED"));

        subPlaylists(id);
    }

    // Get all playlists below the current tag

    private void subPlaylists (@NonNull String tagId)
    {
        // Passes "15" and the number of rows already loaded, so the first call sends "0" and,
        // after two pages of 15, the third call sends "30".
        SampleAPIController.INSTANCE.getSubChannelsPlaylist(this, tagId, "15", String.valueOf(splaylist.size())
                ,
                new OnRequestFinishedListener<PlaylistMainDataModel>()
                {
                    @Override
                    public void onSuccess (@NonNull PlaylistMainDataModel responseObject, @Nullable String message)
                    {
                        pb_sc.setVisibility(View.GONE);
                        if (responseObject != null)
                        {
                            try
                            {
                                splaylist.addAll(responseObject.getPlaylists());
                                // An empty page is taken as the end of the list and stops further
                                // paging.
                                if (responseObject.getPlaylists().size() == 0)
                                {
                                    listOver = true;
                                }
                                // The first page (the whole list) gets a new adapter; a later
                                // page is announced as the rows it added to the same list.
                                int added = responseObject.getPlaylists().size();
                                // Example: a first page of 15 leaves size 15 equal to added 15, so
                                // a new adapter is set; a second page of 15 gives size 30, so
                                // positions 15 to 29 are announced. An empty first page also takes
                                // the first branch, with an empty adapter.
                                if (splaylist.size() == added)
                                {
                                    scAdapter = new PlaylistAdapter(SubChannelsActivity.this, splaylist);
                                    sc_recycler_view.setAdapter(scAdapter);
                                } else
                                {
                                    scAdapter.notifyItemRangeInserted(splaylist.size() - added, added);
                                }
                            } catch (Exception e)
                            {
                                // An exception while adding rows is printed and dropped, and the
                                // rows already added to splaylist stay in it.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure (@NonNull ErrorType errorType, @Nullable PerkResponse<PlaylistMainDataModel> perkServerErrorResponse)
                    {
                        pb_sc.setVisibility(View.GONE);
                        String msg;
                        // Uses the server's message when an error response came back; otherwise
                        // falls back to the invalid_state string.
                        if (perkServerErrorResponse != null)
                            msg = perkServerErrorResponse.getMessage();
                        else msg = getResources().getString(R.string.invalid_state);
                        Utils.handleAPIError(SubChannelsActivity.this, errorType, msg);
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
                // The toolbar's up arrow closes this screen; other items go to the superclass.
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
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the exception is caught and printed instead of ending onDestroy with
            // a crash.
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
            // The filter in onCreate admits only this action, so the check repeats the filter
            // before the activity is finished.
            if (intent.getAction().equals("PTV.ACTION_UNAUTHORIZED"))
            {
                finish();
            }
        }
    }
}
