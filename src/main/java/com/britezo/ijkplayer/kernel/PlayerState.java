/*
 * Int constants 0 to 7 naming playback states from idle to error; as plain ints, nothing limits
 * which value gets stored.
 */
package com.britezo.ijkplayer.kernel;

/**
 * States that IjkplayerKernel keeps in mPlayerState.
 */
public class PlayerState {
    public static final int idle = 0;
    public static final int initalized = 1;
    public static final int prepared = 2;
    public static final int started = 3;
    public static final int paused = 4;
    public static final int stopped = 5;
    public static final int completion = 6;
    public static final int error = 7;
}
