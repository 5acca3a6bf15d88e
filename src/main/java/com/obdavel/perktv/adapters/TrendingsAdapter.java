/*
 * Shows a list of playlists as rows with a thumbnail, a title and, when present, a viewer count.
 * onBindViewHolder fills each recycled row and clears any text or image a row could carry over
 * from its previous use. Tapping a row passes the whole list to the application as the common
 * playlist and starts VideoPlayerActivity at the tapped index. The list, context and application
 * are static, so the latest constructor call sets them for every instance and holder.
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

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.obdavel.perktv.PerkTVApplication;
import com.obdavel.perktv.R;
import com.obdavel.perktv.VideoPlayerActivity;
import com.obdavel.perktv.helper.Bindings;
import com.obdavel.perktv.helper.ImageLoadingManager;
import com.obdavel.perktv.models.PlaylistModel;

import java.util.ArrayList;

public class TrendingsAdapter extends RecyclerView.Adapter<TrendingsAdapter.DataObjectHolder> {

    /**
     * Static so the static DataObjectHolder can reach them from onClick; any new adapter
     * overwrites them for all.
     */
    private static ArrayList<PlaylistModel> mDataset;
    private static Context context;
    private static PerkTVApplication application;


    /**
     * The list is kept by reference, so addItem and deleteItem change the caller's list. The cast
     * fails with ClassCastException unless the SDK's application context is a PerkTVApplication.
     */
    public TrendingsAdapter(Context context, ArrayList<PlaylistModel> Dataset) {
        TrendingsAdapter.context = context;
        mDataset = Dataset;
        application = (PerkTVApplication) FacebookSdk.getApplicationContext();
    }


    @Override
    @NonNull
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The RecyclerView attaches the row itself, hence attachToRoot false.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trending_item, parent, false);

        return new DataObjectHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, final int position) {

        // The image is loaded only when thumbnails exist and the context is an Activity. Without
        // thumbnails a recycled row's earlier image is cleared.
        if (mDataset.get(position).getThumbnails() != null) {
            if (context instanceof Activity)

                 ImageLoadingManager.INSTANCE.loadImageWithGlide(
                        (Activity) context,
                        mDataset.get(position).getThumbnails().getMedium(),
                        holder.iv_trending_item,
                        195,
                        108,
                        true);
        } else {
            Glide.with(holder.iv_trending_item).clear(holder.iv_trending_item);
        }

        holder.tv_trending_item_name.setText(mDataset.get(position).getTitle());
        Bindings.setFont(holder.tv_trending_item_name, "StagSansRound-Light");

        // When views is null the text is emptied, so a recycled row shows no earlier count. The
        // font is still applied below.
        if (mDataset.get(position).getViews() != null) {
            // A count of 42 shows as "42 People Watching".
            holder.tv_viewers_trending.setText(mDataset.get(position).getViews().getCount() + " People Watching");
        } else {
            holder.tv_viewers_trending.setText("");
        }

        Bindings.setFont(holder.tv_viewers_trending, "StagSansRound-Medium");


    }


    /**
     * Valid indexes run from 0 to size; anything else makes ArrayList.add throw.
     */
    public void addItem(PlaylistModel item, int index) {
        mDataset.add(index, item);
        notifyItemInserted(index);
    }

    /**
     * Valid indexes run from 0 to size-1; later rows move up one place.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        // Tracks the shared static list, so it reflects changes made through any instance.
        return mDataset.size();
    }


    /**
     * Finds the three row views once and listens for taps on the whole row.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
                                            implements View.OnClickListener{

        ImageView iv_trending_item;
        TextView tv_trending_item_name, tv_viewers_trending;

        public DataObjectHolder(@NonNull View itemView) {
            super(itemView);

            iv_trending_item = (ImageView) itemView.findViewById(R.id.iv_trending_item);
            tv_trending_item_name = (TextView) itemView.findViewById(R.id.tv_trending_item_name);
            tv_viewers_trending = (TextView) itemView.findViewById(R.id.tv_viewers_trending);

            itemView.setOnClickListener(this);



        }


        @Override
        public void onClick(View v) {

            // A row with no position yet (the list is changing) does nothing. The whole list is
            // handed over as the playlist, with the tapped position as "index".
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The list itself, not a copy, becomes the player's playlist.
            application.setCommonPlayList(mDataset);

            Intent i = new Intent(context, VideoPlayerActivity.class);
            i.putExtra("index", getAdapterPosition());
            context.startActivity(i);
        }

    }

}
