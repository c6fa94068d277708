/*
 * Drives fcmListenerService the way FCM would, through handleIntent with token and receive
 * intents. It then reads what the service left behind: the registration id in DarwinusSettings and
 * the notification under MESSAGE_ID in the shadow notification manager. The tests fix these rules:
 * title and alert become the notification's title and text, the aid is appended to the base URI as
 * a token query for the page the tap opens, a second message replaces the first, and a missing or
 * empty alert posts nothing.
 */
package com.calvania.darwinus.pushfcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calvania.darwinus.AppStart;
import com.calvania.darwinus.MainActivity;
import com.calvania.darwinus.settings.DarwinusSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FcmListenerServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * setupService runs onCreate, so handleIntent can be called directly; JUnit builds a new
     * instance, and with it a new service, for each test.
     */
    private final fcmListenerService service = Robolectric.setupService(fcmListenerService.class);
    private final ShadowNotificationManager notifications =
            shadowOf(context.getSystemService(NotificationManager.class));

    /**
     * Delivers json under the message key and returns whatever now sits under MESSAGE_ID, or null
     * when nothing was posted.
     */
    private Notification receive(String json) {
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", json));
        return notifications.getNotification(fcmListenerService.MESSAGE_ID);
    }

    @Test
    public void manifestRegistersServiceForFcm() {
        // setPackage limits the lookup to this app's own manifest.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        assertEquals(fcmListenerService.class.getName(),
                context.getPackageManager().resolveService(event, 0).serviceInfo.name);
    }

    @Test
    public void newTokenIsKeptAsRegistrationId() {
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-1"));
        assertEquals("tok-1", DarwinusSettings.getRegistrationId(context));
    }

    @Test
    public void messageIsShownAndTapOpensAlertPage() throws Exception {
        DarwinusSettings.setBaseUri(context, "http://127.0.0.1:1/");
        Notification notification = receive("{\"title\":\"Alert\",\"alert\":\"Door opened\",\"aid\":\"42\"}");

        assertEquals("Alert", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Door opened", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The alert is also the big text, so the expanded notification shows it in full.
        assertEquals("Door opened", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/?token=42", AppStart.loadedUrl(tap));
    }

    @Test
    public void secondMessageReplacesFirst() {
        receive("{\"alert\":\"first\",\"aid\":\"1\"}");
        Notification notification = receive("{\"alert\":\"second\",\"aid\":\"2\"}");
        // A single entry shows that both messages used the same id, so the second replaced the
        // first.
        assertEquals(1, notifications.size());
        assertEquals("second", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The default base URI is joined straight to "?token=2", with no separator added.
        assertEquals(DarwinusSettings.getBaseUri(context) + "?token=2",
                shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("url"));
    }

    @Test
    public void messageWithoutAlertPostsNothing() {
        assertNull(receive("{\"title\":\"no alert\",\"aid\":\"1\"}"));
        // An empty alert counts the same as a missing one; this message also has no aid.
        assertNull(receive("{\"title\":\"empty alert\",\"alert\":\"\"}"));
    }
}
