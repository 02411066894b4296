package com.britezo.ijkplayer.kernel;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.britezo.ijkplayer.kernel.widget.BDCloudVideoView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IjkplayerKernelTest {
    private static final String URL = "http://media.example/a.mp4";
    private final List<String> events = new ArrayList<>();
    private ShadowMediaPlayer player;
    private IjkplayerKernel kernel;

    @Before
    public void setUp() {
        // Registers a duration of 10000 ms and a preparation delay of 0 for URL, so a prepare
        // started by startVideo completes on the next idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Keeps the shadow of the most recently created MediaPlayer, so player is only meaningful
        // after startVideo has run.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
        kernel = new IjkplayerKernel(RuntimeEnvironment.getApplication());
        kernel.setCustomListener((IjkKernelListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IjkKernelListener.class}, (proxy, method, args) -> events.add(method.getName() + args[args.length - 1])));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsSeeksPausesAndCompletesWithTheVideoType() {
        kernel.setLooping(false);
        kernel.startVideo(URL, false, null, 7);
        idle(0);
        assertTrue(kernel.isPlaying());
        kernel.seekTo(5000);
        idle(0);
        assertEquals(asList("onPrepared7", "onSeekComplete7"), events);
        kernel.pause();
        // While paused, 1000 ms of simulated time passes, yet the position stays at the 5000 ms
        // seek target.
        idle(1000);
        assertEquals(5000, kernel.getCurrentPosition());
        assertFalse(kernel.isCompleted());
        kernel.start();
        // Resuming at 5000 ms, 6000 ms more passes the 10000 ms end, and with looping off,
        // onCompletion becomes the third recorded event.
        idle(6000);
        assertEquals("onCompletion7", events.get(2));
        assertTrue(kernel.isCompleted());
        kernel.start();
        assertFalse(kernel.isCompleted());
    }

    @Test
    public void appliesOptionsLiveLocalCacheAndSpeedToTheNewPlayer() throws Exception {
        kernel.setOptions(new JSONObject("{\"framedrop\":1}"));
        kernel.setHeaders(new JSONObject("{\"Referer\":\"http://app.example\"}"));
        kernel.setPlayerLive(true);
        kernel.setSpeed(1.5f);
        kernel.setMute(true);
        kernel.startVideo(URL, true, "/cache/a", 1);
        idle(0);
        assertEquals(asList("onPrepared1"), events);
        assertEquals(0f, player.getLeftVolume(), 0f);
        assertEquals(1.5f, kernel.getSpeed(), 0f);
        assertEquals("ijkio:cache:ffio:" + URL, kernel.getMediaMetaInfo().getString("url"));
        assertEquals("1", kernel.getMediaMetaInfo().getString("4:framedrop"));
        // Live mode shows up as infbuf set to 1 among the player options.
        assertEquals("1", kernel.getMediaMetaInfo().getString("4:infbuf"));
        assertEquals("/cache/a", kernel.getMediaMetaInfo().getString("1:cache_file_path"));
    }

    @Test
    public void aSourceThatFailsReachesOnError() {
        // This URL has no registered media info, and onError3 is recorded without any idle, so the
        // failure surfaces during startVideo itself.
        kernel.startVideo("http://media.example/missing.mp4", false, null, 3);
        assertEquals(asList("onError3"), events);
        assertFalse(kernel.isPlaying());
        assertEquals(0, kernel.getDuration());
    }

    @Test
    public void sizesTheRenderViewByScalingMode() {
        kernel.startVideo(URL, false, null, 0);
        ReflectionHelpers.setField(player, "videoWidth", 400);
        ReflectionHelpers.setField(player, "videoHeight", 300);
        idle(0);
        // In the 800x400 box, fitting 400x300 uses the smaller scale, min(2, 1.33), giving
        // 533x400. Fill uses the larger scale 2, giving 800x600. 16:9 keeps the height at 400 and
        // gives 400*16/9, or 711.
        assertSize(2, 533, 400); // fit inside
        assertSize(3, 800, 600); // fill
        assertSize(4, 800, 400); // stretch
        assertSize(5, 711, 400); // 16:9
        assertSize(6, 533, 400); // 4:3
        assertSize(0, 400, 300); // the video's own size
    }

    private void assertSize(int scalingMode, int width, int height) {
        kernel.setAspectRatio(scalingMode);
        kernel.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        View renderView = ((BDCloudVideoView) kernel.getChildAt(0)).getChildAt(0);
        assertEquals(asList(width, height), asList(renderView.getMeasuredWidth(), renderView.getMeasuredHeight()));
    }

    @Test
    public void reportsBufferedPositionTracksAndNoSnapshotWithoutASurface() {
        kernel.startVideo(URL, false, null, 0);
        idle(0);
        ((BDCloudVideoView) kernel.getChildAt(0)).onBufferingUpdate(null, 40);
        // 40 percent of the 10000 ms duration gives 4000, a buffered position in ms rather than a
        // percentage.
        assertEquals(4000, kernel.getBufferPercentage());
        assertEquals(0, kernel.getAudioTrack());
        kernel.takeSnapshot(bitmap -> events.add("bitmap " + bitmap));
        // With no surface, the snapshot callback gets null; it is at index 1 because onPrepared0
        // was recorded first.
        assertEquals("bitmap null", events.get(1));
    }

    @Test
    public void turnsJsonIntoAStringMap() throws Exception {
        // Each value comes back in its string form, so 1 becomes "1" and true becomes "true", and
        // a null object gives an empty map.
        Map<String, String> map = kernel.getMapFromJSON(new JSONObject("{\"a\":1,\"b\":true,\"c\":\"x\"}"));
        assertEquals("1", map.get("a"));
        assertEquals("true", map.get("b"));
        assertEquals(3, map.size());
        assertTrue(kernel.getMapFromJSON(null).isEmpty());
    }
}
