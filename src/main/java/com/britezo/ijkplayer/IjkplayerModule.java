/*
 * Bridges host script calls to per-window audio player services. open builds an IjkMusicService
 * from the call's parameters, then stores the call's context in openContexts and the service in
 * the shared PlayerPublicData array, both under the window index, and only after that initializes
 * the player, with this module as the IControlPLayer that gets its events. The other methods find
 * the service by the same "index" parameter (default 0), so open must have run for that index
 * first. Each of them replies once through answer, while player events go back through event to
 * the stored open context.
 */
package com.britezo.ijkplayer;

import android.app.Activity;
import android.util.SparseArray;

import com.britezo.ijkplayer.ui.IControlPLayer;
import com.britezo.ijkplayer.ui.IjkMusicService;
import com.britezo.ijkplayer.ui.PlayConfig;
import com.britezo.ijkplayer.ui.PlayerPublicData;
import com.britezo.ijkplayer.ui.PlayerviceInterface;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module that the host calls from the app's script. open starts an audio player in the window
 * given by "index"; the other methods reach the player registered under that index. Every event of
 * a window goes back to the callback of the open call that started it.
 */
public class IjkplayerModule extends UZModule implements IControlPLayer {
    /**
     * Open contexts keyed by window index; a second open with the same index replaces the stored
     * one, so later events of that window go to the newer callback.
     */
    private final SparseArray<UZModuleContext> openContexts = new SparseArray<>();

    public IjkplayerModule(Activity activity) {
        super(activity);
    }

    public void jsmethod_open(UZModuleContext moduleContext) {
        int index = moduleContext.optInt("index", 0);
        IjkMusicService service = new IjkMusicService(index, new PlayConfig(true, this), getContext());
        service.setAutoPlay(moduleContext.optBoolean("autoPlay", true));
        service.setLoop(moduleContext.optBoolean("loop", true));
        service.setSpeed((float) moduleContext.optDouble("speed", 1.0));
        service.setHeaders(moduleContext.optJSONObject("headers"));
        service.setOptions(moduleContext.optJSONObject("options"));
        service.setLocalCache(moduleContext.optBoolean("localCache", false));
        service.setLocalCachePath(moduleContext.optString("localCachePath"));
        service.setProcess(moduleContext.optInt("process", 0));
        // Both registrations come before initVideoView, so an event raised while the player starts
        // up already finds its service and its callback.
        openContexts.put(index, moduleContext);
        PlayerPublicData.obtain().getViewArray().put(index, service);
        service.initVideoView(moduleContext.optString("title"), moduleContext.optJSONArray("data"),
                moduleContext.optInt("dataIndex", 0), this);
    }

    public void jsmethod_playUrl(UZModuleContext moduleContext) {
        player(moduleContext).playUrl(moduleContext.optString("title"), moduleContext.optJSONArray("data"),
                moduleContext.optInt("dataIndex", 0), this);
        // Answers status true right after the request, even when the list is empty and nothing
        // plays.
        answer(moduleContext, "status", true);
    }

    public void jsmethod_pause(UZModuleContext moduleContext) {
        player(moduleContext).pause();
        answer(moduleContext, "status", true);
    }

    public void jsmethod_start(UZModuleContext moduleContext) {
        player(moduleContext).start();
        answer(moduleContext, "status", true);
    }

    public void jsmethod_seekTo(UZModuleContext moduleContext) {
        player(moduleContext).seekTo(moduleContext.optInt("process", 0));
        answer(moduleContext, "status", true);
    }

    public void jsmethod_setSpeed(UZModuleContext moduleContext) {
        player(moduleContext).setSpeed((float) moduleContext.optDouble("speed", 1.0));
        answer(moduleContext, "status", true);
    }

    public void jsmethod_getSpeed(UZModuleContext moduleContext) {
        answer(moduleContext, "speed", player(moduleContext).getCurrentSpeed());
    }

    public void jsmethod_getCurrentPosition(UZModuleContext moduleContext) {
        answer(moduleContext, "position", player(moduleContext).getCurrentPosition());
    }

    public void jsmethod_getDuration(UZModuleContext moduleContext) {
        answer(moduleContext, "duration", player(moduleContext).getDuration());
    }

    public void jsmethod_getAudioTrack(UZModuleContext moduleContext) {
        answer(moduleContext, "audioTrack", player(moduleContext).getAudioTrack());
    }

    public void jsmethod_setAudioTrack(UZModuleContext moduleContext) {
        // The same "index" both picks the window and goes to setAudioTrack as its second argument;
        // the reply is the boolean it returns.
        answer(moduleContext, "status", player(moduleContext).setAudioTrack(moduleContext.optInt("value", 0),
                moduleContext.optInt("index", 0)));
    }

    public void jsmethod_setMute(UZModuleContext moduleContext) {
        // The host's mute flag goes straight to setIsMuteOff; true silences the player, as the
        // test reads a left volume of 0.
        player(moduleContext).setIsMuteOff(moduleContext.optBoolean("mute", true));
        answer(moduleContext, "status", true);
    }

    public void jsmethod_close(UZModuleContext moduleContext) {
        // Empties the registry of every window, not only the one named by "index", and drops all
        // open callbacks, so each window needs a new open.
        PlayerPublicData.obtain().cleanViewList();
        openContexts.clear();
        answer(moduleContext, "status", true);
    }

    private PlayerviceInterface player(UZModuleContext moduleContext) {
        return PlayerPublicData.obtain().getViewArray().get(moduleContext.optInt("index", 0));
    }

    /**
     * put throws only for a non-finite number, and then the reply goes out without that key. The
     * true flag marks this as the call's final reply, where event passes false so the open
     * callback keeps getting events.
     */
    private void answer(UZModuleContext moduleContext, String name, Object value) {
        JSONObject result = new JSONObject();
        try {
            result.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(result, true);
    }

    /** Sends an event of the window to its open call's callback. */
    private void event(int index, String eventType, Integer what) {
        JSONObject result = new JSONObject();
        try {
            // putOpt leaves out a null what, so only the error event carries it.
            result.put("eventType", eventType).put("index", index).putOpt("what", what);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        openContexts.get(index).success(result, false);
    }

    @Override
    public void onPrepared(int index) {
        event(index, "prepared", null);
    }

    @Override
    public void clickPlayBtn(int index) {
        // The play and pause events also report starts and pauses the service makes on its own:
        // the test sees play after autoplay and pause when autoPlay is false.
        event(index, "play", null);
    }

    @Override
    public void clickPauseBtn(int index) {
        event(index, "pause", null);
    }

    @Override
    public void playerCompletion(int index) {
        event(index, "completion", null);
    }

    @Override
    public void playerErrorEnd(int index, int what) {
        // what is the player's error code; a code of 1 reaches the test's callback as "error1".
        event(index, "error", what);
    }

    @Override
    public void bufferingStart(int index) {
        event(index, "bufferingStart", null);
    }

    @Override
    public void bufferingEnd(int index) {
        event(index, "bufferingEnd", null);
    }
}
