/*
 * Keeps every playback setting in fields so that each player made by setVideoPath starts with
 * them, and pushes looping, volume and speed into a live player at once. The view is every
 * listener of its player and passes each callback on to the listener set through the matching
 * setter, after updating its own state. The prepared flag guards calls into the player: before it,
 * getters answer 0, and start and seekTo only record startWhenPrepared and seekWhenPrepared, which
 * onPrepared applies. The surface from the TextureView callbacks is attached whether it arrives
 * before or after the player, and onMeasure sizes the TextureView by aspectRatio.
 */
package com.britezo.ijkplayer.kernel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Player view: a TextureView that shows the video of one IjkMediaPlayer. setVideoPath opens a new
 * player at once (audio plays without a surface) with what was set before it. start and seekTo
 * given before the player is prepared apply once it is.
 */
public class BDCloudVideoView extends FrameLayout implements TextureView.SurfaceTextureListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnBufferingUpdateListener {
    private final TextureView renderView;
    private Surface surface;
    private IjkMediaPlayer player;
    /**
     * True only from onPrepared until the next stopPlayback; every method that reads the player's
     * state checks it first.
     */
    private boolean prepared;
    private boolean startWhenPrepared;
    /**
     * Pending seek in ms; 0 means none, so a pending seek to 0 is the same as no seek.
     */
    private int seekWhenPrepared;
    /**
     * Last percent from onBufferingUpdate; reset to 0 for each new player.
     */
    private int bufferPercentage;
    /**
     * 0 by default, which onMeasure treats as fitting the whole picture inside the view.
     */
    private int aspectRatio;

    /**
     * These settings outlive any one player; setVideoPath copies them into each new one.
     */
    private Map<String, String> headers;
    private JSONObject options;
    private boolean isLive;
    private boolean isLocalCache;
    private String localCachePath;
    private boolean looping;
    private float leftVolume = 1.0f, rightVolume = 1.0f;
    private float speed = 1.0f;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;

    public BDCloudVideoView(Context context) {
        super(context);
        renderView = new TextureView(context);
        renderView.setSurfaceTextureListener(this);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setPlayerLive(boolean live) {
        isLive = live;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setOptions(JSONObject options) {
        this.options = options;
    }

    public void setLocalCache(boolean localCache) {
        isLocalCache = localCache;
    }

    public void setLocalCachePath(String path) {
        localCachePath = path;
    }

    /** Releases the old player and opens path in a new one; a source that fails reaches onError. */
    public void setVideoPath(String path) {
        // Releases the old player and clears the pending start and seek, so start must come after
        // setVideoPath to act on the new source.
        stopPlayback();
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnBufferingUpdateListener(this);
        if (options != null) {
            Iterator<String> keys = options.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every option goes in the player category as a string; optString turns
                // {"framedrop":1} into "1".
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, key, options.optString(key));
            }
        }
        // Set after the caller's options, so these two values win over the same keys given there.
        if (isLive) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", "1");
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", "0");
        }
        if (isLocalCache) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_file_path", localCachePath);
            // With the cache on, the source is read through ijkplayer's cache prefix and the
            // cached file goes to localCachePath.
            path = IjkMediaPlayer.CACHE_PREFIX + path;
        }
        player.setLooping(looping);
        player.setVolume(leftVolume, rightVolume);
        player.setSpeed(speed);
        // If the texture isn't ready yet, onSurfaceTextureAvailable attaches the surface later.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(path, headers);
            player.prepareAsync();
        } catch (Exception e) {
            // A failing setDataSource or prepareAsync reaches the same error listener as playback
            // errors, with MEDIA_ERROR_UNKNOWN and extra 0, and the player stays unprepared.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        // The wish is kept either way, so a start before preparation plays once onPrepared runs.
        startWhenPrepared = true;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        // Clearing the wish also cancels a start asked for before preparation.
        startWhenPrepared = false;
        if (prepared) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        } else {
            // Only the last seek asked for before preparation is kept.
            seekWhenPrepared = msec;
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        prepared = false;
        startWhenPrepared = false;
        seekWhenPrepared = 0;
        bufferPercentage = 0;
    }

    public int getDuration() {
        // Milliseconds cut to int; 0 until prepared.
        return prepared ? (int) player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? (int) player.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    public float getSpeed() {
        // Without a player it reports the stored speed, the one the next player will get.
        return player == null ? speed : player.getSpeed();
    }

    public long getTcpSpeed() {
        return player == null ? 0 : player.getTcpSpeed();
    }

    public Bundle getMediaMetaInfo() {
        return player == null ? null : player.getMediaMeta();
    }

    /** The number of audio tracks. */
    public int getAudioTrack() {
        int count = 0;
        if (player != null) {
            for (MediaPlayer.TrackInfo info : player.getTrackInfo()) {
                if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Selects the value-th audio track, counting from 1. */
    public void setAudioTrack(int value, int index) {
        // Counts value down on each audio track and selects the track where it reaches 0: with
        // tracks video, audio, audio and value 2 that is track 2. A value of 0 or less never
        // reaches 0 and selects nothing. Needs a player.
        MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO && --value == 0) {
                player.selectTrack(i);
                return;
            }
        }
    }

    public Bitmap takeSnapshot() {
        // null while the texture is unavailable, as before the view is on screen.
        return renderView.isAvailable() ? renderView.getBitmap() : null;
    }

    /** ijkplayer's codes: 0 fit inside, 1 fill, 2 the video's own size, 3 stretch, 4 fit 16:9, 5 fit 4:3. */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int videoWidth = prepared ? player.getVideoWidth() : 0;
        int videoHeight = prepared ? player.getVideoHeight() : 0;
        LayoutParams lp = (LayoutParams) renderView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        // Stretch (3) and an unknown video size keep the full view size.
        if (videoWidth > 0 && videoHeight > 0 && aspectRatio != 3) {
            if (aspectRatio == 2) {
                // Mode 2 uses the video's pixel size regardless of the view's.
                lp.width = videoWidth;
                lp.height = videoHeight;
            } else {
                // 16:9 and 4:3 use fixed ratios, other modes the video's own. For a 1080x1920 view
                // and a 1440x1080 video (ratio 1.333, above the view's 0.5625), fit sets height to
                // round(1080 / 1.333) = 810, while fill (1) sets width to round(1920 * 1.333) =
                // 2560, wider than the view.
                float ratio = aspectRatio == 4 ? 16f / 9 : aspectRatio == 5 ? 4f / 3 : (float) videoWidth / videoHeight;
                // fit keeps the whole picture inside, fill (1) covers the view
                if (ratio > (float) width / height == (aspectRatio != 1)) {
                    lp.height = Math.round(width / ratio);
                } else {
                    lp.width = Math.round(height * ratio);
                }
            }
        }
        // Runs after the child's layout params change, so the TextureView is measured at its new
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        prepared = true;
        // The video size is known now, so onMeasure can apply the aspect ratio.
        requestLayout();
        // The pending seek is issued before the pending start so playback begins at the asked
        // position; the outside listener runs after both.
        if (seekWhenPrepared != 0) {
            player.seekTo(seekWhenPrepared);
            seekWhenPrepared = 0;
        }
        if (startWhenPrepared) {
            player.start();
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Without a listener the player gets false.
        return onErrorListener != null && onErrorListener.onError(mp, what, extra);
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete(mp);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Stored before forwarding, so getBufferPercentage already holds the value the listener is
        // told.
        bufferPercentage = percent;
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Kept for later players as well; setVideoPath attaches it to each new one.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player lets go of the surface before it is released; returning true lets the
        // TextureView release the SurfaceTexture itself.
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
