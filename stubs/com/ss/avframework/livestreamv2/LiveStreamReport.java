// Stand-in for the closed media engine's stream report: the figures that LiveCore fills.
package com.ss.avframework.livestreamv2;

public class LiveStreamReport {
    private double mVideoTransportRealFps;
    private double mVideoTransportRealBps;

    public void setVideoTransport(double fps, double bps) {
        mVideoTransportRealFps = fps;
        mVideoTransportRealBps = bps;
    }

    public double getVideoTransportRealFps() {
        return mVideoTransportRealFps;
    }

    public double getVideoTransportRealBps() {
        return mVideoTransportRealBps;
    }
}
