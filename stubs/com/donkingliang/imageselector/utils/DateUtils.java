// Stands in for donkingliang ImageSelector's utils.DateUtils: the date label shown while the image grid scrolls.
package com.donkingliang.imageselector.utils;

import android.content.Context;

public class DateUtils {

    /** The date of a time in milliseconds, as the device formats dates. */
    public static String getImageTime(long time, Context context) {
        return android.text.format.DateUtils.formatDateTime(context, time,
                android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_YEAR);
    }
}
