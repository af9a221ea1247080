/*
 * Declares a video effect stage that can be switched on and off and passes each frame's texture,
 * matrix, size, orientation and timestamp to a Processer callback.
 */
package com.prirovio.ttsdk;

public interface IVideoProcesser {
  interface Processer {

    boolean process(int texture, float[] textureMat , int width, int height, int screenOrientation, float[] outputFrame, long timestamp);

  }

  public boolean isEnable();
  public void setEnable(boolean enable);


  void setProcessor(Processer processor);

}
