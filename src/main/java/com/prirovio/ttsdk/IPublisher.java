/*
 * Declares the stream publisher contract. Parameters and a listener are set first, start sends to
 * one URL or to a list, stop and release end publishing, and getReport returns report values as a
 * Parameter.
 */
package com.prirovio.ttsdk;

import com.prirovio.common.Parameter;

import java.util.List;

public interface IPublisher {
  interface Listener {
    void onPublisherInfo(int what, int subType, long extra, String message);

    void onPublisherError(int what, Exception e);

    void onPublisherStarted();
    void onPublisherStop();
  }

  /**
   * These sub-type values reuse the numbers of the what codes below, so they are told apart only
   * by the callback argument they arrive in.
   */
  public final static int PUBLISHER_INFO_VIDEO_FORMAT_CHANGE_BITRATE_UP          = 0x1;
  public final static int PUBLISHER_INFO_VIDEO_FORMAT_CHANGE_ENCODER_SIZE_CHANGE = 0x2;
  public final static int PUBLISHER_INFO_VIDEO_FORMAT_CHANGE_BITRATE_DOWN        = 0x3;
  public final static int PUBLISHER_INFO_VIDEO_FORMAT_CHANGE_ENCODER_TYPE_CHANGE = 0x4;

  public final static int PUBLISHER_INFO_VIDEO_FORMAT_CHANGE      = 0x4;
  public final static int PUBLISHER_INFO_RECONNECTING             = 0x1;
  public final static int PUBLISHER_INFO_NETWORK_WEAK             = 0x5;

  public final static int PUBLISHER_ERROR_VIDEO_ENCODER = 0x1;
  public final static int PUBLISHER_ERROR_AUDIO_ENCODER = 0x2;
  public final static int PUBLISHER_ERROR_RTMP          = 0x3;

  void setListener(Listener listener);

  Parameter getParameter();
  void setParameter(Parameter para);


  void start(List<String> rtmpUrls);
  /**
   * Only the single-URL form declares IllegalStateException; it is unchecked, so callers are not
   * forced to catch it.
   */
  void start(String rtmpUrl) throws IllegalStateException;
  void stop();

  void release();

  Parameter getReport();
}
