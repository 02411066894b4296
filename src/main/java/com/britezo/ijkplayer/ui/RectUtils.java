/*
 * Reads a view rectangle and pin settings from a module call's parameters and turns them into
 * RelativeLayout parameters. The constructor fills every numeric field once, with a missing offset
 * or margin defaulting to "0" and a missing width or height to "auto". getRlpByCache then builds
 * new layout parameters from those stored fields on each call.
 */
package com.britezo.ijkplayer.ui;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;

public class RectUtils {
	public String fixedOn;
	public boolean fixed;
	public int x;
	public int y;
	public int w;
	public int h;
	public int tm;
	public int lm;
	public int rm;
	public int bm;

	public RectUtils(UZModuleContext uzModuleContext){
		 fixedOn = uzModuleContext.optString("fixedOn");
		// A missing "fixed" key counts as true.
		fixed = uzModuleContext.optBoolean("fixed", true);
		JSONObject rectObj = uzModuleContext.optJSONObject("rect");
		String sx = null, sy = null, sw = null, sh = null, stm = null, slm = null, srm = null, sbm = null;

		if (null != rectObj) {
			sx = rectObj.optString("x");
			sx = TextUtils.isEmpty(sx) ? "0" : sx;
			sy = rectObj.optString("y");
			sy = TextUtils.isEmpty(sy) ? "0" : sy;
			sw = rectObj.optString("w");
			sw = TextUtils.isEmpty(sw) ? "auto" : sw;
			sh = rectObj.optString("h");
			sh = TextUtils.isEmpty(sh) ? "auto" : sh;
			stm = rectObj.optString("marginTop");
			stm = TextUtils.isEmpty(stm) ? "0" : stm;
			slm = rectObj.optString("marginLeft");
			slm = TextUtils.isEmpty(slm) ? "0" : slm;
			srm = rectObj.optString("marginRight");
			srm = TextUtils.isEmpty(srm) ? "0" : srm;
			sbm = rectObj.optString("marginBottom");
			sbm = TextUtils.isEmpty(sbm) ? "0" : sbm;
		}

		// This repeats the defaults because, without a "rect" object, sw and sh are still null
		// here, so size falls back to "auto" in both paths.
		sw = TextUtils.isEmpty(sw) ? "auto" : sw;
		sh = TextUtils.isEmpty(sh) ? "auto" : sh;
		x = UZUtility.parseCssPixel(sx);
		y = UZUtility.parseCssPixel(sy);
		w = UZUtility.parseCssPixel(sw);
		h = UZUtility.parseCssPixel(sh);
		tm = UZUtility.parseCssPixel(stm);
		lm = UZUtility.parseCssPixel(slm);
		rm = UZUtility.parseCssPixel(srm);
		bm = UZUtility.parseCssPixel(sbm);

		// When parseCssPixel gives 0 for a non-empty string, the string is parsed again as a plain
		// number. "auto" cannot be parsed that way, so it stays 0.
		if (x == 0 && !TextUtils.isEmpty(sx)) {
			x = parseStringInt(sx);
		}
		if (y == 0 && !TextUtils.isEmpty(sy)) {
			y = parseStringInt(sy);
		}
		if (w == 0 && !TextUtils.isEmpty(sw)) {
			w = parseStringInt(sw);
		}
		if (h == 0 && !TextUtils.isEmpty(sh)) {
			h = parseStringInt(sh);
		}
		if (tm == 0 && !TextUtils.isEmpty(stm)) {
			tm = parseStringInt(stm);
		}
		if (lm == 0 && !TextUtils.isEmpty(slm)) {
			lm = parseStringInt(slm);
		}
		if (rm == 0 && !TextUtils.isEmpty(srm)) {
			rm = parseStringInt(srm);
		}
		if (bm == 0 && !TextUtils.isEmpty(sbm)) {
			bm = parseStringInt(sbm);
		}
	}

	/**
	 * Offsets and margins add up on the left and top, so x 10 with marginLeft 5 gives leftMargin
	 * 15. Right and bottom margins come only from their own values.
	 */
	public RelativeLayout.LayoutParams getRlpByCache() {
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
		rlp.rightMargin = 0;
		rlp.rightMargin += rm;
		rlp.bottomMargin = 0;
		rlp.bottomMargin += bm;
		rlp.leftMargin = x;
		rlp.topMargin = y;
		rlp.leftMargin += lm;
		rlp.topMargin += tm;
		return rlp;
	}

	public String getFixedOn() {
		return fixedOn;
	}

	public boolean isFixed() {
		return fixed;
	}

	/**
	 * Truncates toward zero, so "12.9" gives 12. Text that is not a number, such as "auto" or
	 * "10px", gives 0.
	 */
	private int parseStringInt(String in) {
		int val = 0;
		try {
			val = (int) Float.parseFloat(in);
		} catch (Exception e) {
			val = 0;
		}
		return val;
	}
}
