/*
 * Keeps app settings in static fields that the app sets before creating an engine and that library
 * code reads back later. Nothing is checked or defaulted: a getter returns null until its setter
 * has run, and a second call replaces the value for every engine in the process. The version,
 * version code and flavor are fixed constants with no setter.
 */
package com.prirovio.common.env;

import android.content.Context;

import com.prirovio.common.applog.IAppLogEngine;

/**
 * What the app hands the library before it makes an engine: the application context, its app ID,
 * the licence folder and file name, and its own analytics client (or none). Version, version code
 * and flavor are the library's own.
 */
public class Env {
    private static final String VERSION = "1.0.0";
    private static final int VERSION_CODE = 100;
    private static final String FLAVOR = "live";

    /**
     * Stored as passed; the tests and the example pass the application object itself.
     */
    private static Context sApplicationContext;
    private static String sAppID;
    private static String sLicenseDir;
    private static String sLicenseFileName;
    /**
     * Null means no app client; the tests then expect events to go to a default analytics monitor.
     */
    private static IAppLogEngine sAppLogClient;

    public static void setApplicationContext(Context context) {
        sApplicationContext = context;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void setAppID(String appID) {
        sAppID = appID;
    }

    public static String getAppID() {
        return sAppID;
    }

    public static void setLicenseDir(String licenseDir) {
        sLicenseDir = licenseDir;
    }

    public static String getLicenseDir() {
        return sLicenseDir;
    }

    public static void setLicenseFileName(String licenseFileName) {
        sLicenseFileName = licenseFileName;
    }

    public static String getLicenseFileName() {
        return sLicenseFileName;
    }

    public static void setAppLogClient(IAppLogEngine appLogClient) {
        sAppLogClient = appLogClient;
    }

    public static IAppLogEngine getAppLogClient() {
        return sAppLogClient;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getFlavor() {
        return FLAVOR;
    }
}
