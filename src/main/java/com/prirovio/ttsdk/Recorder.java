/*
 * Each start stores the listener and config, pushes the config's video and then audio format into
 * the recorder manager, and starts it with this object as its callback. The manager's callbacks
 * come back here and go to whichever listener the latest start gave; both stay set after stop.
 */
package com.prirovio.ttsdk;

import com.ss.avframework.livestreamv2.core.LiveCore;

/**
 * Adapts the LiveCore recorder manager to IRecorder and passes its callbacks on to the listener
 * given to start.
 */
class Recorder implements IRecorder, LiveCore.RecorderManager.Callback {
  private LiveCore.RecorderManager mRecorderMgr;
  private IRecorder.Listener       mListener;
  /**
   * Default so getConfig returns a Config even before the first start.
   */
  private Config                   mConfig = new Config();

  public Recorder(LiveCore.RecorderManager recorderMgr) {
    mRecorderMgr = recorderMgr;
  }

  @Override
  public void start(String filePath, Listener listener, boolean havaVideo, boolean haveAudio, Config config) {
    // A null config records with a new default Config.
    mConfig = config != null ? config : new Config();
    mListener = listener;
    mRecorderMgr.setVideoFormat(mConfig.videoWidth, mConfig.videoHeight, mConfig.videoFps, mConfig.videoBitrate, mConfig.videoProfileHigh);
    mRecorderMgr.setAudioFormat(mConfig.audioSample, mConfig.audioChannel, mConfig.audioBitrate);
    // The formats go in before start so the recording uses them.
    mRecorderMgr.start(filePath, havaVideo, haveAudio, this);
  }

  @Override
  public Config getConfig() {
    return mConfig;
  }

  @Override
  public void stop() {
    mRecorderMgr.stop();
  }

  @Override
  public void onStarted() {
    // A null listener passed to start drops every callback.
    if (mListener != null) {
      mListener.onStartRecord();
    }
  }

  @Override
  public void onStopped(String filePath) {
    if (mListener != null) {
      mListener.onStopRecord(filePath);
    }
  }

  @Override
  public void onError(int code, Exception e) {
    if (mListener != null) {
      mListener.onRecordError(code, e);
    }
  }

  @Override
  public void onProgress(long durationMs) {
    if (mListener != null) {
      mListener.onProgress(durationMs);
    }
  }
}
