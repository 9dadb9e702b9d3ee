/*
 * Drives the app's start under Robolectric with native graphics and saves a picture of the screen
 * it settles on. The package manager's launch intent is built into an activity through setup. The
 * main looper is then polled for up to five seconds for the next activity that screen starts. Each
 * started intent becomes the next screen, until one starts nothing in that time. The last
 * activity's decor view is then measured, laid out and drawn at 480 by 800 into a bitmap, which is
 * written as a PNG.
 */
package com.prirofen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on its host: Robolectric stands in for the phone. It launches the manifest's
 * launcher activity, follows each activity the app starts, and saves the screen it ends on as
 * target/start.png. Run with `mvn test -Pstart` (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.prirofen");
        // Holds the latest activity built; the loop assigns it at least once whenever the package
        // has a launch intent.
        Activity shown = null;
        while (next != null) {
            // The intent's component gives the class name; asSubclass throws ClassCastException if
            // that class is not an Activity.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            shown = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("Showing " + screen.getSimpleName());
            next = null;
            long waited = 0;
            // Each round sleeps 100 ms of real time so background threads can post, idles the main
            // looper to run what they posted, then checks for a started activity; 50 rounds make
            // the 5000 ms limit, and a screen that starts nothing within it ends the outer loop.
            while (next == null && waited < 5000) {
                Thread.sleep(100);
                waited += 100;
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(shown).getNextStartedActivity();
            }
        }
        View screen = shown.getWindow().getDecorView();
        // 480 by 800 pixels at 4 bytes each in ARGB_8888 is about 1.5 MB.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // EXACTLY specs force the decor view to the bitmap's size; without measure and layout the
        // views keep zero size and draw nothing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // Creates target when it is missing; the result is ignored, so an existing directory is
        // fine.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
