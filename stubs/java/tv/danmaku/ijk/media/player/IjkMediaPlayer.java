/*
 * Each call is passed straight to one Android MediaPlayer, with each listener rewrapped to report
 * this object, so playback timing, states and errors are Android's and not ijkplayer's native
 * engine's.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for ijkplayer's native media engine, which is not rebuilt here: it hands playback
 * to android.media.MediaPlayer. What that player lacks (ijk options, speed, download speed, media
 * meta) is kept as it was given, with no figures of its own.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;
    /** ijkplayer's cache protocol in front of a URL; this stand-in plays the URL behind it. */
    public static final String CACHE_PREFIX = "ijkio:cache:ffio:";

    private final MediaPlayer mPlayer = new MediaPlayer();
    private final Map<String, String> mOptions = new HashMap<>();
    private String mDataSource;
    private float mSpeed = 1.0f;

    public void setOption(int category, String name, String value) {
        // Options only go into the map that getMediaMeta reports, unlike ijkplayer, which hands
        // them to its native engine to change how it opens and plays the source.
        mOptions.put(category + ":" + name, value);
    }

    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        mDataSource = path;
        mPlayer.setDataSource(path.startsWith(CACHE_PREFIX) ? path.substring(CACHE_PREFIX.length()) : path, headers);
    }

    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    /** Playing already is left alone, as in ijkplayer (Robolectric's player would restart its clock). */
    public void start() {
        if (!mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void pause() {
        mPlayer.pause();
    }

    public void stop() {
        mPlayer.stop();
    }

    public void release() {
        mPlayer.release();
    }

    public void seekTo(long msec) {
        mPlayer.seekTo((int) msec);
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    public void setVolume(float left, float right) {
        mPlayer.setVolume(left, right);
    }

    public void setSpeed(float speed) {
        // The speed is only stored and the wrapped player's rate is left unchanged, unlike
        // ijkplayer, where setSpeed changes the playback rate.
        mSpeed = speed;
    }

    public float getSpeed() {
        return mSpeed;
    }

    /** The network download speed; Android's player does not report one, so it is 0. */
    public long getTcpSpeed() {
        return 0;
    }

    /** The data source and the options that were given, as strings. */
    public Bundle getMediaMeta() {
        Bundle meta = new Bundle();
        // ijkplayer's own getMediaMeta reports the format and streams the engine found, not the
        // URL and options that were given.
        meta.putString("url", mDataSource);
        for (Map.Entry<String, String> option : mOptions.entrySet()) {
            meta.putString(option.getKey(), option.getValue());
        }
        return meta;
    }

    public MediaPlayer.TrackInfo[] getTrackInfo() {
        return mPlayer.getTrackInfo();
    }

    public void selectTrack(int track) {
        mPlayer.selectTrack(track);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(IjkMediaPlayer.this, percent);
            }
        });
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }
}
