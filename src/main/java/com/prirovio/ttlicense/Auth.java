/*
 * Holds the licence result type and a plain data record, plus a static lookup that always returns
 * null; tests mock that lookup to supply a filled LicenseInfo.
 */
package com.prirovio.ttlicense;

/**
 * The result of the licence check and the info of the licence that the media engine accepted.
 * The check itself is the engine's (MediaEngineFactory.checkLicense); nothing here reads a licence.
 */
public class Auth {
    /**
     * OK is the only value.
     */
    public enum AuthResult {
        OK
    }

    public static class LicenseInfo {
        public String appid;
        public String packageName;
        public long startTime;
        public long endTime;
        public boolean expired;
        public boolean test;
        public String licenseVersion;
        public int activeTimeHour;
        public String platform;
        public String modules;
    }

    /**
     * The info of the licence that the engine accepted, or null while it accepted none. The engine
     * shipped here accepts none, so there is no info to give.
     */
    public static LicenseInfo getLicenseInfo() {
        // Callers must handle null, since every call returns it.
        return null;
    }
}
