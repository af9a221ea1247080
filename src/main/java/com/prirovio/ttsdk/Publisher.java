/*
 * Holds publisher settings and events for a LiveEngine. Its parameter set starts from the core
 * builder's encode and audio settings. Each start writes that set back into the builder, using the
 * builder's own value for any missing key, and then starts the core. LiveEngine calls the
 * on-methods from its core listeners, and they are forwarded to the app's listener if one is set.
 * The report set is refreshed by LiveEngine's report thread and handed out as the same object
 * every time.
 */
package com.prirovio.ttsdk;

import android.util.AndroidRuntimeException;
import android.util.Log;

import com.prirovio.common.Align;
import com.prirovio.common.Parameter;
import com.prirovio.ttsdk.Constants.LiveReportConstants;
import com.prirovio.ttsdk.Constants.PublisherConstans;
import com.ss.avframework.livestreamv2.LiveStreamReport;
import com.ss.avframework.livestreamv2.core.LiveCore;
import com.ss.avframework.utils.AVLog;

import java.util.List;

class Publisher extends ParameterHelper implements IPublisher,IPublisher.Listener {

    /**
     * Written from LiveEngine's report thread once a second and returned as is by getReport, so
     * holders see its values change.
     */
    private Parameter mReport;
    private Listener mListener;
    /**
     * Null after release, which makes start and stop do nothing.
     */
    private LiveCore mLiveCore;

    private static final String TAG = "Publisher";

    @Override
    protected void fillParameter(LiveCore.Builder builder) {
        // The base constructor calls this before mLiveCore is assigned, so only the builder is
        // read. A null builder leaves the set empty.
        if (builder == null) {
            return;
        }
        mParameter.setBoolean(PublisherConstans.KEY_USE_HARDWARE_ENCODER, builder.isEnableVideoEncodeAccelera());
        mParameter.setInt(PublisherConstans.KEY_VIDEO_ENCODE_WIDTH,builder.getVideoWidth());
        mParameter.setInt(PublisherConstans.KEY_VIDEO_ENCODE_HEIGHT,builder.getVideoHeight());
        mParameter.setInt(PublisherConstans.KEY_VIDEO_FPS,builder.getVideoFps());
        mParameter.setInt(PublisherConstans.KEY_VIDEO_INIT_BITRATE,builder.getVideoBitrate());
        mParameter.setInt(PublisherConstans.KEY_VIDEO_MAX_BITRATE,builder.getVideoMaxBitrate());
        mParameter.setInt(PublisherConstans.KEY_VIDEO_MIN_BITRATE,builder.getVideoMinBitrate());
        mParameter.setInt(PublisherConstans.KEY_VIDEO_PROFILE,builder.getVideoProfile());
        mParameter.setInt(PublisherConstans.KEY_VIDEO_CODEC_TYPE,builder.getVideoEncoder());
        mParameter.setFloat(PublisherConstans.KEY_VIDEO_GOP_PER_SECOND,builder.getVideoGopSec());
        // The audio channel and sample rate are seeded from the capture settings, not from the
        // encode ones.
        mParameter.setInt(PublisherConstans.KEY_AUDIO_CHANNEL,builder.getAudioCaptureChannel());
        mParameter.setInt(PublisherConstans.KEY_AUDIO_SAMPLE_HZ,builder.getAudioCaptureSampleHZ());
        mParameter.setInt(PublisherConstans.KEY_AUDIO_BITRATE,builder.getAudioBitrate());
        mParameter.setInt(PublisherConstans.KEY_AUDIO_PROFILE,builder.getAudioProfile());
        mParameter.setInt(PublisherConstans.KEY_AUDIO_CODEC_TYPE,builder.getAudioEncoder());
    }

    @Override
    public void setListener(Listener listener) {
       mListener = listener;
    }

    //通知SDK启动开始编码传输
    @Override
    public void start(List<String> list) {
        // With no core, for example after release, nothing happens. A parameter failure is sent to
        // the listener as error type -1, and the core is then not started.
        if (mLiveCore != null) {
            try {
                setupParameter(mParameter);
            } catch (Exception e){
                e.printStackTrace();
                onPublisherError(-1,e);
                return;
            }
            mLiveCore.start(list);
        }
    }


    @Override
    protected void setupParameter(Parameter parameter) {
        // Each key falls back to the builder's current value, so a key that was never set leaves
        // the builder as it is. Width and height pass through Align.align16 before they are set.
        // Any failure is logged with its stack trace and rethrown, so start(List) reports it while
        // start(String) lets it reach the caller.
        try {
            mBuilder.setEnableVideoEncodeAccelera(parameter.getBoolean(PublisherConstans.KEY_USE_HARDWARE_ENCODER, mBuilder.isEnableVideoEncodeAccelera()));
            mBuilder.setVideoWidth(Align.align16(parameter.getInt(PublisherConstans.KEY_VIDEO_ENCODE_WIDTH, mBuilder.getVideoWidth())));
            mBuilder.setVideoHeight(Align.align16(parameter.getInt(PublisherConstans.KEY_VIDEO_ENCODE_HEIGHT, mBuilder.getVideoHeight())));
            mBuilder.setVideoFps(parameter.getInt(PublisherConstans.KEY_VIDEO_FPS, mBuilder.getVideoFps()));
            mBuilder.setVideoBitrate(parameter.getInt(PublisherConstans.KEY_VIDEO_INIT_BITRATE, mBuilder.getVideoBitrate()));
            mBuilder.setVideoMaxBitrate(parameter.getInt(PublisherConstans.KEY_VIDEO_MAX_BITRATE, mBuilder.getVideoMaxBitrate()));
            mBuilder.setVideoMinBitrate(parameter.getInt(PublisherConstans.KEY_VIDEO_MIN_BITRATE, mBuilder.getVideoMinBitrate()));
            mBuilder.setVideoProfile(parameter.getInt(PublisherConstans.KEY_VIDEO_PROFILE, mBuilder.getVideoProfile()));
            mBuilder.setVideoEncoder(parameter.getInt(PublisherConstans.KEY_VIDEO_CODEC_TYPE, mBuilder.getVideoEncoder()));
            mBuilder.setVideoGopSec(parameter.getFloat(PublisherConstans.KEY_VIDEO_GOP_PER_SECOND, mBuilder.getVideoGopSec()));
            mBuilder.setAudioChannel(parameter.getInt(PublisherConstans.KEY_AUDIO_CHANNEL, mBuilder.getAudioCaptureChannel()));
            mBuilder.setAudioSampleHZ(parameter.getInt(PublisherConstans.KEY_AUDIO_SAMPLE_HZ, mBuilder.getAudioSampleHZ()));
            mBuilder.setAudioBitrate(parameter.getInt(PublisherConstans.KEY_AUDIO_BITRATE, mBuilder.getAudioBitrate()));
            mBuilder.setAudioProfile(parameter.getInt(PublisherConstans.KEY_AUDIO_PROFILE, mBuilder.getAudioProfile()));
            mBuilder.setAudioEncoder(parameter.getInt(PublisherConstans.KEY_AUDIO_CODEC_TYPE, mBuilder.getAudioEncoder()));
            setupBitrateCtrStrategy(parameter);
            setupTransProtocol(parameter);
            // Runs after the plain setters and replaces the background mode that LiveEngineBuilder
            // set.
            setupBGMMode(parameter);
        } catch (Exception e){
            MonitorLog.e("setupParameter error " + e.getCause() + "at " + Log.getStackTraceString(e));
            throw e;
        }
    }

    //检查参数
    private void checkBuilderParameters(LiveCore.Builder builder){
        if (builder.getAudioBitrate() < 1 || builder.getVideoBitrate() < 1 || builder.getVideoFps() < 1){
            throw new AndroidRuntimeException("Builder parameter invalid," + builder.toString() + "{"+mParameter.toString()+"}");
        }
    }

    /**
     * Custom picture gives background mode 3, none gives mode 1, and every other value gives mode
     * 2.
     */
    private void setupBGMMode(Parameter parameter){
        int type = parameter.getInt(PublisherConstans.KEY_BGM_STRATEGY,PublisherConstans.BGMStrategy.BGM_KEEP_LAST_FRAME);
        int bgType = 2;
        switch(type){
            case PublisherConstans.BGMStrategy.BGM_CUSTOM_PICTURE:
                bgType = 3;
                break;
            case PublisherConstans.BGMStrategy.BGM_NONE:
                bgType = 1;
                break;
            default:
                break;
        }
        mBuilder.setBgMode(bgType);
    }

    private void setupTransProtocol(Parameter parameter){
        int type = parameter.getInt(PublisherConstans.KEY_TRANSPORT_PROTOCOL,PublisherConstans.TransportProtocol.TRANSPORT_RTMP);
        if(type == PublisherConstans.TransportProtocol.TRANSPORT_KCP){
            mBuilder.getKcpParams();
        } else if(type == PublisherConstans.TransportProtocol.TRANSPORT_QUIC){
            mBuilder.getQuicParams();
        }
        AVLog.w(TAG,"Support kcp/quic protocol at later version with using rtmp.");
    }

    /**
     * Sensitive gives adapt strategy 1, more sensitive gives 2, and any other value gives 0.
     */
    private void setupBitrateCtrStrategy(Parameter parameter){
        int type = parameter.getInt(PublisherConstans.KEY_BITRATE_CTR_STRATEGY,PublisherConstans.BitrateControlStrategy.BITRATE_CONTROL_DEFAULE);
        int bitRateType = 0;
        switch(type){
            case PublisherConstans.BitrateControlStrategy.BITRATE_CONTROL_SENSITIVE:
                bitRateType = 1;
                break;
            case PublisherConstans.BitrateControlStrategy.BITRATE_CONTROL_MORE_SENSITIVE:
                bitRateType = 2;
                break;
            default:
                break;
        }
        mBuilder.setBitrateAdaptStrategy(bitRateType);
    }

    //通知SDK启动开始编码传输
    @Override
    public void start(String url) throws IllegalStateException {
        // Unlike start(List), a setupParameter failure propagates from here and the core is not
        // started.
        if (mLiveCore != null) {
            setupParameter(mParameter);
            mLiveCore.start(url);
        }
    }

    @Override
    public void stop() {
        if (mLiveCore != null) {
            mLiveCore.stop();
        }
    }

    @Override
    public void release() {
        // Only the reference is dropped, so start and stop become no-ops. The core stays alive
        // until LiveEngine.release releases it, and listener callbacks keep working.
        mLiveCore = null;
    }

    public Publisher(LiveCore liveCore) {
        // super runs fillParameter on the builder the core returns, so the parameter set starts
        // from those settings.
        super(liveCore.getBuilder());
        mLiveCore = liveCore;
        mReport = new Parameter();

    }

    @Override
    public Parameter getReport() {
        return mReport;
    }

    /**
     * Called once a second from LiveEngine's report thread with the shared LiveStreamReport. Each
     * call overwrites the earlier fps and bitrate figures in mReport.
     */
    public void pushReport(LiveStreamReport report){
        mReport.setDouble(LiveReportConstants.VIDEO_ENCODE_FPS,report.getVideoTransportRealFps());

        mReport.setDouble(LiveReportConstants.VIDEO_TRANS_BITRATE,report.getVideoTransportRealBps());

        mReport.setDouble(LiveReportConstants.VIDEO_TRANS_FPS,report.getVideoTransportRealFps());

    }

    @Override
    public void onPublisherInfo(int type, int arg, long arg2, String obj) {
        // This forwarder and the three below it drop the event when no listener is set.
        if (mListener != null){
            mListener.onPublisherInfo(type,arg,arg2,obj);
        }
    }

    @Override
    public void onPublisherError(int type, Exception e) {
        if (mListener != null){
            mListener.onPublisherError(type,e);
        }
    }

    @Override
    public void onPublisherStarted() {
        if (mListener != null){
            mListener.onPublisherStarted();
        }
    }

    @Override
    public void onPublisherStop() {
        if (mListener != null){
            mListener.onPublisherStop();
        }
    }
}
