/*
 * Shows a list of playlists as rows with a thumbnail, title and description, and turns the row at
 * position 2 into a carrier for a Flurry native ad as well. onBindViewHolder fills each row; only
 * at position 2 does it create a new FlurryAdNative and fetch it, and the listener then either
 * fills and shows the ad section or hides it. Every other position hides that section. Tapping a
 * row passes the whole list to the application as the common playlist and opens
 * VideoPlayerActivity at the tapped index. The list, context, application and ad are static, so
 * the most recently constructed adapter's values are what every holder reads.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.obdavel.perktv.PerkTVApplication;
import com.obdavel.perktv.R;
import com.obdavel.perktv.VideoPlayerActivity;
import com.obdavel.perktv.helper.Bindings;
import com.obdavel.perktv.helper.ImageLoadingManager;
import com.obdavel.perktv.models.PlaylistModel;

import java.util.ArrayList;

public class TrendingHomeAdpater extends RecyclerView.Adapter<TrendingHomeAdpater.DataObjectHolder> {

    private static final String TAG = "tag";

    /**
     * Static so the static DataObjectHolder can read them in onClick; each constructor call
     * overwrites them for every instance and every existing holder.
     */
    private static ArrayList<PlaylistModel> mDataset;
    private static Context context;
    private static PerkTVApplication application;

    /**
     * Null until position 2 is first bound, then replaced by a fresh ad object on each bind of
     * that position.
     */
    @Nullable
    private static FlurryAdNative mFlurryAdNative;

    /**
     * Keys passed to getAsset to pick one asset out of a fetched native ad.
     */
    private static final String AD_ASSET_VIDEO_URL = "videoUrl";
    private static final String AD_ASSET_SEC_HQ_IMAGE = "secHqImage";
    private static final String AD_ASSET_SEC_IMAGE = "secImage";
    private static final String AD_ASSET_CTA = "callToAction";
    private static final String AD_ASSET_HEADLINE = "headline";
    private static final String AD_ASSET_SOURCE = "source";
    private static final String AD_ASSET_SEC_HQ_RATING_IMAGE = "secHqRatingImg";
    private static final String AD_ASSET_SEC_HQ_BRANDING_LOGO = "secHqBrandingLogo";
    private static final String AD_ASSET_SUMMARY = "summary";
    private static final String AD_ASSET_SHOW_RATING = "showRating";
    private final String mAdSpaceName = "ptv_android_native_trending";

    /**
     * The list is stored by reference, so addItem and deleteItem change the caller's list too. The
     * cast requires the SDK's application context to be a PerkTVApplication, or it throws
     * ClassCastException.
     */
    public TrendingHomeAdpater(Context context, ArrayList<PlaylistModel> Dataset) {
        TrendingHomeAdpater.context = context;
        mDataset = Dataset;
        application = (PerkTVApplication) FacebookSdk.getApplicationContext();
    }


    @Override
    @NonNull
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trendings_home_item, parent, false);

        return new DataObjectHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, final int position) {


        // With a non-Activity context the image view is left as it is. Without thumbnails a
        // recycled holder's earlier image is cleared.
        if (mDataset.get(position).getThumbnails() != null) {
            if (context instanceof Activity)

                ImageLoadingManager.INSTANCE.loadImageWithGlide(
                        (Activity) context,
                        mDataset.get(position).getThumbnails().getMedium(),
                        holder.iv_trendings_playlist,
                        85,
                        50,
                        false);
        } else {
            Glide.with(holder.iv_trendings_playlist).clear(holder.iv_trendings_playlist);
        }

        // Title and description are set on every bind, so a recycled holder never keeps the
        // previous row's text.
        holder.tv_trending_playlist_name.setText(mDataset.get(position).getTitle());
        Bindings.setFont(holder.tv_trending_playlist_name, "StagSansRound-Light");

        holder.tv_trending_playlist_desc.setText(mDataset.get(position).getDesc());
        Bindings.setFont(holder.tv_trending_playlist_desc, "StagSansRound-Book");

        // Only the third row carries the ad. Each time it is bound, for example when it scrolls
        // back into view, a new ad is created and fetched. The listener keeps this holder and
        // position, which is why onFetched compares them before touching the views.
        if(position == 2) {
            mFlurryAdNative = new FlurryAdNative(context, mAdSpaceName);
            mFlurryAdNative.setListener(new FlurryAdNativeListener() {
                @Override
                public void onFetched(@NonNull FlurryAdNative adNative) {
                    Log.e(TAG, "onFetched: ");
                    // The ad goes into the row only while the holder still shows position 2.
                    if (holder.getAdapterPosition() != position) return;

                    // The ad section stays at whatever visibility the holder had until a fetch
                    // succeeds; a holder last bound to another row arrives with it GONE.
                    holder.lnr_trendings_ad_wrapper.setVisibility(View.VISIBLE);
                    holder.lnr_trendings_ad_divider.setVisibility(View.VISIBLE);

                    adNative.getAsset(AD_ASSET_SOURCE).loadAssetIntoView(holder.ad_source);
                    Bindings.setFont(holder.ad_source, "StagSansRound-Book");
                    adNative.getAsset(AD_ASSET_HEADLINE).loadAssetIntoView(holder.tv_ad_headline);
                    Bindings.setFont(holder.tv_ad_headline, "StagSansRound-Light");
                    Bindings.setFont(holder.tv_playlist_flurry_spons, "StagSansRound-Book");

                    // The video asset is loaded into adVideo only for video ads; otherwise that
                    // view group is left as it was.
                    if (adNative.isVideoAd()) {
                        adNative.getAsset(AD_ASSET_VIDEO_URL).loadAssetIntoView(holder.adVideo);

                    }


                    // The high-quality image is preferred and the plain one is the fallback. If
                    // neither exists, the image view keeps its previous content.
                    if (adNative.getAsset(AD_ASSET_SEC_HQ_IMAGE) != null) {
                        adNative.getAsset(AD_ASSET_SEC_HQ_IMAGE).loadAssetIntoView(holder.iv_trendings_ad_image);
                    } else if (adNative.getAsset(AD_ASSET_SEC_IMAGE) != null) {
                        adNative.getAsset(AD_ASSET_SEC_IMAGE).loadAssetIntoView(holder.iv_trendings_ad_image);
                    }

                    // Registered after the assets are loaded, so the whole ad wrapper is the view
                    // the ad reports on.
                    adNative.setTrackingView(holder.lnr_trendings_ad_wrapper);
                }

                @Override
                public void onShowFullscreen(FlurryAdNative adNative) {
                    Log.e(TAG, "onShowFullscreen: ");
                }

                @Override
                public void onCloseFullscreen(FlurryAdNative adNative) {
                    Log.e(TAG, "onCloseFullscreen: ");
                }

                @Override
                public void onAppExit(FlurryAdNative adNative) {
                    Log.e(TAG, "onAppExit: ");
                }

                @Override
                public void onClicked(FlurryAdNative adNative) {
                    Log.e(TAG, "onClicked: ");
                }

                @Override
                public void onImpressionLogged(FlurryAdNative adNative) {
                    Log.e(TAG, "onImpressionLogged: ");
                }

                @Override
                public void onExpanded(FlurryAdNative adNative) {
                    Log.e(TAG, "onExpanded: ");
                }

                @Override
                public void onCollapsed(FlurryAdNative adNative) {
                    Log.e(TAG, "onCollapsed: ");
                }

                @Override
                public void onError(FlurryAdNative adNative, @NonNull FlurryAdErrorType adErrorType, int errorCode) {
                    Log.e(TAG, "onError: " + adErrorType.toString());

                    // There is no position check here, so an error hides the ad section of
                    // whatever row this holder shows at that moment.
                    holder.lnr_trendings_ad_wrapper.setVisibility(View.GONE);
                    holder.lnr_trendings_ad_divider.setVisibility(View.GONE);
                }
            });

            mFlurryAdNative.fetchAd();
        }
        else {

            // Needed because a holder that showed the ad at position 2 can be reused for any other
            // row.
            holder.lnr_trendings_ad_wrapper.setVisibility(View.GONE);
            holder.lnr_trendings_ad_divider.setVisibility(View.GONE);
        }


    }


    /**
     * index must lie between 0 and size inclusive, or ArrayList.add throws
     * IndexOutOfBoundsException. The notify call lets RecyclerView animate just that row.
     */
    public void addItem(PlaylistModel item, int index) {
        mDataset.add(index, item);
        notifyItemInserted(index);
    }

    /**
     * index must lie between 0 and size-1; rows after it shift up by one.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared static list, so changes made through any instance show
        // here.
        return mDataset.size();
    }


    /**
     * Looks up every row view once when the holder is created and makes the whole row clickable.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView tv_trending_playlist_name, tv_trending_playlist_desc;
        TextView tv_ad_headline, ad_source, tv_playlist_flurry_spons;
        ViewGroup adVideo;
        ImageView iv_trendings_ad_image, iv_trendings_playlist;
        LinearLayout lnr_trendings_ad_wrapper, lnr_trendings_ad_divider;

        public DataObjectHolder(@NonNull View itemView) {
            super(itemView);

            iv_trendings_playlist = (ImageView) itemView.findViewById(R.id.iv_trendings_playlist);
            iv_trendings_ad_image = (ImageView) itemView.findViewById(R.id.iv_trendings_ad_image);

            tv_trending_playlist_name = (TextView) itemView.findViewById(R.id.tv_trending_playlist_name);
            tv_trending_playlist_desc = (TextView) itemView.findViewById(R.id.tv_trending_playlist_desc);

            tv_ad_headline = (TextView) itemView.findViewById(R.id.tv_ad_headline);
            ad_source = (TextView) itemView.findViewById(R.id.ad_source);
            tv_playlist_flurry_spons = (TextView) itemView.findViewById(R.id.tv_playlist_flurry_spons);

            lnr_trendings_ad_wrapper = (LinearLayout) itemView.findViewById(R.id.lnr_trendings_ad_wrapper);
            lnr_trendings_ad_divider = (LinearLayout) itemView.findViewById(R.id.lnr_trendings_ad_divider);

            //Ad Video Viewgroup
            adVideo = (ViewGroup) itemView.findViewById(R.id.ad_video);

            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the holder is
            // detached or pending layout; such a tap does nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The list itself is handed over, not a copy; tapping the third row sends index 2 into
            // that list.
            application.setCommonPlayList(mDataset);

            Intent i = new Intent(context, VideoPlayerActivity.class);
            i.putExtra("index", getAdapterPosition());
            context.startActivity(i);

        }
    }
}
