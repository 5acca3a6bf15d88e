/*
 * Shows channel playlists as cards with a thumbnail, name and description, and turns the second
 * row into a native ad slot. onBindViewHolder fills the card from the model at the bound position.
 * For position 1 only, it also starts an ad fetch whose listener fills or hides the ad wrapper in
 * that holder. The data list and context are static and shared with the static holder class, whose
 * onClick opens the playlist screen for the tapped row. addItem and deleteItem edit the same list
 * in place and notify the RecyclerView.
 */
package com.obdavel.perktv.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.obdavel.perktv.R;
import com.obdavel.perktv.SubPlaylistActivity;
import com.obdavel.perktv.helper.Bindings;
import com.obdavel.perktv.helper.ImageLoadingManager;
import com.obdavel.perktv.models.ChannelsModel;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.DataObjectHolder> {
    /**
     * These are static so the static DataObjectHolder can read them in onClick. Each new adapter
     * overwrites both for every instance. mDataset is the caller's list itself, not a copy.
     */
    private static Context context;
    private static ArrayList<ChannelsModel> mDataset;
    /**
     * Holds the ad object from the latest bind of position 1; each such bind replaces it with a
     * new one.
     */
    @Nullable
    private static FlurryAdNative mFlurryAdNative;
    /**
     * Ad space name passed when each native ad object is created.
     */
    private final String mAdSpaceName = "ptv_android_playlist_native";
    /**
     * Asset names passed to getAsset on a fetched ad; the image lookup below checks for a null
     * result.
     */
    private static final String AD_ASSET_HEADLINE = "headline";
    private static final String AD_ASSET_SOURCE = "source";
    private static final String AD_ASSET_SEC_IMAGE = "secImage";
    private static final String AD_ASSET_SEC_HQ_IMAGE = "secHqImage";
    private static final String AD_ASSET_VIDEO_URL = "videoUrl";
    private static final String AD_ASSET_CTA = "callToAction";
    private static final String AD_ASSET_SUMMARY = "summary";
    private static final String AD_ASSET_SEC_HQ_RATING_IMAGE = "secHqRatingImg";
    private static final String AD_ASSET_SHOW_RATING = "showRating";
    private static final String AD_ASSET_SEC_HQ_BRANDING_LOGO = "secHqBrandingLogo";
    private final static String TAG = "tag";

    public PlaylistAdapter(Context context, ArrayList<ChannelsModel> myDataset) {
        PlaylistAdapter.context = context;
        mDataset = myDataset;
    }

    @Override
    @NonNull
    public PlaylistAdapter.DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlist_item, parent, false);
        return new PlaylistAdapter.DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PlaylistAdapter.DataObjectHolder holder, final int position) {
        // The thumbnail is loaded only when the model has thumbnails and the context is an
        // Activity, since the loader takes an Activity.
        if (mDataset.get(position).getThumbnails() != null) {
            if (context instanceof Activity) {
                ImageLoadingManager.INSTANCE.loadImageWithGlide((Activity) context, mDataset.get(position).getThumbnails().getMedium(), holder.iv_channels_card, true);
            }
        }
        holder.tv_playlist_name.setText(mDataset.get(position).getName());
        Bindings.setFont(holder.tv_playlist_name, "StagSansRound-Light");
        holder.tv_playlist_desc.setText(mDataset.get(position).getDesc());
        Bindings.setFont(holder.tv_playlist_desc, "StagSansRound-Book");

        // Only the second row, position 1, gets an ad. A new fetch starts each time that position
        // is bound, for example after scrolling away and back.
        if (position == 1) {
            mFlurryAdNative = new FlurryAdNative(context, mAdSpaceName);
            mFlurryAdNative.setListener(new FlurryAdNativeListener() {
                @Override
                public void onFetched(@NonNull final FlurryAdNative flurryAdNative) {
                    Log.e(TAG, "onFetched: ");
                    // The ad goes into the row only while the holder still shows position 1.
                    if (holder.getAdapterPosition() != position) return;
                    holder.rlv_playlist_ad_wrapper.setVisibility(View.VISIBLE);
                    flurryAdNative.getAsset(AD_ASSET_SOURCE).loadAssetIntoView(holder.ad_source);
                    Bindings.setFont(holder.ad_source, "StagSansRound-Book");
                    flurryAdNative.getAsset(AD_ASSET_HEADLINE).loadAssetIntoView(holder.tv_ad_headline);
                    Bindings.setFont(holder.tv_ad_headline, "StagSansRound-Light");
                    Bindings.setFont(holder.tv_playlist_flurry_spons, "StagSansRound-Book");
                    // Video content goes into adVideo only for video ads; the image below is
                    // loaded either way.
                    if (flurryAdNative.isVideoAd()) {
                        flurryAdNative.getAsset(AD_ASSET_VIDEO_URL).loadAssetIntoView(holder.adVideo);
                    }
                    // The high-quality image is preferred, and the standard image is used only
                    // when it is missing. If both are missing, the image view is left as it was.
                    if (flurryAdNative.getAsset(AD_ASSET_SEC_HQ_IMAGE) != null) {
                        flurryAdNative.getAsset(AD_ASSET_SEC_HQ_IMAGE).loadAssetIntoView(holder.iv_playlist_ad_image);
                    } else if (flurryAdNative.getAsset(AD_ASSET_SEC_IMAGE) != null) {
                        flurryAdNative.getAsset(AD_ASSET_SEC_IMAGE).loadAssetIntoView(holder.iv_playlist_ad_image);
                    }
                    // The ad image view is registered as the ad's tracking view.
                    flurryAdNative.setTrackingView(holder.iv_playlist_ad_image);
                }

                @Override
                public void onShowFullscreen(FlurryAdNative flurryAdNative) {
                    Log.e(TAG, "onShowFullscreen: ");
                }

                @Override
                public void onCloseFullscreen(FlurryAdNative flurryAdNative) {
                    Log.e(TAG, "onCloseFullscreen: ");
                }

                @Override
                public void onAppExit(FlurryAdNative flurryAdNative) {
                    Log.e(TAG, "onAppExit: ");
                }

                @Override
                public void onClicked(FlurryAdNative flurryAdNative) {
                    Log.e(TAG, "onClicked: ");
                }

                @Override
                public void onImpressionLogged(FlurryAdNative flurryAdNative) {
                    Log.e(TAG, "onImpressionLogged: ");
                }

                @Override
                public void onExpanded(FlurryAdNative flurryAdNative) {
                    Log.e(TAG, "onExpanded: ");
                }

                @Override
                public void onCollapsed(FlurryAdNative flurryAdNative) {
                    Log.e(TAG, "onCollapsed: ");
                }

                // A failed fetch hides this holder's ad wrapper, so the row shows only the
                // playlist card.
                @Override
                public void onError(FlurryAdNative flurryAdNative, @NonNull FlurryAdErrorType flurryAdErrorType, int errorCode) {
                    Log.e(TAG, "onError: " + flurryAdErrorType.toString());
                    holder.rlv_playlist_ad_wrapper.setVisibility(View.GONE);
                }
            });

            // The listener is set before fetchAd, so that onFetched or onError reaches it.
            mFlurryAdNative.fetchAd();
        } else {
            // Rows other than position 1 hide the wrapper, because a recycled holder may still be
            // showing an ad.
            holder.rlv_playlist_ad_wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * index must be between 0 and size inclusive, or ArrayList throws IndexOutOfBoundsException.
     * Inserting at 0 or 1 moves a different playlist into position 1, the ad row, when that row is
     * next bound.
     */
    public void addItem(ChannelsModel dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * index must be between 0 and size-1. The notify call keeps the RecyclerView's positions in
     * step with the list.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Looks up one row's views once at creation and handles taps anywhere on the row.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView iv_channels_card;
        TextView tv_playlist_name;
        TextView tv_playlist_desc;

        ImageView iv_playlist_ad_image;
        TextView tv_ad_headline;
        TextView ad_source;
        TextView tv_playlist_flurry_spons;
        RelativeLayout rlv_playlist_ad_wrapper;
        ViewGroup adVideo;

        public DataObjectHolder(@NonNull View itemView) {
            super(itemView);
            iv_channels_card = itemView.findViewById(R.id.iv_playlist_item);
            iv_playlist_ad_image = itemView.findViewById(R.id.iv_playlist_ad_image);
            tv_playlist_name = itemView.findViewById(R.id.tv_playlist_name);
            tv_playlist_desc = itemView.findViewById(R.id.tv_playlist_desc);
            tv_ad_headline = itemView.findViewById(R.id.tv_ad_headline);
            ad_source = itemView.findViewById(R.id.ad_source);
            tv_playlist_flurry_spons = itemView.findViewById(R.id.tv_playlist_flurry_spons);
            rlv_playlist_ad_wrapper = itemView.findViewById(R.id.rlv_playlist_ad_wrapper);
            adVideo = itemView.findViewById(R.id.ad_video);
            itemView.setOnClickListener(this);
        }

        /**
         * Opens SubPlaylistActivity with the tapped row's "NAME" and "ID" extras. The position
         * comes from getAdapterPosition, which takes pending inserts and removals into account; a
         * tap on a row that has no position yet does nothing.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Intent intent = new Intent(context, SubPlaylistActivity.class);
            intent.putExtra("NAME", mDataset.get(getAdapterPosition()).getName());
            intent.putExtra("ID", mDataset.get(getAdapterPosition()).getId());
            context.startActivity(intent);
        }
    }

}
