/*
 * Holds process-wide player state: one shared instance created on the first obtain call, static
 * display settings, and a registry of player services keyed by int together with a list of
 * integers. cleanViewList tears down every registered service, detaching its root view from the
 * window for non-music players, and then empties both collections.
 */
package com.britezo.ijkplayer.ui;

import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PlayerPublicData {

    private static PlayerPublicData instance;
    public static boolean mIsShowBottomBtn = false;//是否显示底部多余的两个按钮
    public static boolean mIsMultiWindow = false;//是否是多窗口，true-代表是多窗口；false-代表是单窗口显示
    public static String mLoadingPath;//缓冲加载时，显示loading动画的地址
    public static String mBackgroundPath;//默认显示封面地址
    public static String logoleft1;//logo左1上边商标地址
    public static String logoleft2;//logo左2下边商标地址
    public static String logoRight1;//logo右1上边商标地址
    public static String logoRight2;//logo右2下边商标地址
    public static String ttf;

    private List<Integer> xhList = new ArrayList<>();

    /**
     * Creates the instance on the first call and returns that same instance after that.
     */
    public static PlayerPublicData obtain() {
        if (instance == null) {
            instance = new PlayerPublicData();
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * Player services keyed by int; it is also returned directly by getViewArray, so callers
     * change this same array.
     */
    SparseArray<PlayerviceInterface> viewArray = new SparseArray<>();

    public PlayerPublicData() {
    }

    public List<Integer> getXhList() {
        return xhList;
    }

    public SparseArray<PlayerviceInterface> getViewArray() {
        return viewArray;
    }

    /**
     * 清空播放器窗口链表
     */
    public void cleanViewList() {
        // Each service is detached, if it is not a music player, and then destroyed; the two
        // collections are only cleared after the loop.
        for (int i = 0; i < viewArray.size(); i++) {
            int keyAt = viewArray.keyAt(i);

            PlayerviceInterface playerservice = viewArray.get(keyAt);
            PlayConfig mConfig = playerservice.getConfig();

            View vrView = playerservice.getRootView();
            //如果不是音乐播放器，则有使用过窗口的，需要删除
            if (!mConfig.isPlayMusic()) {
                mConfig.getModule().removeViewFromCurWindow(vrView);
            }

            playerservice.onDestroy();
        }//遍历清空

        xhList.clear();
        viewArray.clear();

        try {
            // Blocks the calling thread for 200 ms after clearing; an interruption is printed and
            // ignored.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
