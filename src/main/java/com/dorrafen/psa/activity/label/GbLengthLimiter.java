/*
 * Caps an input field's text at MaxLength bytes, counted in GB2312, by dropping the last
 * character, moving the cursor to the end and showing a localized tip that names the limit.
 */
package com.dorrafen.psa.activity.label;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.accessory.ToastUtil2;

import java.io.UnsupportedEncodingException;

/**
 * Function: 输入框字节计算 </br>
 */
public class GbLengthLimiter {
    public static String TAG = "label";
    public int MaxLength = 36;
    public void limitByteLength(Editable s, EditText editText,Context context) {
        String text = s.toString();
        int length = 0;
        try {
            // Counts bytes, not characters: ASCII takes 1 byte and Chinese characters 2, so 36
            // allows 18 Chinese characters. If the charset is unsupported, length stays 0 and
            // nothing is trimmed.
            length = text.getBytes("GB2312").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (length > MaxLength) {
            // Only one character goes per call, but setText re-fires an attached TextWatcher, so
            // the check repeats until the text fits.
            editText.setText(text.substring(0, text.length() - 1));
            editText.setSelection(editText.length());
            String tip = ResourceCache.getInstance(context).getLocalizedString(R.string.MaxLengthTip);
            ToastUtil2.show(DialogHelper.formatPlaceholders(tip, new String[]{"" + MaxLength}));
        }
    }
}
