package com.obdavel.perktv.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.VideoView;

/**
 * VideoView that tells a listener when playback is started or paused, so a media controller
 * can follow play and pause that did not come from its own buttons.
 */
public class PerkVideoView extends VideoView {

    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }

    @Nullable
    private PlayPauseListener mListener;

    public PerkVideoView(Context context) {
        super(context);
    }

    public void setPlayPauseListener(@Nullable PlayPauseListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (mListener != null) {
            mListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mListener != null) {
            mListener.onPause();
        }
    }
}
