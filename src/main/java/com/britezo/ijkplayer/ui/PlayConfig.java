package com.britezo.ijkplayer.ui;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

/**
 * What kind of player a window holds, and the module that opened it.
 */
public class PlayConfig {
    private final boolean isPlayMusic;
    private final UZModule module;

    public PlayConfig(boolean isPlayMusic, UZModule module) {
        this.isPlayMusic = isPlayMusic;
        this.module = module;
    }

    public boolean isPlayMusic() {
        return isPlayMusic;
    }

    public UZModule getModule() {
        return module;
    }
}
