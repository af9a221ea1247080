/*
 * Adapts LiveCore audio capture to IAudioCapture: start, stop and mute go straight to LiveCore,
 * and capture callbacks are relayed to the listener that was set. Settings move both ways between
 * the builder and the inherited parameter map. fillParameter reads builder values into parameter
 * keys, and setupParameter, run at each start, writes the map back into the builder. Both
 * directions convert between LiveCore device ids and this SDK's device constants.
 */
package com.prirovio.ttsdk;

import com.prirovio.common.Parameter;
import com.prirovio.ttsdk.Constants.AudioCaptureConstans;
import com.ss.avframework.livestreamv2.core.LiveCore;

class AudioCapturer extends ParameterHelper implements IAudioCapture, IAudioCapture.Listener {
  private LiveCore          mLiveCore;
  private IAudioCapture.Listener      mListener;

  public AudioCapturer(LiveCore liveCore) {
    super(liveCore.getBuilder());

    mLiveCore = liveCore;
  }

  @Override
  public void setListener(IAudioCapture.Listener listener) {
    mListener = listener;
  }

  @Override
  public void startAudioCapture() {
    // Runs before the LiveCore call so that settings given through setParameter reach the builder
    // first; without it capture would start with whatever the builder held before.
    setupParameter(mParameter);
    mLiveCore.startAudioCapture();
  }

  @Override
  public void stopAudioCapture() {
    mLiveCore.stopAudioCapture();
  }

  @Override
  public void setMute(boolean mute) {
    mLiveCore.setAudioMute(mute);
  }

  @Override
  public boolean isMute() {
    return mLiveCore.audioMute();
  }

  // Maps the LiveCore audio device ids (1, 2, 5) to this SDK's device constants.
  @Override
  protected void fillParameter(LiveCore.Builder builder) {
    if (builder == null) {
      return;
    }

    mParameter.setInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_CHANNEL, builder.getAudioCaptureChannel());
    mParameter.setInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_SAMPLE, builder.getAudioCaptureSampleHZ());
    if (builder.getAudioCaptureDevice() == 1) {
      mParameter.setInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_DEVICE, AudioCaptureConstans.AudioCaptureDevice.AUDIO_CAPTURE_AUDIORECORD);
    } else if (builder.getAudioCaptureDevice() == 2) {
      mParameter.setInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_DEVICE, AudioCaptureConstans.AudioCaptureDevice.AUDIO_CAPTURE_OPENSL);
    } else if (builder.getAudioCaptureDevice() == 5) {
      mParameter.setInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_DEVICE, AudioCaptureConstans.AudioCaptureDevice.AUDIO_CAPTURE_ADM);
    } else {
      // Any other LiveCore id, for example 0 or 3, is stored as AUDIO_CAPTURE_NONE (0); ids 1, 2
      // and 5 are stored as 3, 2 and 4.
      mParameter.setInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_DEVICE, AudioCaptureConstans.AudioCaptureDevice.AUDIO_CAPTURE_NONE);
    }
  }

  @Override
  protected void setupParameter(Parameter parameter) {
    // A missing device key defaults to AUDIO_CAPTURE_AUDIORECORD (3), which converts to LiveCore
    // id 1. Missing sample and channel keys fall back to the builder's current values, so those
    // stay unchanged.
    int audioDevice = parameter.getInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_DEVICE,
        AudioCaptureConstans.AudioCaptureDevice.AUDIO_CAPTURE_AUDIORECORD);
    mBuilder.setAudioCaptureDevice(convertLiveCoreAudioDevice(audioDevice));
    mBuilder.setAudioCaptureSampleHZ(parameter.getInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_SAMPLE, mBuilder.getAudioCaptureSampleHZ()));
    mBuilder.setAudioCaptureChannel(parameter.getInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_CHANNEL,
        mBuilder.getAudioCaptureChannel()));
  }

  // Maps this SDK's device constants back to the LiveCore audio device ids.
  private int convertLiveCoreAudioDevice(int device){
    int audioDevice = 0;
    switch (device){
      case AudioCaptureConstans.AudioCaptureDevice.AUDIO_CAPTURE_AUDIORECORD:
        audioDevice = 1;
        break;
      case AudioCaptureConstans.AudioCaptureDevice.AUDIO_CAPTURE_OPENSL:
        audioDevice = 2;
        break;
      case AudioCaptureConstans.AudioCaptureDevice.AUDIO_CAPTURE_ADM:
        audioDevice = 5;
        break;
      // NONE (0) and AAUDIO (1) have no case here and fall to 1. So a device that fillParameter
      // stored as NONE returns to the builder as 1 after setupParameter.
      default:
        audioDevice = 1;
        break;

    }

    return audioDevice;
  }

  @Override
  public void onAudioCaptureInfo(int what, long extra, String message) {
    // With no listener set the event is dropped; each relay method below applies the same null
    // check.
    if (mListener != null) {
      mListener.onAudioCaptureInfo(what, extra, message);
    }
  }

  @Override
  public void onAudioCaptureStart() {
    if (mListener != null) {
      mListener.onAudioCaptureStart();
    }
  }

  @Override
  public void onAudioCaptureStop() {
    if (mListener != null) {
      mListener.onAudioCaptureStop();
    }
  }

  @Override
  public void onAudioCaptureError(int what, Exception e) {
    if (mListener != null) {
      mListener.onAudioCaptureError(what, e);
    }
  }
}
