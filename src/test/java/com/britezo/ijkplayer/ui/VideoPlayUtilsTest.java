/*
 * Tests VideoPlayUtils' helpers against Robolectric's activities, display metrics, window flags
 * and connectivity shadow. Each test sets up the state a helper reads, such as screen density, an
 * orientation qualifier or the active network, and then checks the helper's answer.
 */
package com.britezo.ijkplayer.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayUtilsTest {

    @Test
    public void convertsUnitsAndFindsTheActivityBehindAContext() {
        Context app = RuntimeEnvironment.getApplication();
        // 2048 divided by 1024 gives 2.0.
        assertEquals(2.0, VideoPlayUtils.getM(2048), 0);
        app.getResources().getDisplayMetrics().density = 2.75f;
        // 10 dp at a density of 2.75 is 27.5, and the expected 28 shows the result is rounded
        // rather than truncated.
        assertEquals(28, VideoPlayUtils.dip2px(app, 10));
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Two ContextWrapper layers are peeled off to reach the Activity underneath.
        assertSame(activity, VideoPlayUtils.scanForActivity(new ContextWrapper(new ContextWrapper(activity))));
        // The application context is neither an Activity nor a wrapper of one, so the search gives
        // null.
        assertNull(VideoPlayUtils.scanForActivity(app));
        assertEquals(0, VideoPlayUtils.getTotalRxBytes(activity));
    }

    @Test
    public void hidesAndShowsTheStatusBar() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // hideActionBar accepts a wrapped context and still sets FLAG_FULLSCREEN on the Activity's
        // window.
        VideoPlayUtils.hideActionBar(new ContextWrapper(activity));
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        VideoPlayUtils.showActionBar(activity);
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    @Config(qualifiers = "land")
    public void readsTheOrientation() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertTrue(VideoPlayUtils.isLand(activity));
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, VideoPlayUtils.getOrientation(activity));
    }

    @Test
    public void wifiOnlyWhenTheActiveNetworkIsWifi() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only a WIFI active network counts. Mobile gives false, and no active network at all also
        // gives false rather than failing.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(VideoPlayUtils.isWifi(app));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(VideoPlayUtils.isWifi(app));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(VideoPlayUtils.isWifi(app));
    }
}
