/*
 * Routes info, debug, warn and error log calls to AVLog's io log methods, so all output goes to
 * whatever log device AVLog has set. The one-argument forms use the tag ttsdk-live.
 */
package com.prirovio.ttsdk;

import android.util.Log;

import com.ss.avframework.utils.AVLog;

/**
 * 日志打印，统一输出到 AVLog 的日志IO上，可以统一在App层管理。
 */
public class MonitorLog {
    public static final String TAG = "ttsdk-live";

    public static void i(String tag, String msg){
        AVLog.ioi(tag,msg);
    }

    public static void i(String msg){
        AVLog.ioi(TAG, msg);
    }

    public static void d(String tag, String msg){
        AVLog.iod(tag, msg);
    }

    public static void d(String msg){
        AVLog.iod(TAG, msg);
    }

    public static void w(String tag, String msg){
        AVLog.iow(tag,msg);
    }

    public static void w(String msg){
        AVLog.iow(TAG, msg);
    }

    public static void e(String tag, String msg){
        AVLog.ioe(tag,msg);
    }

    public static void e(String msg){
        AVLog.ioe(TAG, msg);
    }

    /**
     * The stack trace is folded into the message text. With a null throwable, the text ends in "
     * at " with nothing after it.
     */
    public static void e(String msg, Throwable e){
        AVLog.ioe(TAG, msg + " at " + (e != null ? Log.getStackTraceString(e) : ""));
    }
}
