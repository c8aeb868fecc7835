package com.quavidex;

import android.app.Activity;

/**
 * Page-analytics hook for every screen. BuildConfig.UMENG is false in this build and no analytics
 * SDK is linked, so nothing is reported.
 */
public class AnalyseUtil {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
