/*
 * Stand-in for the OneSignal 3 SDK's NotificationExtenderService (the SDK is not served here).
 * It takes the SDK's place in delivering a push: each intent it is started with carries the
 * extras "title", "body" and "custom" (the push's additional data as a JSON string). It builds
 * the received result from them and hands it to onNotificationProcessing on its worker thread,
 * off the main thread as the SDK does.
 */
package com.onesignal;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends IntentService {

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload.title = intent.getStringExtra("title");
        result.payload.body = intent.getStringExtra("body");
        String custom = intent.getStringExtra("custom");
        if (custom != null) {
            try {
                result.payload.additionalData = new JSONObject(custom);
            } catch (JSONException e) {
                Log.e("NotificationExtender", "custom is not a JSON object: " + custom);
            }
        }
        onNotificationProcessing(result);
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);
}
