// Stand-in for the closed media engine's logger: lines at or above the set level go to the IO
// device that the app sets and to the log file in the context's files folder.
package com.ss.avframework.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AVLog {
    public interface ILogFilter {
        void print(int priority, String tag, String msg, Throwable e);
    }

    private static int sLevel = Log.VERBOSE;
    private static ILogFilter sLogIODevice;
    private static File sLogFile;

    /**
     * Sets the lowest android.util.Log priority that is kept.
     */
    public static void setLevel(int level) {
        sLevel = level;
    }

    /**
     * Sets the IO device; null removes it.
     */
    public static void setupLogIODevice(ILogFilter device) {
        sLogIODevice = device;
    }

    /**
     * Opens the log file in the context's files folder. The engine's rotation mode is not kept:
     * this stand-in always appends.
     */
    public static synchronized void initLogFile(Context context, int mode) {
        if (context != null) {
            sLogFile = new File(context.getFilesDir(), "avlog.txt");
        }
    }

    public static void logToIODevice(int priority, String tag, String msg, Throwable e) {
        if (priority < sLevel) {
            return;
        }
        ILogFilter device = sLogIODevice;
        if (device != null) {
            device.print(priority, tag, msg, e);
        }
        writeToFile(priority, tag, msg, e);
    }

    private static synchronized void writeToFile(int priority, String tag, String msg, Throwable e) {
        if (sLogFile == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(sLogFile, true)) {
            writer.write(priority + " " + tag + ": " + msg + (e != null ? " " + Log.getStackTraceString(e) : "") + "\n");
        } catch (IOException ignored) {
        }
    }

    public static void logToConsole(int priority, String tag, String msg, Throwable e) {
        Log.println(priority, tag, e != null ? msg + "\n" + Log.getStackTraceString(e) : msg);
    }

    public static void ioi(String tag, String msg) {
        logToIODevice(Log.INFO, tag, msg, null);
    }

    public static void iod(String tag, String msg) {
        logToIODevice(Log.DEBUG, tag, msg, null);
    }

    public static void iow(String tag, String msg) {
        logToIODevice(Log.WARN, tag, msg, null);
    }

    public static void ioe(String tag, String msg) {
        logToIODevice(Log.ERROR, tag, msg, null);
    }

    public static void ioe(String tag, String msg, Throwable e) {
        logToIODevice(Log.ERROR, tag, msg, e);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
