/*
 * Looks up the activity's title bar by id on each call, and holds the activity until onDestroy
 * drops it.
 */
package com.quavidex.baselibrary.utils;

import android.app.Activity;

import com.quavidex.baselibrary.R;
import com.quavidex.baselibrary.widget.TitleBar;

/**
 * Finds the TitleBar (id title_bar) in an activity's layout.
 */
public class TitleBarUtil {
    private Activity activity;

    public TitleBarUtil(Activity activity) {
        this.activity = activity;
    }

    public TitleBar getTopTitleBar() {
        return activity.findViewById(R.id.title_bar);
    }

    public void onDestroy() {
        // After this, getTopTitleBar throws a NullPointerException, because it calls findViewById
        // on the cleared field.
        activity = null;
    }
}
