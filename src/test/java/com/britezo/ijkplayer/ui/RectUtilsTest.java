/*
 * Checks how RectUtils turns a call's "rect" parameters into RelativeLayout.LayoutParams, along
 * with the fixedOn and fixed settings. Each call context is built from JSON with a null callback,
 * since no answer is sent.
 */
package com.britezo.ijkplayer.ui;

import static org.junit.Assert.*;

import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RectUtilsTest {

    private static RectUtils rect(String params) throws Exception {
        return new RectUtils(new UZModuleContext(new JSONObject(params), null));
    }

    @Test
    public void addsMarginsToThePlacement() throws Exception {
        // Margins add to the position: x 10 plus marginLeft 5 gives 15, and "20px" plus marginTop
        // 6 gives 26. The expected width of 12 shows that "12.7" loses its fraction.
        RectUtils rect = rect("{\"fixedOn\":\"main\",\"fixed\":false,\"rect\":{\"x\":10,\"y\":\"20px\","
                + "\"w\":\"12.7\",\"h\":300,\"marginLeft\":5,\"marginTop\":6,\"marginRight\":7,\"marginBottom\":8}}");
        RelativeLayout.LayoutParams lp = rect.getRlpByCache();
        assertEquals(15, lp.leftMargin);
        assertEquals(26, lp.topMargin);
        assertEquals(7, lp.rightMargin);
        assertEquals(8, lp.bottomMargin);
        assertEquals(12, lp.width);
        assertEquals(300, lp.height);
        assertEquals("main", rect.getFixedOn());
        assertFalse(rect.isFixed());
    }

    @Test
    public void aMissingRectFillsTheParent() throws Exception {
        // With no parameters the view fills its parent with zero margins, and fixed defaults to
        // true.
        RectUtils rect = rect("{}");
        RelativeLayout.LayoutParams lp = rect.getRlpByCache();
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, lp.width);
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, lp.height);
        assertEquals(0, lp.leftMargin + lp.topMargin + lp.rightMargin + lp.bottomMargin);
        assertTrue(rect.isFixed());
    }
}
