/*
 * Wraps a LiveCore built from a LiveEngineBuilder and exposes its parts as publisher, recorder,
 * capture and effect objects. Construction sets up logging and the log monitor, checks the
 * license, creates the core and the wrappers, registers itself as the core's info and error
 * listener, and starts a report thread. onInfo and onError route the core's info and error codes
 * to the matching wrapper's callbacks. Every second the report thread reads stream statistics from
 * the core into one shared LiveStreamReport and passes it to the publisher. release stops that
 * thread before it releases the core.
 */
package com.prirovio.ttsdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.prirovio.common.applog.IAppLogEngine;
import com.prirovio.common.env.Env;
import com.prirovio.live.DefaultAppLogMonitor;
import com.prirovio.ttlicense.Auth;
import com.ss.avframework.engine.MediaEngineFactory;
import com.ss.avframework.livestreamv2.ILiveStream;
import com.ss.avframework.livestreamv2.LiveStreamReport;
import com.ss.avframework.livestreamv2.core.LiveCore;
import com.ss.avframework.utils.AVLog;

import org.json.JSONException;
import org.json.JSONObject;

class LiveEngine extends BaseLiveEngine implements ILiveStream.ILiveStreamInfoListener, ILiveStream.ILiveStreamErrorListener {

    //v2 SDK
    private LiveCore mLiveCore;
    private IRecorder mRecorder;
    private Publisher mPubliser;
    private VideoCapturer mVideoCapture;
    private AudioCapturer mAudioCapture;
    private VideoProcesser mVideoEffect;
    private IAppLogEngine mILogMonitor;
    private Runnable mPeriodReportTask;
    /**
     * Bound to the ReportTaskThread looper, which release quits and joins.
     */
    private Handler mPeriodReportTaskThreadHander;
    private Auth.LicenseInfo mLicenseInfo;
    private LiveStreamReport mLiveStreamReport;

    private static final String TAG = "LiveEngine";

    /**
     * Sends every AVLog line to the console. The constructor installs it as the log device and
     * release removes it.
     */
    AVLog.ILogFilter logFilter = new  AVLog.ILogFilter(){
        @Override
        public void print(int priority, String tag, String msg, Throwable e) {
            AVLog.logToConsole(priority,tag,msg,e);
        }
    };

    /**
     * Rethrows whatever checkLicense throws, after logging the license info with auth set to
     * error. In that case no core, wrapper or report thread is created.
     */
    public LiveEngine(LiveEngineBuilder builder){
        AVLog.setupLogIODevice(logFilter);
        // The monitor from Env is used if there is one. Only when it is null and
        // DefaultAppLogMonitor.isValid() holds is a default monitor made, and its events are
        // uploaded as given, without license info or module id.
        mILogMonitor = Env.getAppLogClient();
        //注册日志功能
        if(null == mILogMonitor && DefaultAppLogMonitor.isValid()){
            mILogMonitor = new DefaultAppLogMonitor();
            builder.setLogMonitor(new LiveCore.Builder.ILogMonitor() {
                @Override
                public void onLogMonitor(String key, JSONObject jsonObject) {
                    mILogMonitor.onUpload(key,jsonObject);
                }
            });
        }else{
            // Here the monitor may still be null, and then events are dropped. Otherwise each
            // non-null event gets license_info and module_id 2 before upload, and a JSONException
            // while adding them still lets the event go out.
            builder.setLogMonitor(new LiveCore.Builder.ILogMonitor() {
                @Override
                public void onLogMonitor(String key, JSONObject jsonObject) {
                    if(null != mILogMonitor) {
                        try {
                            if (jsonObject != null) {
                                appendLicenseInfo(jsonObject);
                                jsonObject.put("module_id", 2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mILogMonitor.onUpload(key, jsonObject);
                    }
                }
            });
        }

        AVLog.ioi(TAG, "TTSDK Version: "+Env.getVersion());
        AVLog.ioi(TAG, "TTSDK VersionCode: "+Env.getVersionCode());
        AVLog.ioi(TAG, "TTSDK AppId: "+Env.getAppID());
        AVLog.ioi(TAG, "TTSDK Flavor: "+Env.getFlavor());
        AVLog.ioi(TAG, "TTSDK License: "+Env.getLicenseDir()+"/"+Env.getLicenseFileName());
        AVLog.ioi(TAG, "TTSDK AppLog: "+(mILogMonitor == null ? "null" : mILogMonitor));

        if(null != mILogMonitor){
            AVLog.ioi(TAG, "TTSDK UUID: "+mILogMonitor.getUUID());
            AVLog.ioi(TAG, "TTSDK DID: "+mILogMonitor.getDeviceID());
        }

        try {
            checkLicense();
            // A failure while building the success log is ignored and the engine carries on.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("auth","done");
                appendLicenseInfo(jsonObject);
                AVLog.ioi(TAG, "License info "+jsonObject.toString());
            }catch (Exception e){
            }
        } catch(Exception e){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("auth","error");
                appendLicenseInfo(jsonObject);
                Log.e(TAG, jsonObject.toString());
                AVLog.ioe(TAG, "License info "+jsonObject.toString());
            } catch (JSONException e1) {
            }
            e.printStackTrace();
            AVLog.ioe(TAG, "License exception.", e);
            // Rethrown so that the caller, such as createLiveEngine, sees the license failure and
            // no engine is built.
            throw e;//Auth fail.
        }

        // The effect processor must be set on the builder before create(), because the core is
        // built from the builder's settings at that point.
        mVideoEffect = new VideoProcesser();
        builder.setVideoEffectProcessor(mVideoEffect);
        mLiveCore = builder.create();
        //禁用AEC3和声音场景切换模式
        mLiveCore.getADM().enableBuiltInAEC(false);
        mLiveCore.getADM().enableEchoMode(false);
        mLiveCore.enableMixer(false,false);
        //全部实例化，使用时根据 Interface 调用 SDK
        mLiveCore.getVideoFilterMgr().enable(true);
        // Each wrapper takes the created core or its recorder manager, so they can only be made
        // after create().
        mRecorder = new Recorder(mLiveCore.getRecorderMgr());
        mPubliser = new Publisher(mLiveCore);
        mVideoCapture = new VideoCapturer(mLiveCore);
        mAudioCapture = new AudioCapturer(mLiveCore);
        // Listeners are set after the wrappers exist, because onInfo and onError call into them.
        mLiveCore.setInfoListener(this);
        mLiveCore.setErrorListener(this);
        //开启定时上报
        mPeriodReportTask = new Runnable() {
            @Override
            public void run() {
                onPeriodReportTaskThread();
            }
        };

        // A dedicated looper thread runs the report task, which keeps the periodic reads off the
        // caller's thread. The first run is posted at once and each run reposts itself.
        HandlerThread reportThread = new HandlerThread("ReportTaskThread");
        reportThread.start();
        mPeriodReportTaskThreadHander = new Handler(reportThread.getLooper());
        mPeriodReportTaskThreadHander.post(mPeriodReportTask);
    }

    /**
     * Adds the license details as a JSON string under license_info, not as a nested object. The
     * license info is fetched once and cached. While Auth returns null, nothing is added and the
     * fetch is tried again on the next call. A null modules value is written as the text "null".
     */
    private void appendLicenseInfo(JSONObject jsonObject){
        JSONObject objInfo = new JSONObject();
        if(mLicenseInfo == null) {
            mLicenseInfo = Auth.getLicenseInfo();
        }
        if(mLicenseInfo != null) {
            try {
                objInfo.put("appid",mLicenseInfo.appid);
                objInfo.put("pkgName", mLicenseInfo.packageName);
                objInfo.put("startTime",mLicenseInfo.startTime);
                objInfo.put("endTime",mLicenseInfo.endTime);
                objInfo.put("expired",mLicenseInfo.expired);
                objInfo.put("test",mLicenseInfo.test);
                objInfo.put("version",mLicenseInfo.licenseVersion);
                objInfo.put("activeHours",mLicenseInfo.activeTimeHour);
                objInfo.put("platform",mLicenseInfo.platform);
                objInfo.put("modules", mLicenseInfo.modules != null ? mLicenseInfo.modules : "null");
                jsonObject.put("license_info",objInfo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //定时上报数据
    private void onPeriodReportTaskThread(){
        // Removing pending copies first keeps at most one scheduled run, so runs never stack up.
        mPeriodReportTaskThreadHander.removeCallbacks(mPeriodReportTask);
        if (mLiveCore != null) {
            // One report object is reused on every tick, and the core fills it in place.
            if(null == mLiveStreamReport){
                mLiveStreamReport = new LiveStreamReport();
            }
            mLiveCore.getLiveStreamInfo(mLiveStreamReport);
            if(mPubliser != null){
                mPubliser.pushReport(mLiveStreamReport);
            }
        }
        // Reposts itself 1000 ms later, so the task runs about once a second until release quits
        // the looper.
        mPeriodReportTaskThreadHander.postDelayed(mPeriodReportTask,1000);
    }

    @Override
    public IPublisher getPublisher() {
        return mPubliser;
    }

    @Override
    public IRecorder getRecord() {
        return mRecorder;
    }

    @Override
    public IVideoProcesser getVideoEffect() {
        return mVideoEffect;
    }

    @Override
    public IVideoCapture getVideoCapture() {
        return mVideoCapture;
    }

    @Override
    public IAudioCapture getAudioCapture() {
        return mAudioCapture;
    }

    @Override
    public LiveCore getLiveCore() {
        return mLiveCore;
    }

    @Override
    public void release(){
        // The log device is removed before logFilter is cleared, so AVLog no longer calls into the
        // filter.
        AVLog.setupLogIODevice(null);
        logFilter = null;
        // The report thread ends before the core is released, so no report reads a released core.
        mPeriodReportTaskThreadHander.getLooper().quit();
        try {
            // If the wait is interrupted, the interrupt flag is set again so the caller can still
            // see it.
            mPeriodReportTaskThreadHander.getLooper().getThread().join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mLiveCore.release();
    }

    @Override
    public void pause(){
        mLiveCore.pause();
    }

    @Override
    public void resume(){
        mLiveCore.resume();
    }

    @Override
    public void onInfo(int type, int arg1, int arg2) {
        // Each known code maps to one wrapper callback and any other code is ignored. Code 13
        // sends weak network with zero arguments, while code 15 passes both core arguments on with
        // the reconnecting info.
        switch (type) {
            case 2:
                //连接成功，回调工作可以开始
                mPubliser.onPublisherStarted();
                break;
            case 3:
                mPubliser.onPublisherStop();
                break;
            case 5:
                mVideoCapture.onVideoCaptureStart();
                break;
            case 6:
                mVideoCapture.onVideoCaptureStop();
                break;
            case 8:
                mAudioCapture.onAudioCaptureStart();
                break;
            case 9:
                mAudioCapture.onAudioCaptureStop();
                break;
            case 13:
                mPubliser.onPublisherInfo(IPublisher.PUBLISHER_INFO_NETWORK_WEAK,0,0,null);
                break;
            case 15:
                mPubliser.onPublisherInfo(IPublisher.PUBLISHER_INFO_RECONNECTING,arg1,arg2,null);
                break;
            //编码动态调整分辨率帧率回调
            case 16:
                // arg1 is taken as the kind of change and arg2 as its value, which
                // parsePublishFormatChange turns into publisher terms.
                parsePublishFormatChange(arg1,arg2);
                break;
            case 17:
                // Only reports that the channel changed; arg1 and arg2 are not passed on.
                mAudioCapture.onAudioCaptureInfo(IAudioCapture.AUDIO_CAPTURE_FORMAT_CHANGE,IAudioCapture.AUDIO_CAPTURE_INFO_FORMAT_CHANGE_CHANNEL,null);
                break;
            default:
                break;
        }
    }

    /**
     * Turns a LiveCore format-change report into publisher info type 4. Type 2 always sends 4 and
     * type 4 always sends 1. Type 5 maps value 1→1, 2→3 and 5→2, and passes any other value
     * through. Other types pass the value unchanged.
     */
    private void parsePublishFormatChange(int type,int value){
        switch (type){
            case 2:
                value = IPublisher.PUBLISHER_INFO_VIDEO_FORMAT_CHANGE_ENCODER_TYPE_CHANGE;
                break;
            case 4:
                value = IPublisher.PUBLISHER_INFO_VIDEO_FORMAT_CHANGE_BITRATE_UP;
                break;
            case 5:
                switch (value){
                    case 1:
                        value = IPublisher.PUBLISHER_INFO_VIDEO_FORMAT_CHANGE_BITRATE_UP;
                        break;
                    case 2:
                        value = IPublisher.PUBLISHER_INFO_VIDEO_FORMAT_CHANGE_BITRATE_DOWN;
                        break;
                    case 5:
                        value = IPublisher.PUBLISHER_INFO_VIDEO_FORMAT_CHANGE_ENCODER_SIZE_CHANGE;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        mPubliser.onPublisherInfo(IPublisher.PUBLISHER_INFO_VIDEO_FORMAT_CHANGE,value,0,null);
    }

    @Override
    public void onError(int type, int subType, Exception e) {
        // Routes core error types to the wrapper that owns the failing part, and unlisted types
        // are dropped. The sub type goes only to onRtmpError.
        switch (type) {
            case 2:
                mVideoCapture.onVideoCaptureError(IVideoCapture.VIDEO_CAPTURE_ERROR,e);
                break;
            case 3:
                mAudioCapture.onAudioCaptureError(IAudioCapture.AUDIO_CAPTURE_ERROR,e);
                break;
            case 4:
                onRtmpError(subType,e);
                break;
            case 5:
                mPubliser.onPublisherError(IPublisher.PUBLISHER_ERROR_VIDEO_ENCODER,e);
                break;
            case 6:
                mPubliser.onPublisherError(IPublisher.PUBLISHER_ERROR_AUDIO_ENCODER,e);
                break;
            default:
                break;
        }
    }

    private void onRtmpError(int subType, Exception e){
            mPubliser.onPublisherError(IPublisher.PUBLISHER_ERROR_RTMP,e);
    }


    /**
     * 检查授权信息
     * @return Auth.AuthResult
     * @throws RuntimeException 授权失败
     */
    public static Auth.AuthResult checkLicense()
            throws RuntimeException
    {
        // Only a result of 1 counts as licensed. Any other code throws with the code in the
        // message, so this method either returns OK or throws.
        int result = MediaEngineFactory.checkLicense(Env.getApplicationContext(),
                Env.getLicenseDir(),
                Env.getLicenseFileName(),
                Env.getAppID());
        //授权失败
        if (result != 1){
            throw new RuntimeException("License invalid with ret " + result);
        }
        return Auth.AuthResult.OK;
    }

}
