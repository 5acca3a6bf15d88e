/*
 * Drives the shared NielsenPlayerController singleton from a real Robolectric activity and records
 * each listener callback as a string in events, so each assertion checks the whole callback
 * sequence at once. One test closes the player with back straight after playVideo; the other
 * points it at a file that does not exist and waits for the failure callbacks.
 */
package com.jalsafen.nielsenplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NielsenPlayerControllerTest {
    /**
     * events.toString() reads like "[started false, finished false false]", the form the
     * assertions compare against.
     */
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private final OnVideoStateChangeListener listener = new OnVideoStateChangeListener() {
        @Override
        public void onVideoStarted(boolean isSuccess) {
            events.add("started " + isSuccess);
        }

        @Override
        public void onVideoFinished(boolean isSuccess, boolean isEarlyExit) {
            events.add("finished " + isSuccess + " " + isEarlyExit);
        }
    };

    /** Lets ExoPlayer's threads work while the main looper's clock moves on. */
    private void playUntilFinished() throws InterruptedException {
        // Stops at the first finished entry; 1000 rounds cap the wait at about 5 s of real time
        // and 10 s of looper time, after which the assertion reports whatever events holds.
        for (int i = 0; i < 1000 && !events.toString().contains("finished"); i++) {
            Thread.sleep(5);
            // The sleep gives player threads time to post their results, and idling runs them on
            // the main looper, where the listener is called.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void backClosesTheOpenPlayerAsEarlyExit() throws Exception {
        // No looper time passes before back is pressed, so playback has not started yet.
        NielsenPlayerController.INSTANCE.playVideo(activity, Uri.fromFile(TestMedia.silentWav(2)).toString(), listener);

        // The first back is taken by the open player and reports finished with early exit but no
        // started entry; the second finds no player and returns false.
        assertTrue(NielsenPlayerController.INSTANCE.onBackPressed());
        assertEquals("[finished false true]", events.toString());
        assertFalse(NielsenPlayerController.INSTANCE.onBackPressed());
    }

    @Test
    public void unplayableUrlReportsFailedStartAndFinish() throws Exception {
        File missing = new File(TestMedia.silentWav(1).getParentFile(), "missing-video.mp4");
        NielsenPlayerController.INSTANCE.playVideo(activity, Uri.fromFile(missing).toString(), listener);
        playUntilFinished();

        // A failed start comes first, then a finish that is neither a success nor an early exit.
        assertEquals("[started false, finished false false]", events.toString());
    }
}
