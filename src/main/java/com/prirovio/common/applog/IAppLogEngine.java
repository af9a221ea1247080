/*
 * Set through Env.setAppLogClient; each upload hands over an event name and a JSON object.
 */
package com.prirovio.common.applog;

import org.json.JSONObject;

/**
 * The app's analytics client, which receives the engine's monitor events.
 */
public interface IAppLogEngine {
    void onUpload(String event, JSONObject param);

    String getDeviceID();

    String getUUID();
}
