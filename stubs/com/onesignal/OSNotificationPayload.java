/*
 * Stand-in for the OneSignal 3 SDK's OSNotificationPayload: title, body and the additional data
 * (null when the push has none).
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String title;
    public String body;
    public JSONObject additionalData;
}
