// Stands in for donkingliang ImageSelector's utils.DateUtils (obfuscated g.a_2): the date label shown while the image grid scrolls.
package com.donkingliang.imageselector.g;

import android.content.Context;
import android.text.format.DateUtils;

public class a_2 {

    /** getImageTime: the date of a time in milliseconds, as the device formats dates */
    public static String a(long time, Context context) {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }
}
