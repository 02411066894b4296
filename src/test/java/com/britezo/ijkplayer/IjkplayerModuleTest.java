/*
 * Drives the module the way the host does, against Robolectric's shadow media player, and checks
 * both replies and the stream of events. call invokes a jsmethod_ by reflection with a context
 * whose callback files final results as the answer and the rest as events. ONE and TWO get
 * distinct durations, so reading the duration tells which entry plays. idle moves the main
 * looper's clock, so each test sets how much playback time passes before it checks events,
 * positions or player states.
 */
package com.britezo.ijkplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.britezo.ijkplayer.ui.PlayConfig;
import com.britezo.ijkplayer.ui.PlayerPublicData;
import com.britezo.ijkplayer.ui.PlayerviceInterface;
import com.uzmap.pkg.host.ExampleHost;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class IjkplayerModuleTest {
    private static final String ONE = "http://media.example/one.mp3", TWO = "http://media.example/two.mp3";
    /**
     * A "data" fragment without braces, so open can splice more parameters after it.
     */
    private static final String DATA = "\"data\":[{\"url\":\"" + ONE + "\"},{\"url\":\"" + TWO + "\"}]";
    /**
     * Each event as eventType followed by what, such as "prepared" or "error1".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Every shadow player in creation order; players.get(0) is the first one made.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Activity window;
    private UZModule module;

    @Before
    public void setUp() throws Exception {
        // The 60000 and 90000 ms durations tell the two entries apart; the 0 is the preparation
        // delay, so preparing finishes on the first idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ONE), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TWO), new ShadowMediaPlayer.MediaInfo(90000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        window = Robolectric.setupActivity(Activity.class);
        module = ExampleHost.createModule(window);
    }

    /** Calls the module as the host does and gives its answer; events go to the events list. */
    private JSONObject call(String method, String params) throws Exception {
        // One-slot array so the callback lambda can set it; it stays null when the method replies
        // nothing, as open does.
        JSONObject[] answer = new JSONObject[1];
        module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module,
                new UZModuleContext(new JSONObject(params), (result, delete) -> {
                    if (delete) {
                        answer[0] = result;
                    } else {
                        // optString gives "" for a missing what, so only errors get a suffix.
                        events.add(result.optString("eventType") + result.optString("what"));
                    }
                }));
        return answer[0];
    }

    private void open(String params) throws Exception {
        // params must start with a comma, since they follow DATA inside the braces.
        call("open", "{" + DATA + params + "}");
    }

    private static void idle(long ms) {
        // Moves the main looper's clock ahead and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private long position() throws Exception {
        return call("getCurrentPosition", "{}").getLong("position");
    }

    @Test
    public void opensTheEntryAndStartsAfterPrepared() throws Exception {
        open(",\"dataIndex\":1,\"headers\":{\"Referer\":\"x\"},\"options\":{\"framedrop\":1},\"localCache\":true");
        // The entry is prepared at once, while the autoplay start shows up only within the next
        // 300 ms; 90000 confirms TWO was opened.
        idle(0);
        assertEquals(asList("prepared"), events);
        idle(300);
        assertEquals(asList("prepared", "play"), events);
        assertEquals(90000, call("getDuration", "{}").getLong("duration"));
    }

    @Test
    public void anEntryOutOfRangePlaysTheFirst() throws Exception {
        // Index 5 is past the two entries, and 60000 shows ONE was chosen.
        open(",\"dataIndex\":5");
        idle(0);
        assertEquals(60000, call("getDuration", "{}").getLong("duration"));
    }

    @Test
    public void withoutAutoPlayItStaysPaused() throws Exception {
        open(",\"autoPlay\":false");
        idle(1000);
        // Without autoplay the service reports a pause, and the position stays 0 after a second.
        assertEquals(asList("prepared", "pause"), events);
        assertEquals(0, position());
    }

    @Test
    public void pausesAndResumes() throws Exception {
        open("");
        idle(300);
        assertTrue(call("pause", "{}").getBoolean("status"));
        idle(1000);
        long paused = position();
        call("start", "{}");
        idle(1000);
        assertEquals(asList("prepared", "play", "pause", "play"), events);
        // The position holds still while paused, so the second idle adds exactly 1000.
        assertEquals(paused + 1000, position());
    }

    @Test
    public void theStartPositionAppliesOnceOnTheNextStart() throws Exception {
        open(",\"process\":20000");
        idle(300);
        // The start position lands once playback starts; after that, the later seekTo, not 20000,
        // holds across pause and start.
        assertEquals(20000, position());
        call("seekTo", "{\"process\":5000}");
        call("pause", "{}");
        call("start", "{}");
        idle(0);
        assertEquals(5000, position());
    }

    @Test
    public void seeksAndGoesToZeroBeyondTheDuration() throws Exception {
        open(",\"loop\":false");
        idle(300);
        call("seekTo", "{\"process\":30000}");
        idle(0);
        assertEquals(30000, position());
        call("seekTo", "{\"process\":70000}");
        idle(0);
        // A seek past ONE's 60000 ms leaves the position at 0.
        assertEquals(0, position());
    }

    @Test
    public void setsAndReadsTheSpeed() throws Exception {
        open(",\"speed\":1.25");
        // The speed reads back even before preparation.
        assertEquals(1.25, call("getSpeed", "{}").getDouble("speed"), 0);
        call("setSpeed", "{\"speed\":2}");
        assertEquals(2.0, call("getSpeed", "{}").getDouble("speed"), 0);
    }

    @Test
    public void positionAndDurationAreZeroUntilPrepared() throws Exception {
        open("");
        assertEquals(0, position());
        assertEquals(0, call("getDuration", "{}").getLong("duration"));
        idle(1300);
        assertEquals(60000, call("getDuration", "{}").getLong("duration"));
        // Both read 0 until prepared; after 1300 ms the shadow reports 1300.
        assertEquals(1300, position());
    }

    @Test
    public void refusesAnAudioTrackWithoutAChoice() throws Exception {
        open("");
        idle(0);
        // ONE reports no audio track, so selecting the first one fails.
        assertEquals(0, call("getAudioTrack", "{}").getInt("audioTrack"));
        assertFalse(call("setAudioTrack", "{\"value\":1}").getBoolean("status"));
    }

    @Test
    public void mutesAndUnmutes() throws Exception {
        open("");
        idle(0);
        call("setMute", "{\"mute\":true}");
        assertEquals(0f, players.get(0).getLeftVolume(), 0f);
        call("setMute", "{\"mute\":false}");
        assertTrue(players.get(0).getLeftVolume() > 0f);
    }

    @Test
    public void switchingStopsTheOldKernelAndKeepsTheSpeed() throws Exception {
        open("");
        idle(300);
        call("setSpeed", "{\"speed\":1.5}");
        call("playUrl", "{" + DATA + ",\"dataIndex\":1}");
        // playUrl ends the old player right away, before any idle.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        idle(300);
        assertEquals(asList("prepared", "play", "prepared", "play"), events);
        assertEquals(90000, call("getDuration", "{}").getLong("duration"));
        assertEquals(1.5, call("getSpeed", "{}").getDouble("speed"), 0);
    }

    @Test
    public void anEmptyListStopsThePlayerAndPlaysNothing() throws Exception {
        open("");
        idle(300);
        assertTrue(call("playUrl", "{\"data\":[]}").getBoolean("status"));
        idle(300);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // No new prepared or play event follows, and the speed reads 1.0 again.
        assertEquals(asList("prepared", "play"), events);
        assertEquals(1.0, call("getSpeed", "{}").getDouble("speed"), 0);
    }

    @Test
    public void reportsCompletionErrorsAndBuffering() throws Exception {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 0);
        // ONE becomes a 2000 ms clip that stalls for 200 ms at 500; idling 3000 ms with loop off
        // plays it through to completion.
        info.scheduleBufferUnderrunAtOffset(500, 200);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ONE), info);
        open(",\"loop\":false");
        idle(3000);
        // After the restart an error with what 1 fires 100 ms in, arriving as "error1".
        info.scheduleErrorAtOffset(100, 1, -1004);
        call("start", "{}");
        idle(1000);
        assertEquals(asList("prepared", "play", "bufferingStart", "bufferingEnd", "completion", "play", "error1"), events);
    }

    @Test
    public void closeDestroysEveryPlayerAndEmptiesTheRegistry() throws Exception {
        open("");
        open(",\"index\":1");
        FrameLayout videoRoot = new FrameLayout(window);
        ((ViewGroup) window.findViewById(android.R.id.content)).addView(videoRoot);
        List<String> calls = new ArrayList<>();
        PlayConfig video = new PlayConfig(false, module);
        // A proxy service at index 2 answers getConfig with a non-music config and every other
        // call with videoRoot, recording each method name.
        PlayerPublicData.obtain().getViewArray().put(2, (PlayerviceInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PlayerviceInterface.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getName().equals("getConfig") ? video : videoRoot;
                }));
        assertTrue(call("close", "{}").getBoolean("status"));
        idle(1000);
        // close ends both audio players, detaches the video root, calls onDestroy and empties the
        // registry, all without sending an event.
        assertEquals(asList(ShadowMediaPlayer.State.END, ShadowMediaPlayer.State.END),
                asList(players.get(0).getState(), players.get(1).getState()));
        assertNull(videoRoot.getParent());
        assertTrue(calls.contains("onDestroy"));
        assertEquals(0, PlayerPublicData.obtain().getViewArray().size());
        assertEquals(asList(), events);
    }
}
