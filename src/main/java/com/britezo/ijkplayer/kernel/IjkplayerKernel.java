/*
 * Wraps a BDCloudVideoView in a RelativeLayout, where the player fills the layout and is centred
 * in it. All four constructors go through initVideoView, which creates the player and routes its
 * prepared, error, completion, info and seek callbacks to one optional IjkKernelListener. Each
 * callback carries the videoType given to the latest startVideo and updates the mPlayerState
 * field. The live flag, headers and options only reach the player when startVideo runs, so they
 * must be set before it. Most other methods pass straight through to the player and return 0,
 * false, null or -1 when it is null.
 */
package com.britezo.ijkplayer.kernel;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.britezo.ijkplayer.kernel.widget.BDCloudVideoView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkplayerKernel extends RelativeLayout {
    /**
     * Held here and handed to the player only in startVideo, so a later setOptions does not change
     * a stream that is already playing.
     */
    private JSONObject options;
    /**
     * Null until setHeaders is called; after that it is never null, because getMapFromJSON returns
     * an empty map for null JSON.
     */
    private Map<String, String> headers;
    /**
     * Updated by the player callbacks and by start, pause and stopPlayback; within this class only
     * isCompleted reads it.
     */
    private int mPlayerState = PlayerState.idle;
    /**
     * May be null; every callback checks it before forwarding.
     */
    private IjkKernelListener customListener;
    private BDCloudVideoView ijkPlayer;
    private boolean isPlayerLive;

    private boolean isMultitrack = false;

    /**
     * A tag set by startVideo and passed back unchanged in every listener callback, so one
     * listener can tell several kernels apart.
     */
    private int videoType;

    public IjkplayerKernel(Context context) {
        super(context);
        initVideoView(context);
    }

    public IjkplayerKernel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public IjkplayerKernel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IjkplayerKernel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVideoView(context);
    }


    /**
     * Runs during construction, so ijkPlayer is non-null from then on and the null guards in the
     * other methods do not fire in normal use.
     */
    private void initVideoView(Context context) {
        ijkPlayer = new BDCloudVideoView(context);
        mPlayerState = PlayerState.initalized;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ijkPlayer.setLayoutParams(layoutParams);
        addView(ijkPlayer);

        //准备完成回调的监听
        ijkPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                if (customListener != null)
                    customListener.onPrepared(videoType);
                mPlayerState = PlayerState.prepared;
            }
        });
        //播放错误的监听
        ijkPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                if (customListener != null)
                    customListener.onError(what, extra, videoType);
                mPlayerState = PlayerState.error;
                return true;
            }
        });
        //结束播放监听
        ijkPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (customListener != null)
                    customListener.onCompletion(videoType);
                // The state is set after the listener returns, so isCompleted called from inside
                // onCompletion still gives false.
                mPlayerState = PlayerState.completion;
            }
        });
        ijkPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                //设置视频开始画面出现
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (customListener != null)
                        customListener.onRenderingView(videoType);
                    // The first rendered frame also marks the state as started, even if start()
                    // was never called on this wrapper.
                    mPlayerState = PlayerState.started;
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (customListener != null)
                        customListener.onBufferStart(videoType);
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (customListener != null)
                        customListener.onBufferEnd(videoType);
                }
                // Every info event is reported as handled, including the ones this listener
                // ignores.
                return true;
            }
        });
        //播放过程中出现的拖动时操作
        ijkPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                if (customListener != null)
                    customListener.onSeekComplete(videoType);
            }
        });
        //缓冲进度监听
        ijkPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            // Buffering progress is dropped here; getBufferPercentage reads it from the player
            // when asked instead.
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            }
        });
    }

    /**
     * 设置是直播的播放
     */
    public void setPlayerLive(boolean playerLive) {
        isPlayerLive = playerLive;
    }

    /**
     * 设置headers
     */
    public void setHeaders(JSONObject headers) {
        // The JSON is converted right away, so later edits to the same JSONObject do not reach the
        // stored map.
        this.headers = getMapFromJSON(headers);
    }

    /**
     * 设置 options
     */
    public void setOptions(JSONObject options) {
        this.options = options;
    }

    /**
     * 设置多音轨
     */
    public void setMultitrack(boolean multitrack) {
        isMultitrack = multitrack;
    }

    /**
     * 开始播放
     */
    public void startVideo(String videoPath, boolean isLocalCache, String localCachePath, int videotype) {
        // Set before the player is touched, so callbacks caused by this start already carry the
        // new tag.
        videoType = videotype;

        // Live flag, headers, options and cache settings all go in before setVideoPath, so they
        // are in place when the source is opened.
        ijkPlayer.setPlayerLive(isPlayerLive);
        ijkPlayer.setHeaders(headers);
        ijkPlayer.setOptions(options);

        ijkPlayer.setLocalCache(isLocalCache);
        ijkPlayer.setLocalCachePath(localCachePath);

        ijkPlayer.setVideoPath(videoPath);
        // Playback is requested at once; mPlayerState changes only when the player later reports
        // prepared or a rendered frame.
        ijkPlayer.start();
    }

    /**
     * 设置播放器是否循环播放
     */
    public void setLooping(boolean isLoop) {
        if (ijkPlayer != null) {
            ijkPlayer.setLooping(isLoop);
        }
    }

    /**
     * 设置是否静音
     */
    public void setMute(boolean isMute) {
        if (ijkPlayer != null) {
            // Unmuting sets both channels to 100.0f; it does not bring back a level chosen earlier
            // through setVolume.
            if (isMute)
                ijkPlayer.setVolume(0.0f, 0.0f);
            else
                ijkPlayer.setVolume(100.0f, 100.0f);
        }
    }

    /**
     * 设置音量
     */
    public void setVolume(float volume) {
        if (ijkPlayer != null) {
            ijkPlayer.setVolume(volume, volume);
        }
    }

    /**
     * 设置屏幕视频类型
     */
    public void setAspectRatio(int scalingMode) {
        if (ijkPlayer != null) {

            // Maps scalingMode 2 to 6 onto player values 0, 1, 3, 4 and 5, and any other value,
            // including 0 and 1, onto 2; for example, scalingMode 4 becomes setAspectRatio(3).
            if (scalingMode == 2) {
                ijkPlayer.setAspectRatio(0);
            } else if (scalingMode == 3) {
                ijkPlayer.setAspectRatio(1);
            } else if (scalingMode == 4) {
                ijkPlayer.setAspectRatio(3);
            } else if (scalingMode == 5) {
                ijkPlayer.setAspectRatio(4);
            } else if (scalingMode == 6) {
                ijkPlayer.setAspectRatio(5);
            } else {
                ijkPlayer.setAspectRatio(2);
            }
        }
    }

    /**
     * 开始
     */
    public void start() {
        if (ijkPlayer != null) {
            ijkPlayer.start();
            // The state is set without waiting for a callback from the player.
            mPlayerState = PlayerState.started;
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (ijkPlayer != null) {
            ijkPlayer.pause();
            mPlayerState = PlayerState.paused;
        }
    }

    /**
     * 获得视频的总时间
     */
    public int getDuration() {
        if (ijkPlayer == null)
            return 0;

        return ijkPlayer.getDuration();
    }

    /**
     * 获得视频的当前播放进度
     */
    public int getCurrentPosition() {
        if (ijkPlayer == null)
            return 0;

        return ijkPlayer.getCurrentPosition();
    }

    /**
     * 获得缓存进度
     */
    public int getBufferPercentage() {
        if (ijkPlayer == null)
            return 0;

        // Turns the percentage into a position in the units of getDuration. Multiplying before
        // dividing keeps precision: 33% of 150 gives 4950 / 100 = 49, whereas dividing first would
        // give 1 * 33 = 33.
        return ijkPlayer.getBufferPercentage() * getDuration() / 100;
    }

    /**
     * 设置视频播放速度
     */
    public void setSpeed(float playSpeed) {
        if (ijkPlayer != null) {
            ijkPlayer.setSpeed(playSpeed);
        }
    }

    /**
     * 移动到指定位置
     */
    public void seekTo(int msec) {
        if (ijkPlayer != null) {
            // Any exception from the player is printed and swallowed, so the caller continues as
            // if the seek was accepted.
            try {
                ijkPlayer.seekTo(msec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得流量的下载速度
     */
    public long getTcpSpeed() {
        if (ijkPlayer == null)
            return 0;

        return ijkPlayer.getTcpSpeed();
    }

    /**
     * 获得视频播放速度
     */
    public float getSpeed() {
        if (ijkPlayer == null)
            return 0;

        // Returns 0 rather than the normal speed 1.0 when there is no player.
        return ijkPlayer.getSpeed();
    }

    /**
     * 获得播放状态
     */
    public boolean isPlaying() {
        if (ijkPlayer == null) {
            return false;
        }

        return ijkPlayer.isPlaying();
    }

    /**
     * 获取视频播放是否结束
     */
    public boolean isCompleted() {
        if (ijkPlayer == null) {
            return false;
        }

        // Read from the callback-driven state, not from the player; true only from the completion
        // callback until a start, pause, stop, prepare, error or first frame changes the state.
        return mPlayerState == PlayerState.completion;
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        if (ijkPlayer != null) {
            ijkPlayer.stopPlayback();
            mPlayerState = PlayerState.stopped;
        }
    }

    /**
     * 获取视频流信息
     */
    public Bundle getMediaMetaInfo() {
        if (ijkPlayer == null)
            return null;

        return ijkPlayer.getMediaMetaInfo();
    }

    //设置音频轨道
    public void setAudioTrack(int value, int index) {
        if (ijkPlayer != null)
            ijkPlayer.setAudioTrack(value, index);
    }

    //获取音频轨道
    public int getAudioTrack() {
        // -1 means there is no player, which is distinct from a real track count.
        if (ijkPlayer == null)
            return -1;

        return ijkPlayer.getAudioTrack();
    }

    //获取播放当前截图
    public void takeSnapshot(final IjkSnapshotListener listener) {
        // The listener is called synchronously on both paths and must not be null; it receives
        // null when there is no player.
        if (ijkPlayer == null) {
            listener.getBitmap(null);
        } else {
            Bitmap bitmap = ijkPlayer.takeSnapshot();
            listener.getBitmap(bitmap);
        }
    }

    public void setCustomListener(IjkKernelListener customListener) {
        this.customListener = customListener;
    }

    //将json转为对象
    public Map<String, String> getMapFromJSON(JSONObject jsonObject) {
        // A null object gives an empty map. Each value is turned into a string by concatenation,
        // so 5 becomes "5", JSONObject.NULL becomes "null" and nested objects become their JSON
        // text.
        Map<String, String> map;
        if (jsonObject == null) {
            map = new HashMap<>();
        } else {
            Iterator<String> keys = jsonObject.keys();
            map = new HashMap<>();
            try {
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = "" + jsonObject.get(key);
                    map.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

}
