// Stand-in for the closed media engine's effect hook: the engine hands each camera frame to it.
package com.ss.avframework.livestreamv2;

public interface IVideoEffectProcessor {
    /**
     * Returns true when the frame was processed into outputFrame, false when it passes unchanged.
     */
    boolean process(int texture, float[] textureMat, int width, int height, int screenOrientation, float[] outputFrame, long timestamp);
}
