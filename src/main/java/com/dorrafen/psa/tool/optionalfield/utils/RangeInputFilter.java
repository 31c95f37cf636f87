/*
 * An InputFilter that accepts an edit only when the whole resulting text, with commas removed,
 * parses as an int inside the bounds. Otherwise it drops the edit and shows a toast naming the
 * maximum.
 */
package com.dorrafen.psa.tool.optionalfield.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

/**
 * Rejects input whose resulting number lies outside the given range.
 */
public class RangeInputFilter implements InputFilter {

	private int minLength;
	private int maxLength;

	public RangeInputFilter(int min, int max) {
		this.minLength = min;
		this.maxLength = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		try {
			// A deletion leaves the rest for the user to finish.
			if (end <= start) {
				return null;
			}
			String input = source.subSequence(start, end).toString();
			// Builds the text as it would read after the edit. For example, dest "1,20" with "5"
			// typed at the end gives "1,205", which parses to 1205 and is rejected for bounds 0
			// and 1000.
			String result = dest.subSequence(0, dstart).toString() + input
					+ dest.subSequence(dend, dest.length()).toString();
			int pos = Integer.parseInt(CommonUtils.removeCommas(result));
			if ( inRange(minLength, maxLength ,pos) ) {
				return null;
			}
		} catch (NumberFormatException nfe) {
			// Text that is not an integer, such as "1.5", "-" or a number past int range, lands
			// here and is rejected below.
			Log.i("tag", "sdfsdf");
		}
		ToastUtil.toastShortMessage(DialogHelper.formatPlaceholders(
				ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.MaximumTip), new String[] { maxLength + "" }));
		// Returning an empty string discards the typed characters; the null returned above keeps
		// them.
		return "";
	}

	private boolean inRange(int min, int max , int pos) {
		// Bounds may come in either order; when they are equal, only that exact value passes.
		if ( max>min ) {
			if (pos >= min && pos <= max) {
				return true;
			}
		} else {
			if (pos >= max && pos <= min) {
				return true;
			}
		}
		return false;
	}
}
