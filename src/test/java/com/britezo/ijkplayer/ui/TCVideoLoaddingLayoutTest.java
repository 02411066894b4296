/*
 * Tests the loading overlay. startLoading shows it, an image whose type is "png" turns while
 * main-looper time passes but a "gif" does not, and the speed label follows updateLoading only
 * while startLoading's argument is true. stopLoading hides the overlay again. setUp looks up the
 * image and speed views by id once, so each test reads them directly.
 */
package com.britezo.ijkplayer.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class TCVideoLoaddingLayoutTest {
    private TCVideoLoaddingLayout layout;
    private View image;
    private TextView speed;

    @Before
    public void setUp() {
        layout = new TCVideoLoaddingLayout(RuntimeEnvironment.getApplication());
        image = layout.findViewById(R.id.app_video_iv_loading);
        speed = layout.findViewById(R.id.app_video_downspeed);
    }

    @Test
    public void rotatesAnImageShowsTheSpeedAndHides() {
        // Only the type string matters to these tests, so no real drawable is passed.
        layout.setOLImage((GifDrawable) null, "png");
        // Starting from GONE makes the later VISIBLE check show that startLoading itself reveals
        // the overlay.
        layout.setVisibility(View.GONE);
        layout.startLoading(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(View.VISIBLE, layout.getVisibility());
        // Only some turn is required after 250 ms of simulated time, not a particular angle.
        assertTrue(image.getRotation() > 0);
        layout.updateLoading("120KB/s");
        assertEquals("120KB/s", speed.getText().toString());
        layout.stopLoading();
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void aGifIsNotRotated() {
        layout.setOLImage((GifDrawable) null, "gif");
        layout.startLoading(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(0f, image.getRotation(), 0f);
    }

    @Test
    public void clearsTheSpeedWhenEmptyOrTurnedOff() {
        layout.setOLImage((GifDrawable) null, "gif");
        layout.startLoading(true);
        layout.updateLoading("120KB/s");
        // An empty string clears the label instead of keeping the last speed.
        layout.updateLoading("");
        assertEquals("", speed.getText().toString());
        // Turning the speed display off makes later updates leave the label empty.
        layout.startLoading(false);
        layout.updateLoading("120KB/s");
        assertEquals("", speed.getText().toString());
    }
}
