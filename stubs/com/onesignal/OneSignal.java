/*
 * Stand-in for the OneSignal 3 Android SDK's OneSignal class (the SDK is not served here and its
 * push server is out of reach). Only idsAvailable is offered: it answers with this install's
 * user id, a random UUID made once, and no registration id, as no push server registered it.
 */
package com.onesignal;

import java.util.UUID;

public class OneSignal {

    private static final String USER_ID = UUID.randomUUID().toString();

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(USER_ID, null);
    }
}
