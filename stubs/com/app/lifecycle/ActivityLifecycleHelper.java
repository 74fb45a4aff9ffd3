/*
 * Replacement for the outside lifecycle helper (not served), written from the SDK's three calls:
 * it keeps the activity in front and records the game's exit.
 */
package com.app.lifecycle;

import android.app.Activity;

public class ActivityLifecycleHelper {

    private static Activity resumedActivity;
    private static Activity exitedActivity;

    public static void onActivityResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onActivityPause(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    public static void onGameExit(Activity activity) {
        exitedActivity = activity;
    }
}
