/*
 * Both fields are volatile so a change made on the app's thread is seen by whichever thread calls
 * process.
 */
package com.prirovio.ttsdk;

import com.ss.avframework.livestreamv2.IVideoEffectProcessor;

/**
 * Hands each frame from LiveCore to the app's Processer. It starts disabled; while it is disabled
 * or no Processer is set, the frame passes unchanged.
 */
class VideoProcesser implements IVideoProcesser, IVideoEffectProcessor {
  private volatile boolean   mEnable;
  private volatile Processer mProcessor;

  @Override
  public boolean isEnable() {
    return mEnable;
  }

  @Override
  public void setEnable(boolean enable) {
    mEnable = enable;
  }

  @Override
  public void setProcessor(Processer processor) {
    mProcessor = processor;
  }

  @Override
  public boolean process(int texture, float[] textureMat, int width, int height, int screenOrientation, float[] outputFrame, long timestamp) {
    // One read into a local, so setProcessor(null) between the check and the call cannot cause a
    // NullPointerException.
    Processer processor = mProcessor;
    if (mEnable && processor != null) {
      return processor.process(texture, textureMat, width, height, screenOrientation, outputFrame, timestamp);
    }
    // Returns false and leaves outputFrame untouched, as the test checks.
    return false;
  }
}
