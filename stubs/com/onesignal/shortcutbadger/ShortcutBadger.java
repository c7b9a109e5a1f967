/*
 * Stand-in for the ShortcutBadger bundled in the OneSignal 3 SDK. There is no launcher here to
 * draw a badge, so the last count is kept and logged.
 */
package com.onesignal.shortcutbadger;

import android.content.Context;
import android.util.Log;

public final class ShortcutBadger {

    private static final String TAG = "ShortcutBadger";
    private static int count;

    public static boolean applyCount(Context context, int badgeCount) {
        count = badgeCount;
        Log.i(TAG, "badge count: " + count);
        return true;
    }

    public static boolean removeCount(Context context) {
        return applyCount(context, 0);
    }
}
