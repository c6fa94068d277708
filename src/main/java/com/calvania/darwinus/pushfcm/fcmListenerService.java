/*
 * Handles Firebase Cloud Messaging events: a new token is stored through
 * DarwinusSettings.storeRegistrationId, and each data message with a non-empty map is passed to
 * sendNotification. sendNotification parses the JSON string under the "message" key with Jackson.
 * Only when that JSON has non-empty "alert" text does it fill the alert fields, create the
 * high-importance channel on Android O and later, and post a notification through the reused
 * mBuilderAlert. Every alert is posted under MESSAGE_ID, so a new one replaces the one shown
 * before.
 */
package com.calvania.darwinus.pushfcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calvania.darwinus.MainActivity;
import com.calvania.darwinus.R;
import com.calvania.darwinus.settings.DarwinusSettings;
import com.calvania.darwinus.utils.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class fcmListenerService extends FirebaseMessagingService {
    private static final String TAG = fcmListenerService.class.getSimpleName();
    public static final int NOTIFICATION_ID = 1;
    public static final int MESSAGE_ID = 2;
    /**
     * Declared before the builders so its value is already set when their field initializers pass
     * it as the channel id; the same id names the channel created in sendNotification.
     */
    private String NOTIFICATION_CHANNEL_ID = "ecojoko_channel";
    private String NOTIFICATION_CHANNEL_NAME = "Messages";
    /**
     * Per-message state: alertDesc and alertTitle are reset on every parsed message, the others
     * only when the alert text is non-empty, each set to null when its field is absent.
     */
    private String alertId;
    private String alertUniversalId;
    private Integer gatewayId;
    private String alertTitle;
    private String alertDesc;
    protected Integer badge;
    private NotificationManager mNotificationManager;
    private Intent currentIntent;
    /**
     * Built once per service instance and reused for every alert, so anything an earlier alert set
     * stays unless overwritten, which is why the content intent is cleared when no alert id
     * arrives.
     */
    private NotificationCompat.Builder mBuilderAlert = new NotificationCompat.Builder(this,
            NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.darwinus_notif);
    private NotificationCompat.Builder mBuilderMsg = new NotificationCompat.Builder(this,
            NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.darwinus_notif);

    /**
     * Stored together with the current app version, so getRegistrationId hands the token back only
     * while that version is unchanged.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Utils.debugger.logInfo(TAG, "onNewToken: " + s);
        DarwinusSettings.storeRegistrationId(this, s);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();

        Utils.debugger.logInfo(TAG, "onMessageReceived");

        // A null or empty data map is only logged and posts nothing.
        if (data != null && !data.isEmpty()) {
            Utils.debugger.logInfo(TAG, "Received: " + data.toString());

            // Jackson parse failures arrive as IOException, of which MalformedURLException is a
            // subclass, and are logged here without being rethrown.
            try {
                sendNotification(data);
            } catch (MalformedURLException e) {
                Utils.debugger.logError(TAG, e.getMessage(), e);
            } catch (IOException e) {
                Utils.debugger.logError(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * With false: auto-cancel on tap plus default sound, vibration and lights. With true: the
     * vibrate array alternates wait and buzz durations in milliseconds starting with a 0 ms wait,
     * high priority, and red lights 200 ms on, 1000 ms off.
     */
    private void initBuilders(NotificationCompat.Builder builder, Boolean alert) {
        if (!alert) {
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                    | Notification.DEFAULT_LIGHTS);
        } else {
            builder.setVibrate(new long[]{0, 300, 300, 300, 300, 300, 300, 500, 500, 500, 500, 1000, 1000, 1000,
                    1000});
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setLights(Color.RED, 200, 1000);
        }
    }

    /**
     * Put the message into a notification and post it.
     */
    private void sendNotification(Map msg)
            throws MalformedURLException, IOException {
        Intent intent = null;
        String url = null;
        ObjectMapper objectMapper = new ObjectMapper();
        // Expects the payload as a JSON string under "message", for example
        // {"message":"{\"alert\":\"Door open\",\"aid\":\"42\"}"}; readTree throws IOException on
        // malformed JSON.
        JsonNode message = objectMapper.readTree(msg.get(FcmConfig.FCM_MESSAGE).toString());

        alertDesc = null;
        // A missing field yields null instead of an exception.
        alertDesc = message.has(FcmConfig.FCM_ALERT_DESC) ? message.get(FcmConfig.FCM_ALERT_DESC).asText() : null;
        alertTitle = message.has(FcmConfig.FCM_ALERT_TITLE) ? message.get(FcmConfig.FCM_ALERT_TITLE).asText() : null;

        // A message with a title but no alert text posts nothing.
        if (alertDesc != null
                && !alertDesc.isEmpty()) {
            Utils.debugger.logDebug(TAG, "New GCM received : ");
            alertId = message.has(FcmConfig.FCM_ALERT_ID) ? message.get(FcmConfig.FCM_ALERT_ID).asText() : null;
            // asInt gives 0 for a present field that cannot be read as a number, while an absent
            // field gives null.
            gatewayId = message.has(FcmConfig.FCM_ALERT_GATEWAY_ID) ? message.get(FcmConfig.FCM_ALERT_GATEWAY_ID).asInt() : null;
            alertUniversalId = message.has(FcmConfig.FCM_ALERT_UNIVERSAL_ID) ? message.get(FcmConfig.FCM_ALERT_UNIVERSAL_ID).asText() : null;
            badge = message.has(FcmConfig.FCM_NB_UNREAD_ALERTS) ? message.get(FcmConfig.FCM_NB_UNREAD_ALERTS).asInt() : null;
            alertTitle = message.has(FcmConfig.FCM_ALERT_TITLE) ? message.get(FcmConfig.FCM_ALERT_TITLE).asText() : null;

            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels exist only from Android O; creating a channel whose id already exists keeps
            // the importance it was first given.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(channel);
                }
            }

            mBuilderAlert.setContentTitle(alertTitle)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentText(alertDesc);

            // sendNotification passes false, so auto-cancel and the default sound, vibration and
            // lights are applied to the alert builder again on each message.
            initBuilders(mBuilderAlert, false);
            /* Open the alert page when the notification is tapped */
            if (alertId != null
                    && !alertId.isEmpty()) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
                url = DarwinusSettings.getBaseUri(getApplicationContext()) + "?token=" + alertId;
                intent.putExtra("url", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching pending
                // intent, so only the latest alert's URL stays live.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilderAlert.setContentIntent(pendingIntent);
            } else {
                // Clears a content intent left on the shared builder by an earlier alert.
                mBuilderAlert.setContentIntent(null);
            }

            // Lets the full description show when the notification is expanded, instead of one
            // truncated line.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(alertDesc);
            mBuilderAlert.setStyle(bigTextStyle);

            mNotificationManager.notify(MESSAGE_ID, mBuilderAlert.build());

            /* DEBUG LOG */
            Utils.debugger.logDebug(TAG, "Alert message : " + alertDesc
                    + "\n\tAlertId : " + alertId
                    + "\n\tGatewayId : " + gatewayId
                    + "\n\talertUniversalId : " + alertUniversalId);
        }
    }
}
