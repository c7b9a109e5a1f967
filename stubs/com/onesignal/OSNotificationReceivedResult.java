/*
 * Stand-in for the OneSignal 3 SDK's OSNotificationReceivedResult: the received push's payload.
 */
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload = new OSNotificationPayload();
}
