// Stand-in for the analytics client that DefaultAppLogMonitor loads by name: it logs each event
// and answers device and user IDs that it makes once.
package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final String DID = UUID.randomUUID().toString();
    private static final String USER_UNIQUE_ID = UUID.randomUUID().toString();

    public static void onInternalEventV3(String event, JSONObject param, String appID, String secondAppID, String label) {
        Log.i(TAG, "event " + event + " app " + appID + "/" + secondAppID + " label " + label + " " + param);
    }

    public static String getDid() {
        return DID;
    }

    public static String getUserUniqueID() {
        return USER_UNIQUE_ID;
    }
}
