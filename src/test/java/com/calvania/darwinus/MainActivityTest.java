/*
 * Checks that MainActivity loads the intent's url extra when there is one, and otherwise the
 * configured base URI, reading each URL through AppStart.loadedUrl.
 */
package com.calvania.darwinus;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.calvania.darwinus.settings.DarwinusSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensUrlExtraElseBaseUri() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, MainActivity.class);
        assertEquals(DarwinusSettings.getBaseUri(context), AppStart.loadedUrl(intent));
        // The same intent is reused with the extra added, so the first call shows the fallback and
        // this one shows the extra winning.
        assertEquals("http://127.0.0.1:1/?token=7",
                AppStart.loadedUrl(intent.putExtra("url", "http://127.0.0.1:1/?token=7")));
    }
}
