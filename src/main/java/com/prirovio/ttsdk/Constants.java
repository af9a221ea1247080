/*
 * Holds the string keys and integer values used in Parameter maps for video capture, audio
 * capture, publishing and live reports, grouped as nested classes of static final constants. Key
 * strings name entries in a Parameter map, and the nested value classes hold the int codes that go
 * with them.
 */
package com.prirovio.ttsdk;

public class Constants {
  /**
   * These nested classes are not static, but their fields are compile-time constants, so they are
   * read through the class name with no enclosing instance.
   */
  public class VideoCaptuerConstans {


    public final static String KEY_VIDEO_CAPTURE_DEVICE = "tt_video_cap_device";
    public final static String KEY_VIDEO_CAPTURE_WIDTH = "tt_video_cap_width";
    public final static String KEY_VIDEO_CAPTURE_HEIGHT = "tt_video_cap_height";
    public final static String KEY_VIDEO_CAPTURE_FPS = "tt_video_cap_fps";

    public class VideoCaptureDevice {
      /**
       * Zero stands for no capture device; the camera and screen sources take 1 to 3.
       */
      public final static int VIDEO_CAPTURE_NONE         =  0;
      public final static int VIDEO_CAPTURE_CAMERA_FRONT =  1;
      public final static int VIDEO_CAPTURE_CAMERA_BACK  =  2;
      public final static int VIDEO_CAPTURE_SCREEN       =  3;
    }

  }

  public class AudioCaptureConstans {


    /**
     * AudioCapturer reads and writes these keys in its Parameter map. The device entry holds an
     * AudioCaptureDevice code, while channel and sample hold LiveCore's channel count and sample
     * rate unchanged.
     */
    public final static String KEY_AUDIO_CAPTURE_DEVICE = "tt_audio_cap_device";
    public final static String KEY_AUDIO_CAPTURE_CHANNEL = "tt_audio_cap_channel";
    public final static String KEY_AUDIO_CAPTURE_SAMPLE = "tt_audio_cap_sample";

    /**
     * These codes differ from LiveCore's own audio device ids. AudioCapturer maps 3, 2 and 4 to
     * LiveCore ids 1, 2 and 5, and sends 0 and 1 to LiveCore id 1.
     */
    public class AudioCaptureDevice {
      public final static int AUDIO_CAPTURE_NONE         =  0;
      public final static int AUDIO_CAPTURE_AAUDIO       =  1;
      public final static int AUDIO_CAPTURE_OPENSL       =  2;
      public final static int AUDIO_CAPTURE_AUDIORECORD  =  3;
      public final static int AUDIO_CAPTURE_ADM          =  4;
    }

  }


  public class PublisherConstans {

    /**
     * The AVC-style profiles take 1 to 3 and the H265 ones 4 and 5, so every profile in this class
     * has a distinct value.
     */
    public class VideoProfile {
      public final static int VIDEO_PROFILE_BASELINE      =  1;
      public final static int VIDEO_PROFILE_MAIN          =  2;
      public final static int VIDEO_PROFILE_HIGH          =  3;

      public final static int VIDEO_PROFILE_H265_MAIN     =  4;
      public final static int VIDEO_PROFILE_H265_MAIN10   =  5;
    }

    public class AudioProfile {
      public final static int AUDIO_PROFILE_MAIN        =  0;
      public final static int AUDIO_PROFILE_LOW         =  1;
      public final static int AUDIO_PROFILE_LTP         =  2;
      public final static int AUDIO_PROFILE_HE          =  3;
      public final static int AUDIO_PROFILE_HEV2        =  4;
    }

    /**
     * Bit rates in bits per second, so 64000 is 64 kbps.
     */
    public class AudioBitrate {
      public final static int AUDIO_64kbps   =  64000;
      public final static int AUDIO_128kbps  = 128000;
    }

    /**
     * Sample rates in hertz, for example 44100 for 44.1 kHz.
     */
    public class AudioSampleHz {
      public final static int AUDIO_48K =  48000;
      public final static int AUDIO_44K = 44100;
      public final static int AUDIO_16K = 16000;
      public final static int AUDIO_8K =  8000;
    }

    public class AudioChannel {
      public final static int AUDIO_MONO   =     1;
      public final static int AUDIO_STEREO =     2;
    }

    /**
     * Video and audio codes overlap: VIDEO_AVC and AUDIO_AAC are both 1, so a value only has
     * meaning next to the key it is stored under.
     */
    public class CodecType {
      public final static int VIDEO_AVC  = 1;
      public final static int VIDEO_HEVC = 2;

      public final static int AUDIO_AAC  =  1;
    }

    /**
     * Transport, bitrate-control and BGM codes start at 1, leaving 0 unused in each set.
     */
    public class TransportProtocol {
      public final static int TRANSPORT_RTMP  = 1;
      public final static int TRANSPORT_KCP   = 2;
      public final static int TRANSPORT_QUIC  = 3;
    }

    public class BitrateControlStrategy {
      public final static int BITRATE_CONTROL_DEFAULE        =  1;   //default strategy
      public final static int BITRATE_CONTROL_SENSITIVE      =  2;   //more easy to down bitrate
      public final static int BITRATE_CONTROL_MORE_SENSITIVE =  3;   //much more easy to down bitrate
    }

    public class BGMStrategy {
      public final static int BGM_KEEP_LAST_FRAME    =  1;
      public final static int BGM_CUSTOM_PICTURE     =  2;
      public final static int BGM_NONE               =  3;
    }

    public final static String KEY_USE_HARDWARE_ENCODER = "tt_live_use_hw_encoder";
    public final static String KEY_VIDEO_ENCODE_WIDTH = "tt_live_video_encode_width";
    public final static String KEY_VIDEO_ENCODE_HEIGHT = "tt_live_video_encode_height";
    public final static String KEY_VIDEO_FPS = "tt_live_video_fps";
    public final static String KEY_VIDEO_MIN_BITRATE = "tt_live_video_min_bps";
    public final static String KEY_VIDEO_INIT_BITRATE = "tt_live_video_init_bps";
    public final static String KEY_VIDEO_MAX_BITRATE = "tt_live_video_max_bps";
    public final static String KEY_VIDEO_GOP_PER_SECOND = "tt_live_video_gop";
    public final static String KEY_VIDEO_PROFILE = "tt_live_video_profile";

    public final static String KEY_AUDIO_PROFILE = "tt_live_audio_profile";
    public final static String KEY_AUDIO_BITRATE = "tt_live_audio_bitrate";
    public final static String KEY_AUDIO_SAMPLE_HZ = "tt_live_audio_sample";
    public final static String KEY_AUDIO_CHANNEL = "tt_live_audio_channel";

    public final static String KEY_VIDEO_CODEC_TYPE = "tt_live_video_codec_type";
    public final static String KEY_AUDIO_CODEC_TYPE = "tt_live_audio_codec_type";

    /**
     * Unlike the other publisher keys, these three drop the live segment, and the BGM key has no
     * tt_ prefix at all.
     */
    public final static String KEY_TRANSPORT_PROTOCOL = "tt_transport_protocol";

    public final static String KEY_BITRATE_CTR_STRATEGY = "tt_bitrate_ctr_strategy";

    public final static String KEY_BGM_STRATEGY = "bgm_strategy";

  }

  public class LiveReportConstants {
    public final static String VIDEO_ENCODE_FPS   = "report_video_encoder_fps";
    public final static String VIDEO_TRANS_FPS   = "report_video_trans_fps";
    public final static String VIDEO_TRANS_BITRATE   = "report_video_trans_bitrate";
  }

}
