// Stand-in for the closed native media engine's factory: it loads no library and holds no licence
// verifier, so every licence check is refused.
package com.ss.avframework.engine;

import android.content.Context;

public class MediaEngineFactory {
    public static void loadLibrary() {
    }

    /**
     * Returns 1 for an accepted licence. This stand-in refuses every licence, whatever file, date
     * or setting it is given.
     */
    public static int checkLicense(Context context, String licenseDir, String licenseFileName, String appID) {
        return -1;
    }
}
