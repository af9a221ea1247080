/*
 * Walks through what an app does to publish: fill Env, build an engine, give the publisher its
 * parameters and listener, start capture and publishing, then stop and release. Env is filled
 * before createLiveEngine, the order the tests also keep. Nothing mocks the licence check here, so
 * the engine exists only if the check passes, and a null engine ends the run early.
 */
package com.prirovio.example;

import android.content.Context;

import com.prirovio.common.Parameter;
import com.prirovio.common.env.Env;
import com.prirovio.ttsdk.Constants;
import com.prirovio.ttsdk.ILiveEngine;
import com.prirovio.ttsdk.IPublisher;
import com.prirovio.ttsdk.LiveEngineBuilder;
import com.ss.avframework.utils.AVLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * How an app publishes with the library, run under Robolectric as the Android host:
 * mvn -q test -Dtest=PublishExample
 */
@RunWith(RobolectricTestRunner.class)
public class PublishExample {

  @Test
  public void main() {
    // Sends Robolectric's captured Android log lines to standard output.
    ShadowLog.stream = System.out;
    // The library logs through the engine's log IO; this app sends those lines to the console.
    AVLog.setupLogIODevice(AVLog::logToConsole);
    Context context = RuntimeEnvironment.getApplication();
    Env.setApplicationContext(context);
    Env.setAppID("example-app");
    Env.setLicenseDir(context.getFilesDir() + "/license");
    Env.setLicenseFileName("live.lic");

    ILiveEngine engine = new LiveEngineBuilder().createLiveEngine();
    System.out.println("createLiveEngine: " + engine);
    if (engine == null) {
      System.out.println("The engine was refused: the licence check did not pass.");
      return;
    }

    IPublisher publisher = engine.getPublisher();
    Parameter parameter = new Parameter();
    // Values go in as ints; the tests show that a float under KEY_VIDEO_FPS makes start fail with
    // error -1.
    parameter.setInt(Constants.PublisherConstans.KEY_VIDEO_FPS, 25);
    parameter.setInt(Constants.PublisherConstans.KEY_VIDEO_INIT_BITRATE, 1200000);
    publisher.setParameter(parameter);
    publisher.setListener(new IPublisher.Listener() {
      @Override
      public void onPublisherInfo(int what, int subType, long extra, String message) {
        System.out.println("publisher info " + what + "/" + subType);
      }

      @Override
      public void onPublisherError(int what, Exception e) {
        System.out.println("publisher error " + what + ": " + e);
      }

      @Override
      public void onPublisherStarted() {
        System.out.println("publisher started");
      }

      @Override
      public void onPublisherStop() {
        System.out.println("publisher stopped");
      }
    });
    engine.getAudioCapture().startAudioCapture();
    engine.getVideoCapture().startVideoCapture();
    publisher.start("rtmp://localhost/live/example");
    // The report may hold no figures yet: the tests see the report thread fill it only after the
    // clock moves on.
    System.out.println("publisher report: " + publisher.getReport());
    publisher.stop();
    // Last step; the tests show that release releases the LiveCore and ends the report thread.
    engine.release();
  }
}
