package com.britezo.ijkplayer.kernel;

/**
 * Callbacks of IjkplayerKernel; each passes back the videoType given to startVideo.
 */
public interface IjkKernelListener {
    void onPrepared(int videoType);

    void onError(int what, int extra, int videoType);

    void onCompletion(int videoType);

    void onRenderingView(int videoType);

    void onBufferStart(int videoType);

    void onBufferEnd(int videoType);

    void onSeekComplete(int videoType);
}
