/*
 * Starts the app's launcher activity under Robolectric and prints the URL its WebView loaded. If
 * the token or message system property is set, it also finds the FCM service through the manifest
 * and hands it the matching intents. It then prints the stored registration id, the notification
 * that was posted and the page that tapping it opens. With neither property set, the run stops
 * after the launch.
 */
package com.calvania.darwinus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calvania.darwinus.pushfcm.fcmListenerService;
import com.calvania.darwinus.settings.DarwinusSettings;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a run of the app, not a test: Robolectric stands in for the phone, and this
 * class for FCM, which hands the service a token or a message. Run it by name, as the README says:
 * mvn -B test -Dtest=AppStart [-Dtoken=TOKEN] [-Dmessage=JSON]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity, and loadedUrl needs that
        // component to know which class to start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Launched, page loaded: " + loadedUrl(launch));

        String token = System.getProperty("token");
        String message = System.getProperty("message");
        // A plain launch ends here, so no service is looked up or created.
        if (token == null && message == null) {
            return;
        }
        // The service is found by the MESSAGING_EVENT action within this package, so the run uses
        // whichever class the manifest registers for FCM rather than a name written here.
        String serviceName = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0)
                .serviceInfo.name;
        // create() runs the service's onCreate before any intent is handed in, as the system
        // would.
        FirebaseMessagingService service = Robolectric.buildService(
                Class.forName(serviceName).asSubclass(FirebaseMessagingService.class)).create().get();
        if (token != null) {
            // handleIntent routes this action and its token extra to the service's new-token
            // callback, as an FCM delivery would.
            service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
            System.out.println("Registration id: " + DarwinusSettings.getRegistrationId(app));
        }
        if (message != null) {
            // The extras of a RECEIVE intent become the message's data, so the JSON arrives under
            // the key message.
            service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
            // The service posts under the fixed MESSAGE_ID, so this lookup finds the latest
            // notification it posted.
            Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
                    .getNotification(fcmListenerService.MESSAGE_ID);
            // The tests show that a message with a missing or empty alert posts nothing, and that
            // case ends here.
            if (notification == null) {
                System.out.println("No notification posted");
                return;
            }
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            // The saved intent is the one that tapping would send; loadedUrl starts it to show the
            // resulting page.
            if (notification.contentIntent != null) {
                System.out.println("Tapped, page loaded: "
                        + loadedUrl(shadowOf(notification.contentIntent).getSavedIntent()));
            }
        }
    }

    /** Starts the activity that the intent names and gives the URL its WebView loaded. */
    public static String loadedUrl(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must be explicit; setup()
        // drives the activity through creation and resume, so the loadUrl call in onCreate has run
        // by then.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // setContentView makes the WebView the first child of the content frame; an activity whose
        // first content view is not a WebView fails this cast.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow only records the URL handed to loadUrl, and nothing is fetched, so
        // unreachable addresses work.
        return shadowOf(webView).getLastLoadedUrl();
    }
}
