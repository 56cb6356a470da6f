/*
 * Runs under the Robolectric runner with native graphics, so drawing produces real pixels.
 * AppServer is stopped in finally even when a step throws. The activity comes from the package's
 * launch intent, so the run follows whatever activity the manifest marks as the launcher. show
 * lays a view tree out at full screen size, saves it as a PNG and prints its visible texts
 * depth-first.
 */
package com.ly.videoplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import stubserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host here, Robolectric (no test: the README's test command does not run
 * it). It starts the server stand-in, launches the manifest's launcher activity, ticks and agrees
 * to the consent dialog, prints the texts on screen and draws the screens into target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer.start(8787, 1, "1.0");
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class named by the launch intent is loaded by reflection and checked to be an
            // Activity before Robolectric builds it with that same intent.
            Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(main, launch).setup().get();
            // The dialog is drawn before the box is ticked, so the first picture shows it
            // untouched.
            show("consent", ShadowDialog.getLatestDialog().getWindow().getDecorView());
            ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_checked)).setChecked(true);
            // OK only closes the dialog once the box is ticked, as MainActivityTest checks.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            // Twenty rounds of draining the main looper with 100 ms pauses, about 2 s in total,
            // let work on other threads, such as server requests, post its results back before the
            // main screen is drawn.
            for (int i = 0; i < 20; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            show("main", activity.getWindow().getDecorView());
        } finally {
            AppServer.stop();
        }
    }

    private static void show(String name, View root) throws Exception {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Measuring exactly to the screen size and laying out at the origin gives every view a
        // real size before it is drawn into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder has to exist.
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (target/start-" + name + ".png)");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed, in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
