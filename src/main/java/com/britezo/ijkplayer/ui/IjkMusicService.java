/*
 * Plays audio entries from a JSON array through an IjkplayerKernel and reports player events to an
 * IControlPLayer, tagging each with this service's window index. playUrl and initVideoView pick an
 * entry, and viewPublic builds a new kernel for it from the stored options, headers, loop, speed
 * and cache settings, so those must be set first. The kernel's callbacks come back through the
 * IjkKernelListener methods, and onPrepared either starts playback after a short delay or pauses
 * it. Most of the interface's view and UI methods do nothing here and return fixed false, 0 or
 * null, and the kernel view is never attached to a layout.
 */
package com.britezo.ijkplayer.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.britezo.ijkplayer.kernel.IjkKernelListener;
import com.britezo.ijkplayer.kernel.IjkplayerKernel;
import com.britezo.ijkplayer.kernel.IjkSnapshotListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IjkMusicService implements PlayerviceInterface, IjkKernelListener {
    /**
     * The window index from the constructor, passed in every mControl callback; it is not the
     * entry index that playUrl receives.
     */
    private int index = 0;//当前的索引值
    /**
     * The position in mUrlDatas that viewPublic plays.
     */
    private Integer mKey = 0;//正在播放的数据key
    private JSONArray mUrlDatas;//播放的数据源
    private PlayConfig mConfig;
    private Context mContext;
    /**
     * Null before the first play, after onDestroy, and for a moment while playUrl replaces it.
     */
    private IjkplayerKernel musicKernel = null;
    private boolean isLocalCache = false;//是否开启缓存下载
    private String localCachePath;//如果开启缓存下载，本地缓存的地址

    private boolean isAutoPlay = true; //自动播放，默认播放
    private boolean isLoop = true;//是否循环播放，默认循环播放

    /**
     * Used once by the next start() and then reset to 0.
     */
    private int mProcess = 0;// 开始播放时需要跳转到的进度

    private JSONObject headers;//自定义的headers
    private JSONObject options;//自定义的IJK的options

    private JSONObject defaultSpeed;
    /**
     * Kept so a new kernel starts at this speed and getCurrentSpeed can answer when no kernel
     * exists.
     */
    private float playSpeed = 1.0f;

    /**
     * No kernel is created here; playback begins only with playUrl or initVideoView.
     */
    public IjkMusicService(int index, PlayConfig mConfig, Context mContext) {
        this.index = index;
        this.mConfig = mConfig;
        this.mContext = mContext;
    }


    @Override
    public boolean isScreenFull() {
        return false;
    }

    @Override
    public PlayConfig getConfig() {
        return mConfig;
    }

    @Override
    public boolean isSmallShowQxd() {
        return false;
    }

    @Override
    public void setSmallShowQxd(boolean smallShowQxd) {

    }

    @Override
    public boolean isSmallShowSpeed() {
        return false;
    }

    @Override
    public void setSmallShowSpeed(boolean smallShowSpeed) {

    }

    @Override
    public JSONObject getDefaultSpeed() {
        return defaultSpeed;
    }

    @Override
    public void setDefaultSpeed(JSONObject defaultSpeed) {
        this.defaultSpeed = defaultSpeed;
    }

    @Override
    public JSONArray getSpeedDatas() {
        return null;
    }

    @Override
    public void setSpeedDatas(JSONArray speedDatas) {

    }

    @Override
    public boolean isDefaultBtn() {
        return false;
    }

    @Override
    public void setDefaultBtn(boolean defaultBtn) {

    }

    @Override
    public boolean isTopView() {
        return false;
    }

    @Override
    public void setTopView(boolean isTop) {

    }

    @Override
    public boolean isFullBtn() {
        return false;
    }

    @Override
    public void setFullBtn(boolean fullBtn) {

    }

    @Override
    public boolean isBackBtn() {
        return false;
    }

    @Override
    public void setBackBtn(boolean backBtn) {

    }

    @Override
    public int getScalingMode() {
        return 0;
    }

    @Override
    public void setScalingMode(int scalingMode) {

    }

    @Override
    public boolean isShowSpeed() {
        return false;
    }

    @Override
    public void setShowSpeed(boolean showSpeed) {

    }

    @Override
    public boolean isShowDanmu() {
        return false;
    }

    @Override
    public void setShowDanmu(boolean showDanmu) {

    }

    @Override
    public boolean isLongShowCtrol() {
        return false;
    }

    @Override
    public void setLongShowCtrol(boolean isLongShow) {

    }

    @Override
    public boolean isLocalCache() {
        return isLocalCache;
    }

    @Override
    public void setLocalCache(boolean localCache) {
        isLocalCache = localCache;
    }

    @Override
    public String getLocalCachePath() {
        return localCachePath;
    }

    @Override
    public void setLocalCachePath(String localCachePath) {
        this.localCachePath = localCachePath;
    }

    @Override
    public boolean isMute() {
        return false;
    }

    @Override
    public void setMute(boolean isMute) {

    }

    @Override
    public float getCurrentSpeed() {
        return musicKernel == null ? playSpeed : musicKernel.getSpeed();
    }

    @Override
    public boolean isNoDefaultBtnTouch() {
        return false;
    }


    @Override
    public void setNoDefaultBtnTouch(boolean isTouch) {

    }

    @Override
    public boolean isReplayView() {
        return false;
    }

    @Override
    public void setReplayView(boolean replayView) {

    }

    @Override
    public boolean isShowProcessView() {
        return false;
    }

    @Override
    public void setShowProcessView(boolean show) {

    }

    @Override
    public boolean isShowTimeLable() {
        return false;
    }

    @Override
    public void setShowTimeLable(boolean show) {

    }

    @Override
    public boolean isUiLive() {
        return false;
    }

    @Override
    public void setUiLive(boolean uiLive) {

    }

    @Override
    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    @Override
    public boolean isLoop() {
        return isLoop;
    }

    @Override
    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    @Override
    public boolean isSmallOpenGesture() {
        return false;
    }

    @Override
    public void setSmallOpenGesture(boolean smallOpenGesture) {

    }

    @Override
    public boolean isOpenGesture() {
        return false;
    }

    @Override
    public void setOpenGesture(boolean openGesture) {

    }

    @Override
    public JSONObject getHeaders() {
        return headers;
    }

    @Override
    public void setHeaders(JSONObject headers) {
        this.headers = headers;
    }

    @Override
    public JSONObject getOptions() {
        return options;
    }

    @Override
    public void setOptions(JSONObject options) {
        this.options = options;
    }

    @Override
    public int getProcess() {
        return mProcess;
    }

    @Override
    public void setProcess(int process) {
        this.mProcess = process;
    }

    @Override
    public void selectVrView(IControlPLayer control) {

    }

    @Override
    public void selectVrView(int xq, IControlPLayer control) {

    }

    @Override
    public void playUrl(String title, JSONArray url_data, int index, IControlPLayer control) {

        // An out-of-range index plays the first entry instead of failing. An empty url_data still
        // reaches viewPublic with key 0, which then starts no kernel.
        if (index < 0 || index >= url_data.length()) {
            mKey = 0;
        } else {
            mKey = index;
        }

        this.mUrlDatas = url_data;
        // The control is stored before viewPublic, because the new kernel's callbacks report
        // through it.
        this.mControl = control;

        // The old kernel is stopped and dropped before a new one is built, so two streams never
        // play at once.
        if (musicKernel != null) {
            musicKernel.stopPlayback();
            musicKernel = null;
        }

        viewPublic();
    }

    @Override
    public boolean updateUrlDatas(JSONArray temp) {
        return false;
    }

    /**
     * Unlike playUrl, this does not stop a kernel that already exists. An index of 5 with three
     * entries plays entry 0, and the returned View is an empty placeholder.
     */
    @Override
    public View initVideoView(String title, JSONArray url_data, int index, IControlPLayer control) {

        if (index < 0 || index >= url_data.length()) {
            mKey = 0;
        } else {
            mKey = index;
        }

        this.mControl = control;
        this.mUrlDatas = url_data;
        viewPublic();

        return new View(mContext);
    }

    /**
     * Does nothing when the chosen entry is missing or not an object; a missing "url" key gives an
     * empty path. Options and headers are set before startVideo because startVideo is what hands
     * them to the player, and the video type is always 0.
     */
    public void viewPublic() {

        final JSONObject urlData = mUrlDatas.optJSONObject(mKey);
        if (urlData == null)
            return;
        String videoPath = urlData.optString("url");

        musicKernel = new IjkplayerKernel(mContext);
        musicKernel.setCustomListener(this);

        musicKernel.setOptions(options);
        musicKernel.setHeaders(headers);

        // Loop and speed go straight to the new player, before the source is opened.
        musicKernel.setLooping(isLoop);
        musicKernel.setSpeed(playSpeed);
        musicKernel.startVideo(videoPath, isLocalCache, localCachePath, 0);
    }

    @Override
    public void pause() {

        // A kernel only exists after playUrl or initVideoView has stored mControl, so the control
        // call here has a target.
        if (musicKernel != null) {
            musicKernel.pause();
            mControl.clickPauseBtn(index);
        }
    }

    @Override
    public void start() {

        if (musicKernel != null) {
            musicKernel.start();
            mControl.clickPlayBtn(index);

            // A pending position is applied once: after setProcess(30000), the next start seeks to
            // 30000 and resets mProcess, so later starts do not seek again.
            if (mProcess > 0) {
                seekTo(mProcess);
                mProcess = 0;
            }
        }
    }

    @Override
    public void seekTo(int process) {

        if (musicKernel != null) {
            // Out-of-range targets restart from 0 rather than being clamped to the end. With a
            // duration of 180000, a target of 200000 becomes 0; while the duration still reads 0,
            // any positive target also becomes 0.
            if (process > musicKernel.getDuration())
                process = 0;
            if (process <= 0)
                process = 0;

            musicKernel.seekTo(process);
        }
    }

    @Override
    public void syncScreenFullState(boolean isFull, boolean ToSmall) {

    }

    @Override
    public void setSpeed(float speed) {
        // Stored even with no kernel, so the next viewPublic uses it.
        this.playSpeed = speed;
        if (musicKernel != null) {
            musicKernel.setSpeed(speed);
        }
    }

    @Override
    public void sendDanmu(boolean clear, boolean isApp, List<HashMap<String, String>> urldDatas) {

    }

    @Override
    public void sendDanmu(String text, String color, float time) {

    }

    @Override
    public long getCurrentTime() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return musicKernel == null ? 0 : musicKernel.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return musicKernel == null ? 0 : musicKernel.getDuration();
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        if (musicKernel != null) {
            musicKernel.stopPlayback();
            musicKernel = null;
        }
    }

    /**
     * 获取媒体信息
     */
    @Override
    public Bundle getMediaMetaInfo() {
        return null;
    }

    /**
     * 获取多音轨数
     */
    @Override
    public int getAudioTrack() {
        // Needs a kernel; unlike the other getters here, it does not check for null.
        return musicKernel.getAudioTrack();
    }

    /**
     * 设置音轨
     */
    @Override
    public boolean setAudioTrack(int value, int index) {
        // Applies the track only if the stream has more than one track and 1 <= value <= count.
        // With 3 tracks, value 2 is applied and returns true, while value 4 returns false; with 1
        // track, every value returns false.
        boolean isTrue = false;

        int audioTrack = musicKernel.getAudioTrack();

        //首先判断视频是否是多音轨
        if (audioTrack <= 1) {
            isTrue = false;
        } else {
            if (value <= 0) {
                isTrue = false;
            } else if (value > audioTrack) {
                isTrue = false;
            } else {
                musicKernel.setAudioTrack(value, index);
                isTrue = true;
            }
        }
        return isTrue;
    }

    // 播放器的交互变量-----------------------------------------------------------------------
    private IControlPLayer mControl;

    // 播放器的回调通道------------------------------------------------------------------------------
    @Override
    public void onPrepared(int videoType) {
        // The control hears about prepare first. start() is then posted 300 ms later on a Handler
        // bound to the current thread's Looper, so this callback needs a thread that has one, and
        // that start() also applies any pending mProcess seek.
        mControl.onPrepared(index);

        if (isAutoPlay) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            }, 300);
        } else {
            // With auto-play off, the stream is paused at once and the control gets its pause
            // report.
            pause();
        }
    }

    @Override
    public void onCompletion(int videoType) {
        mControl.playerCompletion(index);
    }

    public void onBufferingUpdate(int percent, int videoType) {
    }

    @Override
    public void onError(int what, int extra, int videoType) {
        // Only the what code is forwarded; extra and videoType are dropped.
        mControl.playerErrorEnd(index, what);
    }

    @Override
    public void onRenderingView(int videoType) {
    }

    @Override
    public void onBufferStart(int videoType) {
        mControl.bufferingStart(index);
    }

    @Override
    public void onBufferEnd(int videoType) {
        mControl.bufferingEnd(index);
    }

    @Override
    public void onSeekComplete(int videoType) {
    }

    @Override
    public void setIsMuteOff(boolean isOff) {
        // Passes the flag straight to setMute, so true mutes; this needs a kernel.
        musicKernel.setMute(isOff);
    }

    @Override
    public void setShowFenxiang(boolean showFenxiang) {

    }

    @Override
    public void setShowMore(boolean showMore) {

    }

    @Override
    public void setShowTouping(boolean showTouping) {

    }

    @Override
    public void setShowXuanji(boolean showXuanji) {

    }

    @Override
    public void setShowNext(boolean showNext) {

    }

    @Override
    public void setShowPre(boolean showPre) {

    }

    @Override
    public void addRootViewByChildview(View childView) {

    }

    @Override
    public FrameLayout getRootView() {
        // Returns a new empty layout on each call, not a view the service keeps.
        return new FrameLayout(mContext);
    }

    @Override
    public void setLongShowBackBtn(boolean longShow) {

    }

    @Override
    public void setSmallShowFenxiang(boolean smallShow) {

    }

    @Override
    public void setSmallShowMore(boolean smallShow) {

    }

    @Override
    public void setSmallShowTouping(boolean smallShow) {

    }

    @Override
    public void setOpenDanmu(boolean openDanmu) {

    }

    @Override
    public void setShowLockUI(boolean show) {

    }

    @Override
    public void setNetworkSpeed(boolean open) {

    }

    @Override
    public void takeSnapshot(IjkSnapshotListener listener) {

    }
}
