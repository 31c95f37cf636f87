package com.dorrafen.psa.tool.optionalfield.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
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
			String input = "";
			if (!TextUtils.isEmpty(source.toString())) {
				input = source.toString();
				input = CommonUtils.removeCommas(input);
			}
			// Any non-integer, including a decimal point or overflow past int, falls through to
			// rejection.
			int pos = Integer.parseInt(dest.toString() + input);
			if ( inRange(minLength, maxLength ,pos) ) {
				return null;
			}
		} catch (NumberFormatException nfe) {
			Log.i("tag", "sdfsdf");
		}
		ToastUtil.toastShortMessage(DialogHelper.formatPlaceholders(
				ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.MaximumTip), new String[] { maxLength + "" }));
		// The empty string drops the insertion; the toast names only the maximum, even when the
		// value is below the minimum.
		return "";
	}

	/**
	 * Bounds are inclusive and may come in either order, e.g. (10,1) accepts 1 through 10.
	 */
	private boolean inRange(int min, int max , int pos) {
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
