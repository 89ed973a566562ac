/*
 * Finds the launcher class through the package manager's launch intent, so no activity is named
 * here. It then idles the main looper until background loading settles, prints what main_container
 * shows and renders the decor view to a PNG.
 */
package com.dradato.android.polydataclient.library;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradato.android.client.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, done as its host does it: Robolectric starts the manifest's launcher activity,
 * which loads from the running stub server. Prints what the screen shows and saves a screenshot
 * to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // the screen loads off the main thread: let it finish, pictures included
        for (int i = 0; i < 40; i++) {
            // Forty rounds of idling with 100 ms sleeps give about four seconds for results posted
            // back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("Title: " + activity.getTitle());
        View content = activity.findViewById(R.id.main_container);
        TextView text = content.findViewById(R.id.text);
        // Either view may be absent; a null grid ends the loop before any child is read.
        if (text != null) {
            System.out.println("Shows: " + text.getText());
        }
        ViewGroup grid = content.findViewById(R.id.staggeredGridView);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            System.out.println("Item: " + ((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText());
        }

        try {
            View screen = activity.getWindow().getDecorView();
            // A zero width or height makes createBitmap throw IllegalArgumentException, which is
            // reported below as No screenshot.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // target/ must already exist, since a FileNotFoundException is not caught here and
            // fails the test.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start.png");
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            System.out.println("No screenshot: " + e);
        }
    }
}
