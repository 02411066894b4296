/*
 * Static helpers for the player UI: traffic counters in kilobytes and megabytes, Wi-Fi detection,
 * and finding the Activity behind a Context so its status bar can be shown or hidden. It also
 * checks orientation and converts dp to pixels.
 */
package com.britezo.ijkplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.support.annotation.NonNull;
import android.view.WindowManager;

public class VideoPlayUtils {

    /**
     * 获取设备已接收的总流量，当前应用不支持流量统计时返回 0
     *
     * @param activity {@link Activity}
     * @return 已接收流量 单位 kb
     */
    public static long getTotalRxBytes(@NonNull Activity activity) {
        // The per-app counter only decides whether traffic stats are supported. The value returned
        // is the whole device's received bytes in KB, so 2,097,152 bytes give 2048.
        return TrafficStats.getUidRxBytes(activity.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    /**
     * Divides kilobytes by 1024, so 2048 becomes 2.0.
     */
    public static double getM(long k) {
        return k / 1024.0;
    }

    public static boolean isWifi(@NonNull Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // When there is no active network, the result is not Wi-Fi.
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Walks down the chain of wrapped base contexts until it reaches an Activity. A null context,
     * or a chain that ends in a non-wrapper, gives null.
     */
    public static Activity scanForActivity(@NonNull Context context) {
        if (context == null)
            return null;
        else if (context instanceof Activity)
            return (Activity)context;
        else if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper)context).getBaseContext());
        return null;
    }

    public static void showActionBar(@NonNull Context context) {
        // The context must lead to an Activity; otherwise my is null and the next call throws.
        Activity my = scanForActivity(context);
        my.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//会显示状态栏
    }

    public static void hideActionBar(@NonNull Context context) {
        Activity my = scanForActivity(context);
        my.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//会隐藏状态栏
    }


    public static boolean isLand(@NonNull Context activity) {
        Resources resources = activity.getResources();
        assert resources != null;
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 获取当前屏幕方向，取不到时返回 {@link Configuration#ORIENTATION_PORTRAIT}
     */
    public static int getOrientation(@NonNull Activity activity) {
        Resources resources = activity.getResources();
        // Falls back to portrait when the resources or the configuration are missing.
        return resources != null && resources.getConfiguration() != null ? activity.getResources().getConfiguration().orientation : Configuration.ORIENTATION_PORTRAIT;
    }

    public static int dip2px(@NonNull Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 5 dp at density
        // 1.5 is 7.5, and adding 0.5 gives 8 pixels.
        return (int)(dpValue * scale + 0.5f);
    }
}
