package com.prirovio.ttsdk;

import com.ss.avframework.livestreamv2.core.LiveCore;

/**
 * Groups the publisher, capture, effect and recorder components. pause and resume act on audio and
 * video together.
 */
public interface ILiveEngine {

  IPublisher getPublisher();

  IVideoCapture getVideoCapture();

  IVideoProcesser getVideoEffect();

  IAudioCapture getAudioCapture();

  IRecorder getRecord();
  /**
   * release
   */
  void release();

  /**
   * pause audio and video
   */
  void pause();


  /**
   * resume audio and video
   */
  void resume();

  LiveCore getLiveCore();
}
