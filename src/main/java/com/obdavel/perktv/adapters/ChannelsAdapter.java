/*
 * Shows channels in a RecyclerView, one row per channel with a thumbnail and a name, and opens
 * SubChannelsActivity with the tapped channel's name and id. The list and context are static, so
 * every instance and every row holder shares whichever values the most recent constructor call
 * set. The adapter keeps the caller's list rather than a copy, and addItem and deleteItem change
 * that list and notify the RecyclerView.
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
import com.obdavel.perktv.SubChannelsActivity;
import com.obdavel.perktv.helper.Bindings;
import com.obdavel.perktv.helper.ImageLoadingManager;
import com.obdavel.perktv.models.ChannelsModel;

import java.util.ArrayList;

public class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.DataObjectHolder> {
    /**
     * Static so the static DataObjectHolder can reach the rows and the context when a row is
     * tapped.
     */
    private static ArrayList<ChannelsModel> mDataset;
    private static Context context;


    public ChannelsAdapter(Context context, ArrayList<ChannelsModel> myDataset) {
        ChannelsAdapter.context = context;
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    @NonNull
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                               int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.channels_item, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(v);

        return dataObjectHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, final int position) {
        // The thumbnail loads at 50x50 only when the channel has thumbnails and the context is an
        // Activity, because the image loader needs an Activity.
        if (mDataset.get(position).getThumbnails() != null) {
            if (context instanceof Activity)
                ImageLoadingManager.INSTANCE.loadImageWithGlide((Activity)context,mDataset.get(position).getThumbnails().getMedium(),holder.iv_channels_ic,50,50,false);
        }

        holder.tv_channels_name.setText(mDataset.get(position).getName());
        // The font is applied again on every bind, since each row shows a different name.
        Bindings.setFont(holder.tv_channels_name, "StagSansRound-Light");
    }

    /**
     * index must lie between 0 and the list size, or ArrayList throws IndexOutOfBoundsException.
     */
    public void addItem(ChannelsModel dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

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
        TextView tv_channels_name;
        ImageView iv_channels_ic;
        public DataObjectHolder(@NonNull View itemView) {
            super(itemView);
            iv_channels_ic = (ImageView) itemView.findViewById(R.id.iv_channels_ic);
            tv_channels_name = (TextView) itemView.findViewById(R.id.tv_channels_name);

            // The holder handles clicks on the whole row itself, reading its adapter position when
            // tapped.
            itemView.setOnClickListener(this);
        }



        @Override
        public void onClick(View view) {
            // A row with no position yet (the list is changing) does nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Starts the new screen from the shared static context.
            Intent intent = new Intent(context, SubChannelsActivity.class);
            intent.putExtra("NAME", mDataset.get(getAdapterPosition()).getName());
            intent.putExtra("ID", mDataset.get(getAdapterPosition()).getId());
            context.startActivity(intent);
        }
    }



}
