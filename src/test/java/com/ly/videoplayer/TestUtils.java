package com.ly.videoplayer;

import android.app.Activity;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestUtils {
    /** Runs the main looper until the condition holds (answers of HttpUtils arrive there); 5 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds with 20 ms sleeps is about 5 s. The looper is idled each round so queued
        // answers run.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more so that running out of rounds fails with this
        // message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The class name of the activity that activity started next. */
    public static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
