/*
 * Shows the videos of one playlist as thumbnail-and-title rows and starts the video player when a
 * row is tapped. The list and context are static and shared with the static holder. On a tap, the
 * whole list is handed to the application object before the player starts with the tapped index.
 * addItem and deleteItem edit that same list in place and notify the RecyclerView.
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

import com.facebook.FacebookSdk;
import com.obdavel.perktv.PerkTVApplication;
import com.obdavel.perktv.R;
import com.obdavel.perktv.VideoPlayerActivity;
import com.obdavel.perktv.helper.Bindings;
import com.obdavel.perktv.helper.ImageLoadingManager;
import com.obdavel.perktv.models.PlaylistModel;

import java.util.ArrayList;

public class SubPlaylistAdapter extends RecyclerView.Adapter<SubPlaylistAdapter.DataObjectHolder> {
    /**
     * These are static so the static DataObjectHolder can reach them. Each new adapter overwrites
     * them for all instances, and mDataset is the caller's list, not a copy.
     */
    private static Context context;
    private static ArrayList<PlaylistModel> mDataset;
    private static PerkTVApplication application;

    public SubPlaylistAdapter(Context context, ArrayList<PlaylistModel> myDataset) {
        SubPlaylistAdapter.context = context;
        SubPlaylistAdapter.mDataset = myDataset;
        // The cast needs the SDK's application context to be a PerkTVApplication; otherwise it
        // throws ClassCastException.
        application = (PerkTVApplication) FacebookSdk.getApplicationContext();
    }

    @Override
    @NonNull
    public SubPlaylistAdapter.DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sub_playlist_item, parent, false);
        return new SubPlaylistAdapter.DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SubPlaylistAdapter.DataObjectHolder holder, final int position) {
        // The thumbnail is loaded at the fixed size 195 by 108, and only when thumbnails exist and
        // the context is an Activity.
        if (mDataset.get(position).getThumbnails() != null) {
            if (context instanceof Activity) {
                ImageLoadingManager.INSTANCE.loadImageWithGlide((Activity) context, mDataset.get(position).getThumbnails().getMedium(), holder.iv_sp_item, 195, 108, true);
            }
        }
        holder.tv_sp_item_name.setText(mDataset.get(position).getTitle());
        Bindings.setFont(holder.tv_sp_item_name, "StagSansRound-Light");
    }

    /**
     * index must be between 0 and size inclusive, or ArrayList throws IndexOutOfBoundsException.
     * The notify call keeps the RecyclerView's positions in step.
     */
    public void addItem(PlaylistModel dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * index must be between 0 and size-1. Removing an item also changes the list the player
     * receives on the next tap.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView iv_sp_item;
        TextView tv_sp_item_name;

        public DataObjectHolder(@NonNull View itemView) {
            super(itemView);

            iv_sp_item = itemView.findViewById(R.id.iv_sp_item);
            tv_sp_item_name = itemView.findViewById(R.id.tv_sp_item_name);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The player receives the list and the "index" extra together, so the index must match
            // positions in that same list; a row with no position yet does nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            application.setCommonPlayList(mDataset);
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("index", getAdapterPosition());
            context.startActivity(intent);
        }
    }
}
