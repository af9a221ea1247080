/*
 * Declares the video capture contract: starting, switching and stopping a capture device, and
 * showing preview in a SurfaceView. It also covers mirror and fit settings, parameter and report
 * maps, a listener for capture events, and camera controls reached through ISPControl.
 */
package com.prirovio.ttsdk;

import android.view.SurfaceView;

import com.prirovio.common.Parameter;

public interface IVideoCapture {

  /**
   * Flash, exposure and focus calls return int status codes whose meaning is left to each
   * implementation.
   */
  interface ISPControl {

    int toggleFlashLight(boolean isOpen);

    float getExposureCompensationMaxRange();

    int setExposureCompensation(float exposureValue);

    int setFocusAreas(int x, int y, int width,
                      int height);

    void cancelFocus();

  }

  interface Listener {

    void onVideoCaptureInfo(int what, long extra, String message);
    void onVideoCaptureStart();
    void onVideoCaptureStop();
    void onVideoCaptureError(int what, Exception e);
  }

  public final static int VIDEO_CAPTURE_ERROR = 0x1;

  ISPControl getISPControl();

  void setListener(Listener listener);

  void startVideoCapture();

  void switchVideoCapture(int device);
  int  currentVideoCapture();

  void stopVideoCapture();

  void setDisplay(SurfaceView player);

  Parameter getReport();
  Parameter getParameter();

  void setParameter(Parameter para);

  void setMirror(boolean mirror);
  boolean isMirror();

  void setPreviewMirror(boolean mirror);
  boolean isPreviewMirror();

  void setPreviewFitMode(boolean isFull);
  boolean isPreviewFitMode();

  void disableCamera(boolean isDisable);
}
