package com.uzmap.pkg.uzkit;

import android.view.ViewGroup;

/**
 * Stand-in for the APICloud SDK's utility class, which the host app supplies: only the CSS pixel
 * parser that RectUtils calls.
 */
public class UZUtility {

    /** "auto" gives MATCH_PARENT, "10" and "10px" give 10; what it cannot read gives 0. */
    public static int parseCssPixel(String value) {
        if ("auto".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        try {
            return Integer.parseInt(value.endsWith("px") ? value.substring(0, value.length() - 2) : value);
        } catch (Exception e) {
            return 0;
        }
    }
}
