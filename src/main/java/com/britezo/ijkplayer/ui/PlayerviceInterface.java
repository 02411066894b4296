/*
 * The contract that the module and the shared registry use for one window's player service:
 * display and button settings, playback settings, playback control, danmu, snapshots and lifecycle
 * calls. The module sets autoPlay, loop, speed, headers, options, cache and process before
 * initVideoView, then drives playback through playUrl, start, pause, seekTo and setSpeed and reads
 * position, duration, speed and tracks back.
 */
package com.britezo.ijkplayer.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.britezo.ijkplayer.kernel.IjkSnapshotListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A player service registered in PlayerPublicData under its window index: its settings, its
 * playback controls and its views.
 */
public interface PlayerviceInterface {
    boolean isScreenFull();
    PlayConfig getConfig();
    boolean isSmallShowQxd();
    void setSmallShowQxd(boolean smallShowQxd);
    boolean isSmallShowSpeed();
    void setSmallShowSpeed(boolean smallShowSpeed);
    JSONObject getDefaultSpeed();
    void setDefaultSpeed(JSONObject defaultSpeed);
    JSONArray getSpeedDatas();
    void setSpeedDatas(JSONArray speedDatas);
    boolean isDefaultBtn();
    void setDefaultBtn(boolean defaultBtn);
    boolean isTopView();
    void setTopView(boolean isTop);
    boolean isFullBtn();
    void setFullBtn(boolean fullBtn);
    boolean isBackBtn();
    void setBackBtn(boolean backBtn);
    int getScalingMode();
    void setScalingMode(int scalingMode);
    boolean isShowSpeed();
    void setShowSpeed(boolean showSpeed);
    boolean isShowDanmu();
    void setShowDanmu(boolean showDanmu);
    boolean isLongShowCtrol();
    void setLongShowCtrol(boolean isLongShow);
    boolean isLocalCache();
    void setLocalCache(boolean localCache);
    String getLocalCachePath();
    void setLocalCachePath(String localCachePath);
    boolean isMute();
    void setMute(boolean isMute);
    /**
     * The test sees it kept across playUrl, and back to 1.0 after an empty list.
     */
    float getCurrentSpeed();
    boolean isNoDefaultBtnTouch();
    void setNoDefaultBtnTouch(boolean isTouch);
    boolean isReplayView();
    void setReplayView(boolean replayView);
    boolean isShowProcessView();
    void setShowProcessView(boolean show);
    boolean isShowTimeLable();
    void setShowTimeLable(boolean show);
    boolean isUiLive();
    void setUiLive(boolean uiLive);
    boolean isAutoPlay();
    void setAutoPlay(boolean autoPlay);
    boolean isLoop();
    void setLoop(boolean loop);
    boolean isSmallOpenGesture();
    void setSmallOpenGesture(boolean smallOpenGesture);
    boolean isOpenGesture();
    void setOpenGesture(boolean openGesture);
    JSONObject getHeaders();
    void setHeaders(JSONObject headers);
    JSONObject getOptions();
    void setOptions(JSONObject options);
    int getProcess();
    /**
     * Start position in ms, applied at the first start only; per the test, a later seekTo holds
     * after pause and start.
     */
    void setProcess(int process);
    void selectVrView(IControlPLayer control);
    void selectVrView(int xq, IControlPLayer control);
    /**
     * Entries are objects with a "url"; in the test an index past the end plays the first entry,
     * and an empty list stops the current player and plays nothing.
     */
    void playUrl(String title, JSONArray url_data, int index, IControlPLayer control);
    boolean updateUrlDatas(JSONArray temp);
    /**
     * Takes the same arguments as playUrl; the module ignores the returned view for audio.
     */
    View initVideoView(String title, JSONArray url_data, int index, IControlPLayer control);
    void pause();
    void start();
    /**
     * process is a position in milliseconds, as the test reads it back.
     */
    void seekTo(int process);
    void syncScreenFullState(boolean isFull, boolean ToSmall);
    void setSpeed(float speed);
    void sendDanmu(boolean clear, boolean isApp, List<HashMap<String, String>> urldDatas);
    void sendDanmu(String text, String color, float time);
    long getCurrentTime();
    long getCurrentPosition();
    long getDuration();
    void onPause();
    void onResume();
    /**
     * close reaches this on registered services, as the test's proxy records.
     */
    void onDestroy();
    Bundle getMediaMetaInfo();
    int getAudioTrack();
    /**
     * Returns whether a track was chosen; the module answers it as status, false in the test for
     * media with no audio track.
     */
    boolean setAudioTrack(int value, int index);
    /**
     * The module passes its mute flag here, so true silences the player.
     */
    void setIsMuteOff(boolean isOff);
    void setShowFenxiang(boolean showFenxiang);
    void setShowMore(boolean showMore);
    void setShowTouping(boolean showTouping);
    void setShowXuanji(boolean showXuanji);
    void setShowNext(boolean showNext);
    void setShowPre(boolean showPre);
    void addRootViewByChildview(View childView);
    FrameLayout getRootView();
    void setLongShowBackBtn(boolean longShow);
    void setSmallShowFenxiang(boolean smallShow);
    void setSmallShowMore(boolean smallShow);
    void setSmallShowTouping(boolean smallShow);
    void setOpenDanmu(boolean openDanmu);
    void setShowLockUI(boolean show);
    void setNetworkSpeed(boolean open);
    void takeSnapshot(IjkSnapshotListener listener);
}
