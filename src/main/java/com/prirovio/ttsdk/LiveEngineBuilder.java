/*
 * Supplies the default LiveCore settings and builds a LiveEngine from them. The constructor fills
 * in capture, encode and audio defaults, which callers can change through the inherited setters
 * before they call createLiveEngine. That call checks the license and returns null instead of
 * throwing when anything fails.
 */
package com.prirovio.ttsdk;

import android.util.Log;

import com.prirovio.common.env.Env;
import com.prirovio.ttlicense.Auth;
import com.prirovio.ttsdk.Constants.PublisherConstans;
import com.prirovio.ttsdk.Constants.VideoCaptuerConstans;
import com.ss.avframework.livestreamv2.core.LiveCore;

public class LiveEngineBuilder extends LiveCore.Builder {
    public LiveEngineBuilder() {
        setupInitParameter();
    }

    /**
     * Capture runs at 1280x720 and 30 fps, while encoding runs at 960x540 and 25 fps with an
     * 800000 bps starting bitrate and a 2 s GOP. Publisher later reads these values back as its
     * parameter defaults.
     */
    private void setupInitParameter() {
        setUsingEffectCamera(false);
        setVideoCaptureDevice(VideoCaptuerConstans.VideoCaptureDevice.VIDEO_CAPTURE_CAMERA_FRONT);
        setAudioCaptureDevice(5);
        setVideoCaptureHeight(720);
        setVideoCaptureWidth(1280);
        setVideoCaptureFps(30);
        enableAudioHighQualityMode(true);
        setUsingAecV2Algorithm(true, 1);
        setUsingLiveStreamAudioCapture(true);
        setContext(Env.getApplicationContext());
        setBgMode(2);

        setVideoHeight(540);
        setVideoWidth(960);
        setVideoFps(25);
        setVideoProfile(PublisherConstans.VideoProfile.VIDEO_PROFILE_HIGH);
        setEnableVideoEncodeAccelera(true);
        setVideoBitrate(800000);

        setAudioBitrate(PublisherConstans.AudioBitrate.AUDIO_64kbps);
        setVideoGopSec(2);
        setAudioChannel(PublisherConstans.AudioChannel.AUDIO_MONO);
        setAudioSampleHZ(PublisherConstans.AudioSampleHz.AUDIO_44K);
        setAudioCaptureChannel(PublisherConstans.AudioChannel.AUDIO_MONO);
        setAudioCaptureSampleHZ(PublisherConstans.AudioSampleHz.AUDIO_44K);
        setUsingAecV2Algorithm(true, 1);
    }

    /**
     * The LiveEngine constructor checks the license again and rethrows on failure. Any exception
     * here is printed and turned into a null result.
     */
    public ILiveEngine createLiveEngine() {
        try {
            if (Auth.AuthResult.OK != LiveEngine.checkLicense()){
                Log.e("ILiveEngine","License invalid.");
                return null;
            }
            return new LiveEngine(this);
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
