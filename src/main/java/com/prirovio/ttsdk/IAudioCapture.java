/*
 * Declares the audio capture contract that AudioCapturer implements: start, stop, mute, parameter
 * access, and a listener for info, start, stop and error events.
 */
package com.prirovio.ttsdk;

import com.prirovio.common.Parameter;

public interface IAudioCapture {
  interface Listener {

    void onAudioCaptureInfo(int what, long extra, String message);
    void onAudioCaptureStart();
    void onAudioCaptureStop();
    void onAudioCaptureError(int what, Exception e);
  }

  public final static int AUDIO_CAPTURE_INFO_FORMAT_CHANGE_CHANNEL = 0x1;

  public final static int AUDIO_CAPTURE_ERROR = 0x1;
  public final static int AUDIO_CAPTURE_FORMAT_CHANGE = 0x1;

  void setListener(Listener listener);

  void startAudioCapture();
  void stopAudioCapture();

  void setMute(boolean mute);
  boolean isMute();

  Parameter getParameter();
  void setParameter(Parameter para);
}
