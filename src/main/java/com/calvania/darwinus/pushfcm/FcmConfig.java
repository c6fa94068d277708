/*
 * String constants for the field names that fcmListenerService reads from the JSON held under the
 * "message" data key, plus two preference key names equal to those DarwinusSettings uses for the
 * registration id and app version.
 */
package com.calvania.darwinus.pushfcm;

public class FcmConfig {
    public static final String FCM_ALERT_UNIVERSAL_ID = "auid";
    public static final String FCM_ALERT_GATEWAY_ID = "gid";
    public static final String FCM_ALERT_ID = "aid";
    public static final String FCM_ALERT_TITLE = "title";
    public static final String FCM_ALERT_DESC = "alert";
    public static final String FCM_MESSAGE = "message";
    public static final String FCM_NB_UNREAD_ALERTS = "badge";
    public static final String DEVICE_TYPE = "AndroidFcm";
    /**
     * Registration Id property of registrationId.
     */
    public static final String PROPERTY_REG_ID = "registration_id";

    public static final String PROPERTY_APP_VERSION = "appVersion";

    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
}
