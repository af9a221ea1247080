/*
 * Drives the whole engine under Robolectric: each test builds it past a mocked licence check, sets
 * listeners that append short strings to mEvents, acts through the public interfaces, and then
 * checks the event order and the state left in LiveCore and its builder. setUp refills the static
 * Env before every test, and tearDown releases the engine before closing the static mock. Report
 * checks move Robolectric's clock and also sleep for real so the report thread can run.
 */
package com.prirovio.ttsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;

import android.os.SystemClock;
import android.util.Log;

import com.prirovio.common.Parameter;
import com.prirovio.common.applog.IAppLogEngine;
import com.prirovio.common.env.Env;
import com.prirovio.live.DefaultAppLogMonitor;
import com.prirovio.ttlicense.Auth;
import com.prirovio.ttsdk.Constants.AudioCaptureConstans;
import com.prirovio.ttsdk.Constants.LiveReportConstants;
import com.prirovio.ttsdk.Constants.PublisherConstans;
import com.prirovio.ttsdk.Constants.VideoCaptuerConstans;
import com.ss.avframework.engine.MediaEngineFactory;
import com.ss.avframework.livestreamv2.IVideoEffectProcessor;
import com.ss.avframework.livestreamv2.core.LiveCore;
import com.ss.avframework.utils.AVLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveEngineTest {
  /**
   * Callback strings in arrival order; JUnit makes a new test object for each test, so each test
   * starts with an empty list.
   */
  private final List<String> mEvents = new ArrayList<>();
  /**
   * Open only after createEngine; null in tests that never build an engine that way.
   */
  private MockedStatic<MediaEngineFactory> mLicense;
  /**
   * Kept for tearDown; a test that releases the engine itself sets this to null.
   */
  private ILiveEngine mEngine;

  @Before
  public void setUp() {
    Env.setApplicationContext(RuntimeEnvironment.getApplication());
    Env.setAppID("test-app");
    Env.setLicenseDir("/licence");
    Env.setLicenseFileName("live.lic");
    // Env is static and outlives each test, so a client set by one test is cleared here.
    Env.setAppLogClient(null);
  }

  @After
  public void tearDown() {
    if (mEngine != null) {
      mEngine.release();
    }
    if (mLicense != null) {
      // Mockito allows one open static mock per class per thread, so an unclosed one would make
      // the next test's mockStatic fail.
      mLicense.close();
    }
  }

  // Gets behind the licence check for this test alone, then makes the engine as an app does.
  private ILiveEngine createEngine() {
    mLicense = Mockito.mockStatic(MediaEngineFactory.class);
    // Any arguments return 1, which createLiveEngine accepts; refusedLicenceGivesNoEngine shows
    // that the unmocked check yields null.
    mLicense.when(() -> MediaEngineFactory.checkLicense(any(), any(), any(), any())).thenReturn(1);
    mEngine = new LiveEngineBuilder().createLiveEngine();
    return mEngine;
  }

  private IPublisher.Listener publisherListener() {
    // Each callback adds a short string, so a whole sequence can be compared with one
    // assertEquals.
    return new IPublisher.Listener() {
      public void onPublisherInfo(int what, int subType, long extra, String message) { mEvents.add("publisher info " + what + "/" + subType); }
      public void onPublisherError(int what, Exception e) { mEvents.add("publisher error " + what); }
      public void onPublisherStarted() { mEvents.add("publisher started"); }
      public void onPublisherStop() { mEvents.add("publisher stopped"); }
    };
  }

  private IAudioCapture.Listener audioListener() {
    return new IAudioCapture.Listener() {
      public void onAudioCaptureInfo(int what, long extra, String message) { mEvents.add("audio info " + what + "/" + extra); }
      public void onAudioCaptureStart() { mEvents.add("audio started"); }
      public void onAudioCaptureStop() { mEvents.add("audio stopped"); }
      public void onAudioCaptureError(int what, Exception e) { mEvents.add("audio error " + what); }
    };
  }

  private IVideoCapture.Listener videoListener() {
    return new IVideoCapture.Listener() {
      public void onVideoCaptureInfo(int what, long extra, String message) { mEvents.add("video info " + what); }
      public void onVideoCaptureStart() { mEvents.add("video started"); }
      public void onVideoCaptureStop() { mEvents.add("video stopped"); }
      public void onVideoCaptureError(int what, Exception e) { mEvents.add("video error " + what); }
    };
  }

  // Moves the clock on a tick at a time until the report thread has written the fps, or 20 ticks.
  private double reportedFps(ILiveEngine engine, double expected) throws InterruptedException {
    double fps = -1;
    for (int tick = 0; tick < 20 && fps != expected; tick++) {
      // Under Robolectric this moves the fake clock a second at once; the real Thread.sleep then
      // gives the report thread time to run.
      SystemClock.sleep(1000);
      Thread.sleep(50);
      // -1 means no fps yet and never equals 25 or 0, so the loop keeps going.
      fps = engine.getPublisher().getReport().getDouble(LiveReportConstants.VIDEO_TRANS_FPS, -1);
    }
    return fps;
  }

  @Test
  public void refusedLicenceGivesNoEngine() {
    // No mock is open, so the real check runs with setUp's folder and file, and the test expects a
    // refusal.
    assertNull(new LiveEngineBuilder().createLiveEngine());
  }

  @Test
  public void createdEngineHasItsPartsAndSetsUpTheLiveCore() {
    ILiveEngine engine = createEngine();
    assertNotNull(engine.getPublisher());
    assertNotNull(engine.getRecord());
    assertNotNull(engine.getVideoCapture());
    assertNotNull(engine.getAudioCapture());
    assertNotNull(engine.getVideoEffect());
    LiveCore core = engine.getLiveCore();
    // The engine is expected to have switched off built-in AEC, echo mode and both mixers, and
    // switched on the video filter manager.
    assertFalse(core.getADM().isBuiltInAECEnabled());
    assertFalse(core.getADM().isEchoModeEnabled());
    assertFalse(core.isMixerEnabled(true) || core.isMixerEnabled(false));
    assertTrue(core.getVideoFilterMgr().isEnable());
    // The engine listens to LiveCore itself; engineCallbacksReachTheRightPart relies on this.
    assertSame(engine, core.getInfoListener());
    assertSame(engine, core.getErrorListener());
  }

  @Test
  public void publishesWithItsParameters() {
    ILiveEngine engine = createEngine();
    IPublisher publisher = engine.getPublisher();
    publisher.setListener(publisherListener());
    Parameter parameter = new Parameter();
    // Neither 1000 nor 540 is a multiple of 16, so start is expected to round both up.
    parameter.setInt(PublisherConstans.KEY_VIDEO_ENCODE_WIDTH, 1000);
    parameter.setInt(PublisherConstans.KEY_VIDEO_ENCODE_HEIGHT, 540);
    parameter.setInt(PublisherConstans.KEY_BITRATE_CTR_STRATEGY, PublisherConstans.BitrateControlStrategy.BITRATE_CONTROL_MORE_SENSITIVE);
    parameter.setInt(PublisherConstans.KEY_BGM_STRATEGY, PublisherConstans.BGMStrategy.BGM_CUSTOM_PICTURE);
    publisher.setParameter(parameter);
    publisher.start("rtmp://localhost/live/a");
    LiveCore.Builder builder = engine.getLiveCore().getBuilder();
    // 1000 + 15 = 1015, and clearing the low four bits gives 1008; 540 gives 544 the same way.
    assertEquals(1008, builder.getVideoWidth());
    assertEquals(544, builder.getVideoHeight());
    // The two strategy constants reach the builder as 2 and 3.
    assertEquals(2, builder.getBitrateAdaptStrategy());
    assertEquals(3, builder.getBgMode());
    publisher.stop();
    // One started and one stopped event, with no info events between them.
    assertEquals(Arrays.asList("publisher started", "publisher stopped"), mEvents);

    publisher.start(Arrays.asList("rtmp://localhost/live/a", "rtmp://localhost/live/b"));
    // The list form also starts streaming.
    assertTrue(engine.getLiveCore().isStreaming());
    publisher.stop();

    // A value stored under another type is reported as error -1, and no stream starts.
    parameter.setFloat(PublisherConstans.KEY_VIDEO_FPS, 25f);
    publisher.setParameter(parameter);
    publisher.start(Arrays.asList("rtmp://localhost/live/a"));
    // The error is the newest event; events from the earlier runs stay before it.
    assertEquals("publisher error -1", mEvents.get(mEvents.size() - 1));
    assertFalse(engine.getLiveCore().isStreaming());
    // With no listener the same failure starts nothing and throws nothing.
    publisher.setListener(null);
    publisher.start(Arrays.asList("rtmp://localhost/live/a"));
    assertFalse(engine.getLiveCore().isStreaming());

    publisher.release();
    // After release, start leaves streaming off.
    publisher.start("rtmp://localhost/live/a");
    assertFalse(engine.getLiveCore().isStreaming());
  }

  @Test
  public void reportThreadFillsThePublisherReport() throws InterruptedException {
    ILiveEngine engine = createEngine();
    engine.getPublisher().start("rtmp://localhost/live/a");
    // Getting 25 shows the report thread has written at least once.
    assertEquals(25, reportedFps(engine, 25), 0);
    Parameter report = engine.getPublisher().getReport();
    assertEquals(25, report.getDouble(LiveReportConstants.VIDEO_ENCODE_FPS, 0), 0);
    // Read with getDouble, so the thread stores Double values here; getInt on this key would
    // throw.
    assertEquals(800000, report.getDouble(LiveReportConstants.VIDEO_TRANS_BITRATE, 0), 0);
  }

  @Test
  public void pauseStopsTheFiguresUntilResumeAndReleaseStopsTheEngine() throws InterruptedException {
    ILiveEngine engine = createEngine();
    engine.getPublisher().start("rtmp://localhost/live/a");
    assertEquals(25, reportedFps(engine, 25), 0);
    engine.pause();
    // While paused the reported fps falls to 0, and resume brings back 25.
    assertEquals(0, reportedFps(engine, 0), 0);
    engine.resume();
    assertEquals(25, reportedFps(engine, 25), 0);

    engine.release();
    // Cleared so tearDown does not release again.
    mEngine = null;
    assertTrue(engine.getLiveCore().isReleased());
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread.getName().equals("ReportTaskThread")) {
        // The report thread is found by its name and given up to 5 seconds to end.
        thread.join(5000);
        assertFalse(thread.isAlive());
      }
    }
    // Earlier lines are cleared so the check sees only what is logged after release.
    ShadowLog.clear();
    MonitorLog.i("after release");
    assertTrue(ShadowLog.getLogsForTag(MonitorLog.TAG).isEmpty());
  }

  @Test
  public void capturesAudioWithTranslatedDevices() {
    ILiveEngine engine = createEngine();
    IAudioCapture capture = engine.getAudioCapture();
    LiveCore.Builder builder = engine.getLiveCore().getBuilder();
    // The builder's LiveCore device 5 reads back as ADM.
    assertEquals(AudioCaptureConstans.AudioCaptureDevice.AUDIO_CAPTURE_ADM,
        capture.getParameter().getInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_DEVICE, -1));
    capture.setListener(audioListener());
    Parameter parameter = new Parameter();
    // AUDIORECORD reaches the builder as 1, the other direction of the translation above.
    parameter.setInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_DEVICE, AudioCaptureConstans.AudioCaptureDevice.AUDIO_CAPTURE_AUDIORECORD);
    parameter.setInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_SAMPLE, 48000);
    parameter.setInt(AudioCaptureConstans.KEY_AUDIO_CAPTURE_CHANNEL, 2);
    capture.setParameter(parameter);
    capture.startAudioCapture();
    assertEquals(1, builder.getAudioCaptureDevice());
    assertEquals(48000, builder.getAudioCaptureSampleHZ());
    assertEquals(2, builder.getAudioCaptureChannel());
    capture.stopAudioCapture();
    assertEquals(Arrays.asList("audio started", "audio stopped"), mEvents);
    capture.setMute(true);
    assertTrue(capture.isMute());
  }

  @Test
  public void capturesVideoAndControlsTheCamera() {
    ILiveEngine engine = createEngine();
    IVideoCapture capture = engine.getVideoCapture();
    LiveCore core = engine.getLiveCore();
    capture.setListener(videoListener());
    Parameter parameter = new Parameter();
    // Height is left out, so it keeps the builder's value, which the report shows as 720.
    parameter.setInt(VideoCaptuerConstans.KEY_VIDEO_CAPTURE_DEVICE, VideoCaptuerConstans.VideoCaptureDevice.VIDEO_CAPTURE_CAMERA_BACK);
    parameter.setInt(VideoCaptuerConstans.KEY_VIDEO_CAPTURE_WIDTH, 640);
    parameter.setInt(VideoCaptuerConstans.KEY_VIDEO_CAPTURE_FPS, 15);
    capture.setParameter(parameter);
    capture.startVideoCapture();
    // The back-camera constant reaches the builder as 2.
    assertEquals(2, core.getBuilder().getVideoCaptureDevice());
    assertEquals(640, core.getBuilder().getVideoCaptureWidth());
    assertEquals(720, capture.getReport().getInt(VideoCaptuerConstans.KEY_VIDEO_CAPTURE_HEIGHT, -1));
    assertEquals(15, capture.getReport().getInt(VideoCaptuerConstans.KEY_VIDEO_CAPTURE_FPS, -1));
    capture.switchVideoCapture(VideoCaptuerConstans.VideoCaptureDevice.VIDEO_CAPTURE_CAMERA_FRONT);
    // After switching to the front camera, LiveCore reports device 1.
    assertEquals(1, capture.currentVideoCapture());
    capture.stopVideoCapture();
    assertEquals(Arrays.asList("video started", "video stopped"), mEvents);

    capture.setMirror(true);
    capture.setPreviewFitMode(true);
    capture.disableCamera(true);
    assertTrue(capture.isMirror() && !capture.isPreviewMirror() && capture.isPreviewFitMode());
    assertTrue(core.isCameraDisabled());
    IVideoCapture.ISPControl control = capture.getISPControl();
    assertEquals(0, control.toggleFlashLight(true));
    assertTrue(core.isFlashLightOn());
    // One past the maximum is refused with -1; 1 is accepted and stored in LiveCore.
    assertEquals(-1, control.setExposureCompensation(control.getExposureCompensationMaxRange() + 1));
    assertEquals(0, control.setExposureCompensation(1f));
    assertEquals(1f, core.getExposureCompensation(), 0);
    control.setFocusAreas(10, 20, 30, 40);
    // Index 3 holds the last argument passed, 40.
    assertEquals(40, core.getFocusArea()[3]);
    control.cancelFocus();
    assertNull(core.getFocusArea());
  }

  @Test
  public void effectProcessorCallsTheAppOnlyWhileEnabled() {
    ILiveEngine engine = createEngine();
    IVideoProcesser effect = engine.getVideoEffect();
    // Writing texture + 1 shows whether the processor ran: texture 7 gives 8.
    effect.setProcessor((texture, textureMat, width, height, orientation, outputFrame, timestamp) -> {
      outputFrame[0] = texture + 1;
      return true;
    });
    // The hook that createLiveEngine put into the builder; calling it here plays LiveCore's part.
    IVideoEffectProcessor hook = engine.getLiveCore().getBuilder().getVideoEffectProcessor();
    float[] output = new float[1];
    // Still disabled, so false comes back and output stays 0 even though a processor is set.
    assertFalse(hook.process(7, new float[16], 1280, 720, 0, output, 0L));
    assertEquals(0f, output[0], 0);
    effect.setEnable(true);
    assertTrue(hook.process(7, new float[16], 1280, 720, 0, output, 0L));
    assertEquals(8f, output[0], 0);
  }

  @Test
  public void recordsToTheGivenFile() {
    ILiveEngine engine = createEngine();
    IRecorder recorder = engine.getRecord();
    IRecorder.Config config = new IRecorder.Config();
    recorder.start("/sdcard/live.mp4", new IRecorder.Listener() {
      public void onStartRecord() { mEvents.add("record started"); }
      public void onStopRecord(String filePath) { mEvents.add("record stopped " + filePath); }
      public void onRecordError(int code, Exception e) { mEvents.add("record error " + code); }
      public void onProgress(long durationMs) { mEvents.add("record progress"); }
    }, true, true, config);
    // The config given is kept as the same object.
    assertSame(config, recorder.getConfig());
    recorder.stop();
    // No progress or error events arrive; stop ends the run with the file path.
    assertEquals(Arrays.asList("record started", "record stopped /sdcard/live.mp4"), mEvents);
  }

  @Test
  public void engineCallbacksReachTheRightPart() {
    ILiveEngine engine = createEngine();
    engine.getPublisher().setListener(publisherListener());
    engine.getVideoCapture().setListener(videoListener());
    engine.getAudioCapture().setListener(audioListener());
    LiveCore core = engine.getLiveCore();
    // Type, arg1, arg2; type 16 is a format change of type arg1 with value arg2.
    int[][] infos = {{2, 0, 0}, {3, 0, 0}, {5, 0, 0}, {6, 0, 0}, {8, 0, 0}, {9, 0, 0}, {13, 0, 0}, {15, 9, 0},
        {16, 2, 0}, {16, 4, 0}, {16, 5, 2}, {17, 0, 0}};
    // Each of the twelve infos yields one event: six starts and stops, five publisher infos and
    // one audio info.
    for (int[] info : infos) {
      core.getInfoListener().onInfo(info[0], info[1], info[2]);
    }
    // Error types 2 to 6 map one to one onto a video error, an audio error and three publisher
    // errors.
    for (int type = 2; type <= 6; type++) {
      core.getErrorListener().onError(type, 0, new Exception());
    }
    // The events are already in the list when onInfo and onError return, so delivery is
    // synchronous and in raising order.
    assertEquals(Arrays.asList("publisher started", "publisher stopped", "video started", "video stopped",
        "audio started", "audio stopped", "publisher info 5/0", "publisher info 1/9", "publisher info 4/4",
        "publisher info 4/1", "publisher info 4/3", "audio info 1/1", "video error 1", "audio error 1",
        "publisher error 3", "publisher error 1", "publisher error 2"), mEvents);
  }

  @Test
  public void monitorEventsReachTheAppLogClientWithModuleAndLicence() throws Exception {
    List<JSONObject> uploads = new ArrayList<>();
    Env.setAppLogClient(new IAppLogEngine() {
      public void onUpload(String event, JSONObject param) { uploads.add(param); }
      public String getDeviceID() { return "did"; }
      public String getUUID() { return "uuid"; }
    });
    Auth.LicenseInfo info = new Auth.LicenseInfo();
    info.appid = "test-app";
    // The Auth mock is open only inside the try block, which covers both engine creation and
    // start.
    try (MockedStatic<Auth> auth = Mockito.mockStatic(Auth.class)) {
      auth.when(Auth::getLicenseInfo).thenReturn(info);
      ILiveEngine engine = createEngine();
      engine.getPublisher().start("rtmp://localhost/live/a");
    }
    // The first upload carries module 2, the licence info as a JSON string, and the push URL.
    assertEquals(2, uploads.get(0).getInt("module_id"));
    assertEquals("test-app", new JSONObject(uploads.get(0).getString("license_info")).getString("appid"));
    assertEquals("rtmp://localhost/live/a", uploads.get(0).getString("url"));
  }

  @Test
  public void withoutAnAppLogClientEventsGoToTheAnalyticsClient() throws Exception {
    ILiveEngine engine = createEngine();
    JSONObject event = new JSONObject().put("event", "test_event");
    // Calls the builder's log monitor as LiveCore would, with no app client set.
    engine.getLiveCore().getBuilder().getLogMonitor().onLogMonitor("test_event", event);
    // The default monitor adds second_appid to the given object in place.
    assertEquals("YOUR_APP_ID", event.getString("second_appid"));
    assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(line -> line.msg.contains("test_event")));
    DefaultAppLogMonitor monitor = new DefaultAppLogMonitor();
    // The default monitor hands back the analytics library's own device and user IDs.
    assertEquals(com.bytedance.applog.AppLog.getDid(), monitor.getDeviceID());
    assertEquals(com.bytedance.applog.AppLog.getUserUniqueID(), monitor.getUUID());
  }

  @Test
  public void monitorLogLinesReachTheAppsLogDeviceAboveTheLevel() {
    // At INFO, d lines are dropped and i and w lines are kept.
    BaseLiveEngine.setLogLevel(Log.INFO);
    List<String> lines = new ArrayList<>();
    // Captures the lines that would reach the app's log device; it is reset to null at the end.
    AVLog.setupLogIODevice((priority, tag, msg, e) -> lines.add(tag + " " + msg));
    MonitorLog.d("dropped");
    MonitorLog.i("kept");
    MonitorLog.w("Publisher", "warned");
    // Lines with no tag get ttsdk-live; a given tag such as Publisher is kept.
    assertEquals(Arrays.asList("ttsdk-live kept", "Publisher warned"), lines);
    AVLog.setupLogIODevice(null);
  }
}
