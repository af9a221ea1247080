package com.prirovio.ttsdk;

import com.prirovio.common.env.Env;
import com.ss.avframework.engine.MediaEngineFactory;
import com.ss.avframework.utils.AVLog;

public abstract class BaseLiveEngine implements ILiveEngine{
  // Loads the native media engine and sets up file logging once per process.
  static {
    // This runs on first use of any subclass, so Env must already hold the application context
    // that is passed to the log file.
    MediaEngineFactory.loadLibrary();
    AVLog.initLogFile(Env.getApplicationContext(), 0);
    AVLog.setLevel(4);
    AVLog.logToIODevice(4, "BaseLiveEngine", "Init log file done.", null);
  }

  public static void setLogLevel(int level){
    AVLog.setLevel(level);
  }
}
