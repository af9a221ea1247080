/*
 * Asserts how AudioCapturer shows the LiveCore builder's raw audio capture device as an SDK device
 * constant in its Parameter. It also asserts that startAudioCapture writes a raw device back to
 * the builder, and that getParameter and setParameter copy values rather than share one Parameter
 * object. Each case sets one raw device number on a builder, wraps the created core in an
 * AudioCapturer and reads the device key back through getParameter.
 */
package com.prirovio.ttsdk;

import static org.junit.Assert.assertEquals;

import com.prirovio.common.Parameter;
import com.prirovio.ttsdk.Constants.AudioCaptureConstans;
import com.prirovio.ttsdk.Constants.AudioCaptureConstans.AudioCaptureDevice;
import com.ss.avframework.livestreamv2.core.LiveCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParameterHelperTest {

  /**
   * The device is set on the builder before create(), so the core handed to AudioCapturer already
   * carries it.
   */
  private static AudioCapturer capturerOnDevice(int liveCoreDevice) {
    LiveCore.Builder builder = new LiveCore.Builder();
    builder.setAudioCaptureDevice(liveCoreDevice);
    return new AudioCapturer(builder.create());
  }

  /**
   * -1 is only the default for a missing key, and no assertion expects it, so a -1 here means the
   * device key was never written.
   */
  private static int device(AudioCapturer capturer) {
    return capturer.getParameter().getInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_DEVICE, -1);
  }

  @Test
  public void audioDevicesTranslateBothWaysAndUnknownOnesFallBack() {
    AudioCapturer opensl = capturerOnDevice(2);
    assertEquals(AudioCaptureDevice.AUDIO_CAPTURE_OPENSL, device(opensl));
    opensl.startAudioCapture();
    // After startAudioCapture the builder is expected to hold raw device 2 again, the reverse of
    // the OPENSL reading above.
    assertEquals(2, opensl.mBuilder.getAudioCaptureDevice());

    // LiveCore 3 has no SDK device: it reads as NONE, and NONE starts LiveCore 1.
    AudioCapturer unknown = capturerOnDevice(3);
    assertEquals(AudioCaptureDevice.AUDIO_CAPTURE_NONE, device(unknown));
    unknown.startAudioCapture();
    assertEquals(1, unknown.mBuilder.getAudioCaptureDevice());
  }

  @Test
  public void parametersAreCopiedInAndOut() {
    AudioCapturer capturer = capturerOnDevice(5);
    capturer.getParameter().setInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_SAMPLE, 8000);
    // Writing into the Parameter that getParameter returned leaves the capturer's value unchanged,
    // and the next call still reads 0, so each call is expected to return a copy.
    assertEquals(0, capturer.getParameter().getInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_SAMPLE, -1));

    Parameter given = new Parameter();
    given.setInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_SAMPLE, 16000);
    capturer.setParameter(given);
    // A null Parameter is expected to be ignored, keeping the 16000 taken from the previous call.
    capturer.setParameter(null);
    // Changing the caller's Parameter after setParameter must not reach the capturer, so the read
    // below expects 16000, not 48000.
    given.setInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_SAMPLE, 48000);
    assertEquals(16000, capturer.getParameter().getInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_SAMPLE, -1));
    // Raw device 5 is expected to read as ADM, and setting a Parameter that carries only the
    // sample key leaves that device in place.
    assertEquals(AudioCaptureDevice.AUDIO_CAPTURE_ADM, device(capturer));
  }
}
