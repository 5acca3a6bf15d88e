/*
 * Each pass of the loop builds and sets up the activity named by the current intent, idles the
 * main looper, and takes the next queued intent from nextStarted, stopping when none is queued.
 * The front screen is the last activity not finishing after setup, or the first one if all of them
 * finish. printTexts walks the front screen's decor view, which is then drawn into a bitmap saved
 * as PNG.
 */
package com.obdavel.perktv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import localapi.LocalApi;

/**
 * Starts the app in its host (Robolectric) against the local API server: the launcher activity from the manifest's
 * MAIN/LAUNCHER filter, then each activity the app asks for, as the system would, until none is asked for. Prints the
 * texts of the screen in front and writes target/start.png. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("Local API server: " + LocalApi.start().url());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // With no launcher match, get(0) throws IndexOutOfBoundsException; setClassName then makes
        // the MAIN intent explicit so its component can be read.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Intent intent = main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        Activity front = null;
        // The cap of 20 stops the loop even when activities keep starting one another.
        for (int started = 0; intent != null && started < 20; started++) {
            System.out.println("Starting " + intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            idle();
            if (!activity.isFinishing() || front == null) {
                front = activity;
            }
            intent = nextStarted(activity);
        }
        System.out.println("Screen in front: " + front.getClass().getName());
        View root = front.getWindow().getDecorView();
        printTexts(root);
        // createBitmap throws IllegalArgumentException if layout left the decor view with zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("user.dir"), "target/start.png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out);
    }

    private static Intent nextStarted(Activity activity) {
        // The activity's shadow is asked first, then the application's, where starts made through
        // the application context are recorded.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // An intent with no component is treated as none, since building an activity needs a class
        // name.
        return next != null && next.getComponent() != null ? next : null;
    }

    private static void idle() throws InterruptedException {
        // Twenty rounds of idling with 100 ms sleeps, about two seconds in all, let work posted to
        // the main looper from other threads arrive and run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE or has no area on screen is skipped together with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
