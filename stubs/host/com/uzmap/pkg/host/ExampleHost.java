package com.uzmap.pkg.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Example host: a stand-in for the APICloud engine, doing its part and no more. Under Robolectric
 * it makes an Activity as the app's window, creates the module that module.json names, and runs a
 * script file: {"durations": {url: ms}, "calls": [{"method": name, "params": {...}} or {"wait": ms}]}.
 * Each URL's duration is registered with Robolectric's simulated media player; a wait runs the main
 * looper for that long; each callback's JSON is printed on a line of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    public static void main(String[] args) {
        System.setProperty("host.script", args[0]);
        Result result = JUnitCore.runClasses(ExampleHost.class);
        if (!result.wasSuccessful()) {
            System.err.println(result.getFailures().get(0).getTrace());
        }
        // Robolectric's main looper thread is not a daemon: end the run here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Creates the module that module.json names, in the given window. */
    public static UZModule createModule(Activity window) throws Exception {
        JSONObject module = new JSONObject(new String(Files.readAllBytes(Paths.get("module.json"))))
                .getJSONArray("modules").getJSONObject(0);
        return (UZModule) Class.forName(module.getString("class")).getConstructor(Activity.class).newInstance(window);
    }

    @Test
    public void run() throws Exception {
        JSONObject script = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("host.script")))));
        JSONObject durations = script.getJSONObject("durations");
        for (Iterator<String> urls = durations.keys(); urls.hasNext(); ) {
            String url = urls.next();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                    new ShadowMediaPlayer.MediaInfo(durations.getInt(url), 0));
        }
        UZModule module = createModule(Robolectric.setupActivity(Activity.class));
        JSONArray calls = script.getJSONArray("calls");
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            if (call.has("wait")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(call.getLong("wait")));
                continue;
            }
            final String name = call.getString("method");
            Method method = module.getClass().getMethod("jsmethod_" + name, UZModuleContext.class);
            method.invoke(module, new UZModuleContext(call.optJSONObject("params"),
                    (result, delete) -> System.out.println(name + " " + result)));
        }
    }
}
