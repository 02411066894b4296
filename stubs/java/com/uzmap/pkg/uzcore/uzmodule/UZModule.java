package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the APICloud SDK's module base class, which the host app supplies: a module lives in
 * the window (Activity) that the host gives it. Only what this project calls is here.
 */
public class UZModule {
    private final Activity mActivity;

    public UZModule(Activity activity) {
        mActivity = activity;
    }

    public Context getContext() {
        return mActivity;
    }

    /** Takes the view out of the window's content. */
    public void removeViewFromCurWindow(android.view.View view) {
        ((ViewGroup) mActivity.findViewById(android.R.id.content)).removeView(view);
    }
}
