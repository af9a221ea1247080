// Stand-in for the closed media engine's stream listener types.
package com.ss.avframework.livestreamv2;

public interface ILiveStream {
    interface ILiveStreamInfoListener {
        void onInfo(int type, int arg1, int arg2);
    }

    interface ILiveStreamErrorListener {
        void onError(int type, int subType, Exception e);
    }
}
