// Stand-in for the closed native media engine's stream core. It encodes, captures and sends
// nothing: it keeps the state it is given and reports the stream and capture events that the real
// engine would, through the listeners and the log monitor it was given.
package com.ss.avframework.livestreamv2.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.ss.avframework.livestreamv2.ILiveStream;
import com.ss.avframework.livestreamv2.IVideoEffectProcessor;
import com.ss.avframework.livestreamv2.LiveStreamReport;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * LiveCore keeps the Builder that created it and uses it as shared state: getLiveStreamInfo reads
 * the builder's video fps and bitrate, and switchVideoCapture writes the capture device back into
 * it. A stream counts as running while the URL list is non-null. So stop does nothing when no
 * stream was started, and release clears the list without sending the end info and log events that
 * stop sends.
 */
public class LiveCore {
    // The exposure compensation range of the camera this stand-in acts as.
    private static final float EXPOSURE_COMPENSATION_MAX_RANGE = 2.0f;

    private final Builder mBuilder;
    private final AudioDeviceModule mADM = new AudioDeviceModule();
    private final VideoFilterManager mVideoFilterMgr = new VideoFilterManager();
    private final RecorderManager mRecorderMgr = new RecorderManager();
    private ILiveStream.ILiveStreamInfoListener mInfoListener;
    private ILiveStream.ILiveStreamErrorListener mErrorListener;
    // The URLs of the running stream, null while none runs.
    private volatile List<String> mUrls;
    private volatile boolean mPaused;
    private boolean mReleased;
    private boolean mAudioMute;
    private boolean mMixerAudio = true;
    private boolean mMixerVideo = true;
    private boolean mMirror;
    private boolean mPreviewMirror;
    private boolean mPreviewFitMode;
    private boolean mCameraDisabled;
    private boolean mFlashLightOn;
    private float mExposureCompensation;
    private int[] mFocusArea;

    LiveCore(Builder builder) {
        mBuilder = builder;
    }

    public Builder getBuilder() {
        return mBuilder;
    }

    public void setInfoListener(ILiveStream.ILiveStreamInfoListener listener) {
        mInfoListener = listener;
    }

    public ILiveStream.ILiveStreamInfoListener getInfoListener() {
        return mInfoListener;
    }

    public void setErrorListener(ILiveStream.ILiveStreamErrorListener listener) {
        mErrorListener = listener;
    }

    public ILiveStream.ILiveStreamErrorListener getErrorListener() {
        return mErrorListener;
    }

    private void info(int type) {
        if (mInfoListener != null) {
            mInfoListener.onInfo(type, 0, 0);
        }
    }

    private void monitor(String event, List<String> urls) {
        Builder.ILogMonitor monitor = mBuilder.getLogMonitor();
        if (monitor == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("url", TextUtils.join(",", urls));
        } catch (JSONException ignored) {
        }
        monitor.onLogMonitor(event, json);
    }

    public void start(String url) {
        start(Collections.singletonList(url));
    }

    public void start(List<String> urls) {
        mUrls = urls;
        info(2);
        monitor("live_stream_start", urls);
    }

    public void stop() {
        List<String> urls = mUrls;
        if (urls == null) {
            return;
        }
        mUrls = null;
        info(3);
        monitor("live_stream_end", urls);
    }

    public boolean isStreaming() {
        return mUrls != null;
    }

    /**
     * Fills the report with the encoder's fps and bitrate while a stream runs and is not paused,
     * and with zeros otherwise.
     */
    public void getLiveStreamInfo(LiveStreamReport report) {
        if (mUrls != null && !mPaused) {
            report.setVideoTransport(mBuilder.getVideoFps(), mBuilder.getVideoBitrate());
        } else {
            report.setVideoTransport(0, 0);
        }
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public void release() {
        mUrls = null;
        mReleased = true;
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void startVideoCapture() {
        info(5);
    }

    public void stopVideoCapture() {
        info(6);
    }

    public void switchVideoCapture(int device) {
        mBuilder.setVideoCaptureDevice(device);
    }

    public int currentVideoCapture() {
        return mBuilder.getVideoCaptureDevice();
    }

    public void startAudioCapture() {
        info(8);
    }

    public void stopAudioCapture() {
        info(9);
    }

    public void setAudioMute(boolean mute) {
        mAudioMute = mute;
    }

    public boolean audioMute() {
        return mAudioMute;
    }

    public void enableMixer(boolean audio, boolean video) {
        mMixerAudio = audio;
        mMixerVideo = video;
    }

    public boolean isMixerEnabled(boolean audio) {
        return audio ? mMixerAudio : mMixerVideo;
    }

    // This stand-in shows no preview, so the display is not kept.
    public void setDisplay(SurfaceView display) {
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    public boolean isMirror() {
        return mMirror;
    }

    public void setPreviewMirror(boolean mirror) {
        mPreviewMirror = mirror;
    }

    public boolean isPreviewMirror() {
        return mPreviewMirror;
    }

    public void setPreviewFitMode(boolean isFull) {
        mPreviewFitMode = isFull;
    }

    public boolean isPreviewFitMode() {
        return mPreviewFitMode;
    }

    public void disableCamera(boolean isDisable) {
        mCameraDisabled = isDisable;
    }

    public boolean isCameraDisabled() {
        return mCameraDisabled;
    }

    public int toggleFlashLight(boolean isOpen) {
        mFlashLightOn = isOpen;
        return 0;
    }

    public boolean isFlashLightOn() {
        return mFlashLightOn;
    }

    public float getExposureCompensationMaxRange() {
        return EXPOSURE_COMPENSATION_MAX_RANGE;
    }

    /**
     * Returns 0, or -1 and keeps the old value when the value is out of the camera's range.
     */
    public int setExposureCompensation(float value) {
        if (Math.abs(value) > EXPOSURE_COMPENSATION_MAX_RANGE) {
            return -1;
        }
        mExposureCompensation = value;
        return 0;
    }

    public float getExposureCompensation() {
        return mExposureCompensation;
    }

    public int setFocusAreas(int x, int y, int width, int height) {
        mFocusArea = new int[] {x, y, width, height};
        return 0;
    }

    public void cancelFocus() {
        mFocusArea = null;
    }

    /**
     * The focus area as x, y, width and height, or null while none is set.
     */
    public int[] getFocusArea() {
        return mFocusArea;
    }

    public AudioDeviceModule getADM() {
        return mADM;
    }

    public VideoFilterManager getVideoFilterMgr() {
        return mVideoFilterMgr;
    }

    public RecorderManager getRecorderMgr() {
        return mRecorderMgr;
    }

    public static class AudioDeviceModule {
        private boolean mBuiltInAEC = true;
        private boolean mEchoMode = true;

        public void enableBuiltInAEC(boolean enable) {
            mBuiltInAEC = enable;
        }

        public boolean isBuiltInAECEnabled() {
            return mBuiltInAEC;
        }

        public void enableEchoMode(boolean enable) {
            mEchoMode = enable;
        }

        public boolean isEchoModeEnabled() {
            return mEchoMode;
        }
    }

    public static class VideoFilterManager {
        private boolean mEnable;

        public void enable(boolean enable) {
            mEnable = enable;
        }

        public boolean isEnable() {
            return mEnable;
        }
    }

    /**
     * Records to a file. This stand-in encodes and writes nothing, so it keeps no format: it
     * reports started and stopped with the path it was given.
     */
    public static class RecorderManager {
        public interface Callback {
            void onStarted();

            void onStopped(String filePath);

            void onError(int code, Exception e);

            void onProgress(long durationMs);
        }

        private String mFilePath;
        private Callback mCallback;

        public void setVideoFormat(int width, int height, int fps, long bitrate, boolean profileHigh) {
        }

        public void setAudioFormat(int sample, int channel, long bitrate) {
        }

        public void start(String filePath, boolean haveVideo, boolean haveAudio, Callback callback) {
            mFilePath = filePath;
            mCallback = callback;
            callback.onStarted();
        }

        public void stop() {
            String filePath = mFilePath;
            if (filePath == null) {
                return;
            }
            mFilePath = null;
            mCallback.onStopped(filePath);
        }
    }

    /**
     * Keeps every setting of the stream; create() makes a LiveCore on this builder.
     */
    public static class Builder {
        public interface ILogMonitor {
            void onLogMonitor(String key, JSONObject jsonObject);
        }

        private Context mContext;
        private boolean mUsingEffectCamera;
        private int mVideoCaptureDevice;
        private int mVideoCaptureWidth;
        private int mVideoCaptureHeight;
        private int mVideoCaptureFps;
        private int mAudioCaptureDevice;
        private int mAudioCaptureSampleHZ;
        private int mAudioCaptureChannel;
        private boolean mAudioHighQualityMode;
        private boolean mUsingAecV2Algorithm;
        private int mAecV2Mode;
        private boolean mUsingLiveStreamAudioCapture;
        private int mBgMode;
        private int mVideoWidth;
        private int mVideoHeight;
        private int mVideoFps;
        private int mVideoProfile;
        private boolean mEnableVideoEncodeAccelera;
        private int mVideoBitrate;
        private int mVideoMaxBitrate;
        private int mVideoMinBitrate;
        private int mVideoEncoder = 1;
        private float mVideoGopSec;
        private int mAudioBitrate;
        private int mAudioChannel;
        private int mAudioSampleHZ;
        private int mAudioProfile = 1;
        private int mAudioEncoder = 1;
        private int mBitrateAdaptStrategy;
        private final Bundle mKcpParams = new Bundle();
        private final Bundle mQuicParams = new Bundle();
        private ILogMonitor mLogMonitor;
        private IVideoEffectProcessor mVideoEffectProcessor;

        public LiveCore create() {
            return new LiveCore(this);
        }

        public void setContext(Context context) {
            mContext = context;
        }

        public void setUsingEffectCamera(boolean usingEffectCamera) {
            mUsingEffectCamera = usingEffectCamera;
        }

        public void setVideoCaptureDevice(int device) {
            mVideoCaptureDevice = device;
        }

        public int getVideoCaptureDevice() {
            return mVideoCaptureDevice;
        }

        public void setVideoCaptureWidth(int width) {
            mVideoCaptureWidth = width;
        }

        public int getVideoCaptureWidth() {
            return mVideoCaptureWidth;
        }

        public void setVideoCaptureHeight(int height) {
            mVideoCaptureHeight = height;
        }

        public int getVideoCaptureHeight() {
            return mVideoCaptureHeight;
        }

        public void setVideoCaptureFps(int fps) {
            mVideoCaptureFps = fps;
        }

        public int getVideoCaptureFps() {
            return mVideoCaptureFps;
        }

        public void setAudioCaptureDevice(int device) {
            mAudioCaptureDevice = device;
        }

        public int getAudioCaptureDevice() {
            return mAudioCaptureDevice;
        }

        public void setAudioCaptureSampleHZ(int sampleHZ) {
            mAudioCaptureSampleHZ = sampleHZ;
        }

        public int getAudioCaptureSampleHZ() {
            return mAudioCaptureSampleHZ;
        }

        public void setAudioCaptureChannel(int channel) {
            mAudioCaptureChannel = channel;
        }

        public int getAudioCaptureChannel() {
            return mAudioCaptureChannel;
        }

        public void enableAudioHighQualityMode(boolean enable) {
            mAudioHighQualityMode = enable;
        }

        public void setUsingAecV2Algorithm(boolean using, int mode) {
            mUsingAecV2Algorithm = using;
            mAecV2Mode = mode;
        }

        public void setUsingLiveStreamAudioCapture(boolean using) {
            mUsingLiveStreamAudioCapture = using;
        }

        public void setBgMode(int bgMode) {
            mBgMode = bgMode;
        }

        public int getBgMode() {
            return mBgMode;
        }

        public void setVideoWidth(int width) {
            mVideoWidth = width;
        }

        public int getVideoWidth() {
            return mVideoWidth;
        }

        public void setVideoHeight(int height) {
            mVideoHeight = height;
        }

        public int getVideoHeight() {
            return mVideoHeight;
        }

        public void setVideoFps(int fps) {
            mVideoFps = fps;
        }

        public int getVideoFps() {
            return mVideoFps;
        }

        public void setVideoProfile(int profile) {
            mVideoProfile = profile;
        }

        public int getVideoProfile() {
            return mVideoProfile;
        }

        public void setEnableVideoEncodeAccelera(boolean enable) {
            mEnableVideoEncodeAccelera = enable;
        }

        public boolean isEnableVideoEncodeAccelera() {
            return mEnableVideoEncodeAccelera;
        }

        public void setVideoBitrate(int bitrate) {
            mVideoBitrate = bitrate;
        }

        public int getVideoBitrate() {
            return mVideoBitrate;
        }

        public void setVideoMaxBitrate(int bitrate) {
            mVideoMaxBitrate = bitrate;
        }

        public int getVideoMaxBitrate() {
            return mVideoMaxBitrate;
        }

        public void setVideoMinBitrate(int bitrate) {
            mVideoMinBitrate = bitrate;
        }

        public int getVideoMinBitrate() {
            return mVideoMinBitrate;
        }

        public void setVideoEncoder(int encoder) {
            mVideoEncoder = encoder;
        }

        public int getVideoEncoder() {
            return mVideoEncoder;
        }

        public void setVideoGopSec(float gopSec) {
            mVideoGopSec = gopSec;
        }

        public float getVideoGopSec() {
            return mVideoGopSec;
        }

        public void setAudioBitrate(int bitrate) {
            mAudioBitrate = bitrate;
        }

        public int getAudioBitrate() {
            return mAudioBitrate;
        }

        public void setAudioChannel(int channel) {
            mAudioChannel = channel;
        }

        public void setAudioSampleHZ(int sampleHZ) {
            mAudioSampleHZ = sampleHZ;
        }

        public int getAudioSampleHZ() {
            return mAudioSampleHZ;
        }

        public void setAudioProfile(int profile) {
            mAudioProfile = profile;
        }

        public int getAudioProfile() {
            return mAudioProfile;
        }

        public void setAudioEncoder(int encoder) {
            mAudioEncoder = encoder;
        }

        public int getAudioEncoder() {
            return mAudioEncoder;
        }

        public void setBitrateAdaptStrategy(int strategy) {
            mBitrateAdaptStrategy = strategy;
        }

        public int getBitrateAdaptStrategy() {
            return mBitrateAdaptStrategy;
        }

        public Bundle getKcpParams() {
            return mKcpParams;
        }

        public Bundle getQuicParams() {
            return mQuicParams;
        }

        public void setLogMonitor(ILogMonitor logMonitor) {
            mLogMonitor = logMonitor;
        }

        public ILogMonitor getLogMonitor() {
            return mLogMonitor;
        }

        public void setVideoEffectProcessor(IVideoEffectProcessor processor) {
            mVideoEffectProcessor = processor;
        }

        public IVideoEffectProcessor getVideoEffectProcessor() {
            return mVideoEffectProcessor;
        }

        @Override
        public String toString() {
            StringBuilder settings = new StringBuilder("Builder{");
            for (Field field : Builder.class.getDeclaredFields()) {
                try {
                    settings.append(field.getName()).append('=').append(field.get(this)).append(", ");
                } catch (IllegalAccessException ignored) {
                }
            }
            return settings.append('}').toString();
        }
    }
}
