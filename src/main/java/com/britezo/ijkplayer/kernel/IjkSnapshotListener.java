package com.britezo.ijkplayer.kernel;

import android.graphics.Bitmap;

/**
 * Receives the frame taken by IjkplayerKernel.takeSnapshot, or null when there is none.
 */
public interface IjkSnapshotListener {
    void getBitmap(Bitmap bitmap);
}
