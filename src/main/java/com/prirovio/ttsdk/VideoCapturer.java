/*
 * Connects the app's video capture calls to one LiveCore and its builder. startVideoCapture writes
 * the stored parameters into the builder through setupParameter and only then starts capture;
 * getReport copies the builder's capture settings into a fresh Parameter, and camera and ISP calls
 * go straight to LiveCore. The object serves as its own ISPControl and as the capture listener,
 * passing each callback to whatever listener is set when it arrives.
 */
package com.prirovio.ttsdk;

import android.view.SurfaceView;

import com.prirovio.common.Parameter;
import com.prirovio.ttsdk.Constants.VideoCaptuerConstans;
import com.ss.avframework.livestreamv2.core.LiveCore;

/**
 * Adapts LiveCore video capture and camera control to IVideoCapture and passes LiveCore capture
 * callbacks on to the listener.
 */
class VideoCapturer extends ParameterHelper implements IVideoCapture, IVideoCapture.Listener, IVideoCapture.ISPControl {
  private LiveCore                mLiveCore;
  private IVideoCapture.Listener  mListener;

  public VideoCapturer(LiveCore liveCore) {
    super(liveCore.getBuilder());

    // The base constructor must run first, so mLiveCore is set after the base class has the
    // builder.
    mLiveCore = liveCore;
  }

  @Override
  public ISPControl getISPControl() {
    // Returns this, so ISP calls reach the same LiveCore as capture calls.
    return this;
  }

  @Override
  public void setListener(IVideoCapture.Listener listener) {
    mListener = listener;
  }

  @Override
  public void startVideoCapture() {
    // As with audio, the parameters reach the builder on every start.
    setupParameter(mParameter);
    // The builder gets the device, size and fps before LiveCore starts capturing with them.
    mLiveCore.startVideoCapture();
  }

  @Override
  public void switchVideoCapture(int device) {
    // The stored parameters are not updated, so if they hold a device key the next
    // startVideoCapture writes that device into the builder again.
    mLiveCore.switchVideoCapture(device);
  }

  @Override
  public int currentVideoCapture() {
    return mLiveCore.currentVideoCapture();
  }

  @Override
  public void stopVideoCapture() {
    mLiveCore.stopVideoCapture();
  }

  @Override
  public void setDisplay(SurfaceView player) {
    mLiveCore.setDisplay(player);
  }

  /**
   * The capture device, width, height and fps in force.
   */
  @Override
  public Parameter getReport() {
    // A new object on each call, so a caller that changes it leaves the stored parameters alone.
    Parameter report = new Parameter();
    // Reads the builder, so settings the app never made still appear: the tests set only width and
    // fps and read a height of 720.
    fillParameter(mBuilder, report);
    return report;
  }

  @Override
  public void setMirror(boolean mirror) {
    mLiveCore.setMirror(mirror);
  }

  @Override
  public boolean isMirror() {
    return mLiveCore.isMirror();
  }

  @Override
  public void setPreviewMirror(boolean mirror) {
    // Separate from setMirror; the tests set the mirror alone and see the preview mirror stay off.
    mLiveCore.setPreviewMirror(mirror);
  }

  @Override
  public boolean isPreviewMirror() {
    return mLiveCore.isPreviewMirror();
  }

  @Override
  public void setPreviewFitMode(boolean isFull) {
    mLiveCore.setPreviewFitMode(isFull);
  }

  @Override
  public boolean isPreviewFitMode() {
    return mLiveCore.isPreviewFitMode();
  }

  @Override
  public void disableCamera(boolean isDisable) {
    mLiveCore.disableCamera(isDisable);
  }

  @Override
  public int toggleFlashLight(boolean isOpen) {
    return mLiveCore.toggleFlashLight(isOpen);
  }

  @Override
  public float getExposureCompensationMaxRange() {
    return mLiveCore.getExposureCompensationMaxRange();
  }

  @Override
  public int setExposureCompensation(float exposureValue) {
    // Codes pass through unchanged; the tests see 0 when a value is accepted and -1 for a value
    // past the maximum range.
    return mLiveCore.setExposureCompensation(exposureValue);
  }

  @Override
  public int setFocusAreas(int x, int y, int width, int height) {
    return mLiveCore.setFocusAreas(x, y, width, height);
  }

  @Override
  public void cancelFocus() {
    mLiveCore.cancelFocus();
  }

  @Override
  protected void fillParameter(LiveCore.Builder builder) {
    // Fills the stored parameters from the builder, the opposite direction to setupParameter.
    fillParameter(builder, mParameter);
  }

  // Device numbers are the same here and in LiveCore, so they are copied as they are.
  private void fillParameter(LiveCore.Builder builder, Parameter parameter) {
    // With no builder the target is left as it was.
    if (builder == null) {
      return;
    }
    parameter.setInt(VideoCaptuerConstans.KEY_VIDEO_CAPTURE_DEVICE, builder.getVideoCaptureDevice());
    parameter.setInt(VideoCaptuerConstans.KEY_VIDEO_CAPTURE_WIDTH, builder.getVideoCaptureWidth());
    parameter.setInt(VideoCaptuerConstans.KEY_VIDEO_CAPTURE_HEIGHT, builder.getVideoCaptureHeight());
    parameter.setInt(VideoCaptuerConstans.KEY_VIDEO_CAPTURE_FPS, builder.getVideoCaptureFps());
  }

  @Override
  protected void setupParameter(Parameter parameter) {
    // A missing key keeps the builder's current value.
    mBuilder.setVideoCaptureDevice(parameter.getInt(VideoCaptuerConstans.KEY_VIDEO_CAPTURE_DEVICE, mBuilder.getVideoCaptureDevice()));
    // A value stored under another type throws ClassCastException from getInt; the setters before
    // it have already run, and LiveCore never starts capture.
    mBuilder.setVideoCaptureWidth(parameter.getInt(VideoCaptuerConstans.KEY_VIDEO_CAPTURE_WIDTH, mBuilder.getVideoCaptureWidth()));
    mBuilder.setVideoCaptureHeight(parameter.getInt(VideoCaptuerConstans.KEY_VIDEO_CAPTURE_HEIGHT, mBuilder.getVideoCaptureHeight()));
    mBuilder.setVideoCaptureFps(parameter.getInt(VideoCaptuerConstans.KEY_VIDEO_CAPTURE_FPS, mBuilder.getVideoCaptureFps()));
  }

  @Override
  public void onVideoCaptureInfo(int what, long extra, String message) {
    // Callbacks that arrive while no listener is set are dropped.
    if (mListener != null) {
      mListener.onVideoCaptureInfo(what, extra, message);
    }
  }

  @Override
  public void onVideoCaptureStart() {
    if (mListener != null) {
      mListener.onVideoCaptureStart();
    }
  }

  @Override
  public void onVideoCaptureStop() {
    if (mListener != null) {
      mListener.onVideoCaptureStop();
    }
  }

  @Override
  public void onVideoCaptureError(int what, Exception e) {
    if (mListener != null) {
      mListener.onVideoCaptureError(what, e);
    }
  }
}
