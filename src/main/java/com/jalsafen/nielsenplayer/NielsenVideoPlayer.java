package com.jalsafen.nielsenplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jalsafen.nielsenplayer.view.ProgressView;
import com.jalsafen.util.PerkLogger;
import com.jalsafen.util.PixelConverter;

/**
 * The full-screen player of one playVideo call: a window in the ActionBarDetails theme with the
 * video and the countdown ring (ProgressView) in its top corner. ExoPlayer's state drives the
 * reports: the first READY is the start, ENDED the successful finish, an error a failed one.
 * Back (on this window or through the controller) closes it as an early exit.
 */
class NielsenVideoPlayer extends Dialog implements Player.Listener {
    private static final String TAG = "NielsenPlayer_" + NielsenVideoPlayer.class.getSimpleName();

    private final OnVideoStateChangeListener listener;
    private final SimpleExoPlayer exoPlayer;
    private final ProgressView progressView;
    private boolean started = false;
    private boolean closed = false;

    NielsenVideoPlayer(@NonNull Activity activity, @NonNull ActionBarDetails actionBarDetails, @NonNull OnVideoStateChangeListener listener) {
        super(activity, actionBarDetails.themeResId);
        this.listener = listener;

        if (!actionBarDetails.showActionBar) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);

        SurfaceView surfaceView = new SurfaceView(getContext());
        root.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // The ring is drawn 50dp wide (ProgressView's circle), 16dp from the corner.
        progressView = new ProgressView(getContext());
        int size = (int) PixelConverter.convertDpToPixels(getContext(), 50);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        int margin = (int) PixelConverter.convertDpToPixels(getContext(), 16);
        progressParams.setMargins(margin, margin, margin, margin);
        root.addView(progressView, progressParams);

        setContentView(root);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                close(false, true);
            }
        });

        exoPlayer = new SimpleExoPlayer.Builder(activity.getApplicationContext()).build();
        exoPlayer.setVideoSurfaceView(surfaceView);
        exoPlayer.addListener(this);
    }

    void play(@NonNull String videoUrl) {
        show();
        exoPlayer.setMediaItem(MediaItem.fromUri(videoUrl));
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY && !started) {
            started = true;
            progressView.attachPlayer(exoPlayer);
            listener.onVideoStarted(true);
        } else if (state == Player.STATE_ENDED) {
            close(true, false);
        }
    }

    @Override
    public void onPlayerError(@NonNull ExoPlaybackException error) {
        PerkLogger.e(TAG, "The video could not be played.", error);
        if (!started) {
            listener.onVideoStarted(false);
        }
        close(false, false);
    }

    /**
     * Releases the player, closes the window and reports the finish, once.
     */
    void close(boolean isSuccess, boolean isEarlyExit) {
        if (closed) {
            return;
        }
        closed = true;
        progressView.release();
        exoPlayer.removeListener(this);
        exoPlayer.release();
        dismiss();
        NielsenPlayerController.INSTANCE.onPlayerClosed(this);
        listener.onVideoFinished(isSuccess, isEarlyExit);
    }
}
