package com.obdavel.perktv.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Glide loading helpers shared through INSTANCE.
 */
public class ImageLoadingManager {

    public static final ImageLoadingManager INSTANCE = new ImageLoadingManager();

    /**
     * Load the images using glide.
     * @param mActivity : Reference of activity
     * @param imageUrl : Image url to be loaded
     * @param imageHolder : ImageView in which the image is to be loaded
     * @param isThumbnailLoading: true, the image is center cropped
     */
    public void loadImageWithGlide(Activity mActivity, String imageUrl, ImageView imageHolder, boolean isThumbnailLoading) {
        // Nothing loads for a null or finishing activity or a null or empty URL, and the ImageView
        // keeps what it already shows.
        if (mActivity == null || mActivity.isFinishing() || imageUrl == null || imageUrl.length() <= 0)
            return;

        RequestBuilder<Drawable> requestManager = Glide.with(mActivity).load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on normally, so the target still
                        // receives the loaded or error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
        if (isThumbnailLoading) {
            // Without the flag no transformation is added here, and Glide falls back to the
            // ImageView's scale type.
            requestManager = requestManager.apply(RequestOptions.centerCropTransform());
        }
        requestManager.into(imageHolder);
    }


    /**
     * Load the images using glide.
     * @param mActivity : Reference of activity
     * @param imageUrl : Image url to be loaded
     * @param imageHolder : ImageView in which the image is to be loaded
     * @param imageWidth: width of image
     * @param imageHeight: height of image
     * @param isThumbnailLoading: true, the image is center cropped
     */
    public void loadImageWithGlide(Activity mActivity, String imageUrl, ImageView imageHolder,
                                   int imageWidth, int imageHeight, boolean isThumbnailLoading) {
        if (mActivity == null || mActivity.isFinishing() || imageUrl == null || imageUrl.length() <= 0)
            return;

        RequestBuilder<Drawable> requestManager = Glide.with(mActivity).load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(RequestOptions.overrideOf(imageWidth, imageHeight));

        if (isThumbnailLoading) {
            // Center crop is applied on top of the override size.
            requestManager = requestManager.apply(RequestOptions.centerCropTransform());
        }
        requestManager.into(imageHolder);
    }
}
