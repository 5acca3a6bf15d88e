/*
 * Checks that ProgressView draws its attached player's remaining time as m:ss, reading the text
 * through a Canvas subclass that keeps the last string passed to drawText. A real SimpleExoPlayer
 * plays a three-second silent WAV and is moved with seekTo; after each seek the test waits until
 * the player is ready at that exact position before drawing. Releasing the view must also hide it.
 */
package com.jalsafen.nielsenplayer.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jalsafen.nielsenplayer.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProgressViewTest {

    /** Keeps the last text the view draws. */
    private static class TextCanvas extends Canvas {
        /**
         * Stays null if draw writes no text, so a missing label fails as a null mismatch.
         */
        String text;

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            this.text = text;
        }
    }

    private static String drawnTime(ProgressView view) {
        TextCanvas canvas = new TextCanvas();
        view.draw(canvas);
        return canvas.text;
    }

    private static void waitUntilReadyAt(SimpleExoPlayer player, long positionMs) throws InterruptedException {
        // Checks both the state and the exact position, so drawing happens only after the seek has
        // settled; 1000 rounds bound the wait.
        for (int i = 0; i < 1000 && !(player.getPlaybackState() == Player.STATE_READY && player.getCurrentPosition() == positionMs); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void countsDownTheRemainingTimeOfItsPlayer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(activity).build();
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(TestMedia.silentWav(3))));
        player.prepare();
        // The player knows its 3000 ms duration only once the media is prepared, so the test waits
        // for READY before the view is attached.
        waitUntilReadyAt(player, 0);
        ProgressView view = new ProgressView(activity);
        activity.setContentView(view);

        view.attachPlayer(player);
        // 3000 ms long, shown half a second short: 2500 ms left
        assertEquals("0:02", drawnTime(view));
        // 3000 - 1400 = 1600 ms left, less the half second is 1100 ms, which reads 0:01.
        player.seekTo(1400);
        waitUntilReadyAt(player, 1400);
        assertEquals("0:01", drawnTime(view));
        // 200 ms left is under the half second, so the label reads 0:00.
        player.seekTo(2800);
        waitUntilReadyAt(player, 2800);
        assertEquals("0:00", drawnTime(view));

        // The view is released first and the player after it, by the test itself.
        view.release();
        assertEquals(View.GONE, view.getVisibility());
        player.release();
    }
}
