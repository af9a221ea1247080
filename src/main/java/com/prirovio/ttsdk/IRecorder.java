package com.prirovio.ttsdk;

public interface IRecorder {

  /**
   * Helper class for recording options.
   */
  class Config {
    /**
     * Recording mode: RECORD_MODE_SCREEN or RECORD_MODE_CAMERA.
     */
    public int     mode         = RECORD_MODE_SCREEN;
    /**
     * Field names keep their spelling; havaVideo is read as written.
     */
    public boolean havaVideo    = true; // default record video.
    public int     videoWidth;
    public int     videoHeight;
    public long    videoBitrate;
    public int     videoFps;
    public boolean videoProfileHigh;     // if true, use high profile.

    public boolean haveAudio    = true;  // default record audio.

    public int     audioSample;
    public int     audioChannel;
    public long    audioBitrate;
  }

  interface Listener {
    void onStartRecord();
    void onStopRecord(String filePath);
    void onRecordError(int code, Exception e);
    void onProgress(long durationMs);
  }

  /**
   * Modes for Config.mode, which defaults to RECORD_MODE_SCREEN.
   */
  int RECORD_MODE_SCREEN  = 0x1;
  int RECORD_MODE_CAMERA  = 0x2;

  /**
   * Here havaVideo and haveAudio are passed separately from config, even though Config has fields
   * with the same names.
   */
  void start(String filePath, Listener listener, boolean havaVideo, boolean haveAudio, Config config);

  Config getConfig();

  void stop();
}
