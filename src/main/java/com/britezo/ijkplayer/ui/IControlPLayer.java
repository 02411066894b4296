package com.britezo.ijkplayer.ui;

/**
 * Receives a player service's events, each with the index of its window.
 */
public interface IControlPLayer {
    void onPrepared(int index);

    void clickPlayBtn(int index);

    void clickPauseBtn(int index);

    void playerCompletion(int index);

    void playerErrorEnd(int index, int what);

    void bufferingStart(int index);

    void bufferingEnd(int index);
}
