/*
 * Forwards log events by reflection to an external AppLog class when that class can be loaded, and
 * reads the device and user ids from it the same way. onUpload passes each event to onLogMonitor.
 * On its first call, onLogMonitor looks up the class and three of its methods and caches them in
 * static fields shared by every instance. getDeviceID and getUUID only use those cached methods,
 * so before the first upload they return an empty string. Lifecycle, observer and config methods
 * do nothing.
 */
package com.prirovio.live;

import com.prirovio.common.Parameter;
import com.prirovio.common.applog.IAppLogEngine;
import com.prirovio.common.applog.IApplogObserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

@Deprecated
public class DefaultAppLogMonitor implements IAppLogEngine {

  private final String    TAG         = DefaultAppLogMonitor.class.getName();

  /**
   * Null until a lookup loads the class; once set, the lookup block is not entered again.
   */
  private static Class sAppLogClass;
  private static volatile Method sOnEvent;
  private static Method sGetUid;
  private static Method sGetDid;

  // Valid only when the dedicated AppLogEngine class is not on the classpath.
  public static boolean isValid() {
    try {
      Class clz = Class.forName("com.prirovio.applog.AppLogEngine");

      if (clz != null) {
        return false;
      }
    } catch (ClassNotFoundException ignore) {
    }

    return true;
  }


  public void onPause() {

  }

  private void onLogMonitor(String event, JSONObject param) {
    // Checks the method, set after the class, so a lookup still running in another thread is
    // waited for.
    if (sOnEvent == null) {
      synchronized (DefaultAppLogMonitor.class) {
        if (sAppLogClass == null) {
          try {
            sAppLogClass = Class.forName("com.bytedance.applog.AppLog");
            // getDeclaredMethod finds only methods declared on that class itself, and the
            // setAccessible calls below let non-public ones be invoked.
            sOnEvent = sAppLogClass.getDeclaredMethod("onInternalEventV3",
                String.class, JSONObject.class, String.class, String.class, String.class);
            sGetDid = sAppLogClass.getDeclaredMethod("getDid");
            sGetUid = sAppLogClass.getDeclaredMethod("getUserUniqueID");
            sOnEvent.setAccessible(true);
            sGetDid.setAccessible(true);
            sGetUid.setAccessible(true);
          } catch (Throwable t) {
            t.printStackTrace();
          }
        }
      }
    }

    if (sAppLogClass != null && sOnEvent != null) {
      try {
        // put changes the caller's JSONObject in place; a null param throws here, is caught below,
        // and the event is dropped.
        param.put("second_appid", "YOUR_APP_ID");
        // The class object is passed as receiver, which Java ignores when the invoked method is
        // static; the event name is also passed as the last argument.
        sOnEvent.invoke(sAppLogClass, event, param, "YOUR_APP_ID", "YOUR_APP_ID", event);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onUpload(String event, JSONObject param) {
    onLogMonitor(event, param);
  }

  public Parameter getConfig() {
    return null;
  }

  public void addDataObserver(IApplogObserver observer) {

  }

  public void onResume() {

  }

  @Override
  public String getDeviceID() {
    if (sAppLogClass != null && sGetDid != null) {
      try {
        return (String) sGetDid.invoke(sAppLogClass);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }
    // Returns an empty string, not null, when the methods are not loaded yet or the call failed.
    return "";
  }

  @Override
  public String getUUID() {
    if (sAppLogClass != null && sGetUid != null) {
      try {
        return (String) sGetUid.invoke(sAppLogClass);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }
    return "";
  }
}
