/*
 * Draws a round countdown badge: a translucent dark disc, the remaining playback time as text, and
 * a white arc whose sweep shrinks with the share of time left. attachPlayer stores the player in a
 * reference wrapper, makes the view visible and starts a self-rescheduling tick; each tick
 * invalidates the view and posts the next tick, timed to the next whole second of playback
 * position. onDraw reads duration and position from the player at draw time. release clears the
 * reference, cancels pending ticks and hides the view. Once hidden, getExoPlayer returns null, so
 * both ticking and drawing stop.
 */
package com.jalsafen.nielsenplayer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.ExoPlayer;
import com.jalsafen.nielsenplayer.util.TimeFormatter;
import com.jalsafen.util.PerkLogger;
import com.jalsafen.util.PixelConverter;
import com.jalsafen.util.reference.PerkWeakReference;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;

/**
 * Simple remaining progress/countdown view
 */
@Keep
@KeepName
public class ProgressView extends View {

    private final static String TAG = "NielsenPlayer_" + ProgressView.class.getSimpleName();
    private PerkWeakReference<ExoPlayer> playerRef = null;
    private TimeFormatter timeFormatter = null;
    private Runnable updateRunnable = null;
    private Paint progressPaint = null;
    private Paint textPaint = null;
    private Paint backgroundPaint = null;
    private RectF arcBounds = null;
    private RectF circleBounds = null;

    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(@NonNull Context context) {
        timeFormatter = new TimeFormatter();
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                updateProgress();
            }
        };

        progressPaint = new Paint();
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(PixelConverter.convertDpToPixels(context, 2));

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(PixelConverter.convertSpToPixels(context, 8));

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#AA000000"));
        backgroundPaint.setStyle(Paint.Style.FILL);

        // The arc box runs from 2.5dp to 45dp on both axes, while the background circle spans 0 to
        // 50dp.
        float arcStart = PixelConverter.convertDpToPixels(context, 5) / 2;
        float arcEnd = PixelConverter.convertDpToPixels(context, 45);
        arcBounds = new RectF();
        arcBounds.set(arcStart, arcStart, arcEnd, arcEnd);

        float circleEnd = PixelConverter.convertDpToPixels(context, 50);
        circleBounds = new RectF();
        circleBounds.set(0, 0, circleEnd, circleEnd);
    }

    /**
     * Picks 12sp below one hour, 10sp from one hour up to ten hours, and 8sp at ten hours or more;
     * for example 7,200,000 ms (2h) gives 10sp. The paint is only changed when the converted pixel
     * size differs from the current one.
     */
    private void updateTextSize(long durationInMs) {
        float currentTextSize = textPaint.getTextSize();
        long updatedTextSize = 12;

        if (durationInMs >= 10 * 60 * 60 * 1000) { //>=10h
            updatedTextSize = 8;
        } else if (durationInMs >= 60 * 60 * 1000) { //>=1h
            updatedTextSize = 10;
        }

        float convertedSize = PixelConverter.convertSpToPixels(getContext(), updatedTextSize);

        if (convertedSize != currentTextSize) {
            textPaint.setTextSize(convertedSize);
        }
    }

    private void drawTime(@NonNull Canvas canvas, long duration) {
        updateTextSize(duration);

        // Milliseconds are truncated to whole seconds before formatting, so 45,999 ms formats as
        // 45 seconds.
        duration = duration / 1000;
        String durationStr = timeFormatter.format(duration);
        float xAxis = arcBounds.centerX();
        // The arc box is square, so its centerX equals its centerY; adding 2.5dp puts the text
        // baseline just below the arc's centre.
        float yAxis = PixelConverter.convertDpToPixels(getContext(), 5) / 2 + xAxis;
        canvas.drawText(durationStr, xAxis, yAxis, textPaint);
    }

    /**
     * With no usable player the view hides itself, which ends the tick loop until attachPlayer is
     * called again.
     */
    private void updateProgress() {
        ExoPlayer player = getExoPlayer();

        if (player == null) {
            setVisibility(View.GONE);
            return;
        }

        invalidate();
        scheduleUpdate(player);
    }

    private void scheduleUpdate(@NonNull ExoPlayer player) {
        // Drops any pending tick first, so only one runnable is ever queued at a time.
        removeCallbacks(updateRunnable);

        int playbackState = player.getPlaybackState();
        // Idle or ended playback posts nothing, so the countdown stays frozen at its last drawn
        // value.
        if (playbackState == ExoPlayer.STATE_IDLE || playbackState == ExoPlayer.STATE_ENDED) {
            return;
        }

        long delayMs;

        if (player.getPlayWhenReady() && playbackState == ExoPlayer.STATE_READY) {
            // Aligns the tick to the next whole second of position: at 12,350 ms the delay is 650
            // ms. At 12,900 ms the raw delay of 100 ms is below 200, so 1,100 ms is used and the
            // nearly due boundary is skipped.
            delayMs = 1000 - (player.getCurrentPosition() % 1000);

            if (delayMs < 200) {
                delayMs += 1000;
            }
        } else {
            // Paused or buffering playback falls back to a fixed one-second poll.
            delayMs = 1000;
        }

        postDelayed(updateRunnable, delayMs);
    }

    private ExoPlayer getExoPlayer() {
        // Any visibility other than VISIBLE counts as no player, so a hidden or released view
        // neither draws nor reschedules.
        if (getVisibility() != View.VISIBLE) {
            return null;
        }

        ExoPlayer exoPlayer = playerRef != null ? playerRef.get() : null;

        if (exoPlayer != null) {
            return exoPlayer;
        }

        PerkLogger.w(TAG, "Exo player is not valid that's why cannot update progress.");
        return null;
    }

    public void release() {
        if (playerRef != null) {
            playerRef.clear();
            playerRef = null;
        }

        removeCallbacks(updateRunnable);
        setVisibility(GONE);
    }

    public void attachPlayer(@NonNull ExoPlayer player) {
        playerRef = new PerkWeakReference<>(player);
        setVisibility(View.VISIBLE);
        updateProgress();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ExoPlayer exoPlayer = getExoPlayer();

        if (exoPlayer == null) {
            return;
        }

        // Remaining time, shortened by half a second and clamped at zero
        long totalDuration = exoPlayer.getDuration();
        long currentDuration = totalDuration - exoPlayer.getCurrentPosition() - 500;

        if (currentDuration < 0) {
            currentDuration = 0;
        }

        canvas.drawCircle(
                circleBounds.centerX(),
                circleBounds.centerY(),
                circleBounds.width() / 2,
                backgroundPaint);

        drawTime(canvas, currentDuration);

        // Example: total 60,000 ms and position 14,500 ms give 45,000 ms remaining, weight 0.75
        // and angle 270. The arc then starts at 0° and sweeps 270° clockwise, so it always ends at
        // 270° (12 o'clock) and shrinks towards that point.
        float completionWeight = (float) currentDuration / (float) totalDuration;
        long completionAngle = (long) (360 * completionWeight);
        canvas.drawArc(arcBounds, 3 * 90 - completionAngle, completionAngle, false, progressPaint);
    }
}
