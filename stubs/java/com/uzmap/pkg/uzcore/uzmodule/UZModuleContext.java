package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the APICloud SDK's call context, which the host app supplies: the JSON parameters
 * of one call from the app's script, and the callback that its answers go back to.
 */
public class UZModuleContext {

    /** Where the host delivers an answer; delete is true when no more answers follow. */
    public interface Callback {
        void onResult(JSONObject result, boolean delete);
    }

    private final JSONObject mParams;
    private final Callback mCallback;

    public UZModuleContext(JSONObject params, Callback callback) {
        mParams = params == null ? new JSONObject() : params;
        mCallback = callback;
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return mParams.optBoolean(name, fallback);
    }

    public int optInt(String name, int fallback) {
        return mParams.optInt(name, fallback);
    }

    public double optDouble(String name, double fallback) {
        return mParams.optDouble(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return mParams.optJSONObject(name);
    }

    public JSONArray optJSONArray(String name) {
        return mParams.optJSONArray(name);
    }

    public void success(JSONObject result, boolean delete) {
        mCallback.onResult(result, delete);
    }
}
