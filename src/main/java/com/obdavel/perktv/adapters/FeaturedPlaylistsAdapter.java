/*
 * Shows featured playlists in a RecyclerView, each row with a thumbnail, a name, a description and
 * a styled watch label, and opens SubPlaylistActivity with the tapped playlist's name and id. The
 * list and context are static fields, so all instances and row holders share whatever the latest
 * constructor call stored. The caller's list is held directly, and addItem and deleteItem edit it
 * and notify the RecyclerView of the inserted or removed position.
 */
package com.obdavel.perktv.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavel.perktv.R;
import com.obdavel.perktv.SubPlaylistActivity;
import com.obdavel.perktv.helper.Bindings;
import com.obdavel.perktv.helper.ImageLoadingManager;
import com.obdavel.perktv.models.ChannelsPlaylistModel;

import java.util.ArrayList;

public class FeaturedPlaylistsAdapter extends RecyclerView.Adapter<FeaturedPlaylistsAdapter.DataObjectHolder> {
    /**
     * Static so the static DataObjectHolder can look up the tapped playlist and start the next
     * screen.
     */
    private static ArrayList<ChannelsPlaylistModel> mDataset;
    private static Context context;


    public FeaturedPlaylistsAdapter(Context context, ArrayList<ChannelsPlaylistModel> myDataset) {
        FeaturedPlaylistsAdapter.context = context;
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    @NonNull
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                               int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.featured_playlist_item, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(v);

        return dataObjectHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, final int position) {
        // The thumbnail loads at 152x95 only when thumbnails exist and the context is an Activity,
        // because the image loader needs an Activity.
        if (mDataset.get(position).getThumbnails() != null) {
            if (context instanceof Activity)
                ImageLoadingManager.INSTANCE.loadImageWithGlide((Activity)context,mDataset.get(position).getThumbnails().getMedium(),holder.iv_featured_playlist,152,95,false);
        }

        holder.tv_featured_playlist_name.setText(mDataset.get(position).getName());
        Bindings.setFont(holder.tv_featured_playlist_name, "StagSansRound-Light");
        holder.tv_featured_playlist_desc.setText(mDataset.get(position).getDesc());
        Bindings.setFont(holder.tv_featured_playlist_desc, "StagSansRound-Book");
        // The watch label only gets its font here; its text stays as the layout defines it.
        Bindings.setFont(holder.tv_featured_pl_watch, "StagSansRound-Book");
    }

    /**
     * index must be between 0 and the list size, or ArrayList throws IndexOutOfBoundsException.
     */
    public void addItem(ChannelsPlaylistModel dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Removing shifts later items down by one, and notifyItemRemoved lets the RecyclerView animate
     * that shift.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        TextView tv_featured_playlist_name,tv_featured_playlist_desc,tv_featured_pl_watch;
        ImageView iv_featured_playlist;

        public DataObjectHolder(@NonNull View itemView) {
            super(itemView);
            iv_featured_playlist = (ImageView) itemView.findViewById(R.id.iv_featured_playlist);
            tv_featured_playlist_name = (TextView) itemView.findViewById(R.id.tv_featured_playlist_name);
            tv_featured_playlist_desc = (TextView) itemView.findViewById(R.id.tv_featured_playlist_desc);
            tv_featured_pl_watch = (TextView) itemView.findViewById(R.id.tv_featured_pl_watch);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The row's current adapter position selects the playlist whose name and id travel as
            // the "NAME" and "ID" extras.
            Intent intent = new Intent(context, SubPlaylistActivity.class);
            intent.putExtra("NAME", mDataset.get(getAdapterPosition()).getName());
            intent.putExtra("ID", mDataset.get(getAdapterPosition()).getId());
            context.startActivity(intent);
        }
    }
}
