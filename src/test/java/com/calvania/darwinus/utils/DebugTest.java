/*
 * Checks the Debug and Release helpers: Debug shows a toast only when given an Activity and runs
 * the code it is handed, while Release does neither. After each toast call, the main looper is
 * idled before ShadowToast is read.
 */
package com.calvania.darwinus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A one-element array lets the lambda set a flag; each test's new instance starts it at false.
     */
    private final boolean[] ran = new boolean[1];

    @Test
    public void debugShowsToastOnActivityOnlyAndRunsDebugCode() {
        Debug debug = new Debug();
        // An application context is not an Activity, so no toast may appear.
        debug.showDebugToast(RuntimeEnvironment.getApplication(), "not an activity", Toast.LENGTH_SHORT);
        // Runs pending main-thread work, so a toast posted there would be visible before the null
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        debug.showDebugToast(activity, "shown", Toast.LENGTH_SHORT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("shown", ShadowToast.getTextOfLatestToast());

        debug.executeDebug(() -> ran[0] = true);
        assertTrue(ran[0]);
    }

    @Test
    public void releaseDoesNeither() {
        Release release = new Release();
        release.showDebugToast(activity, "hidden", Toast.LENGTH_SHORT);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        release.executeDebug(() -> ran[0] = true);
        // The flag still reads false only because this test's instance never set it; Release did
        // not run the code.
        assertFalse(ran[0]);
    }
}
