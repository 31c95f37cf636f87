// Stands in for the LanguageUtils of the app's Android-Week-View copy (in no release): the language the app picked, and weekday names in it.
package com.alamkanak.weekview;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class LanguageUtils {

    /** The language the user chose in the app; null until the app sets it. */
    public static Locale language;

    /** Names the weekday given in English or Chinese (any case) in the chosen language. */
    public static String getWeek(String week, Context context) {
        Locale target = language == null ? Locale.getDefault() : language;
        for (Locale from : new Locale[]{Locale.ENGLISH, Locale.CHINA, target}) {
            String[] names = DateFormatSymbols.getInstance(from).getWeekdays();
            for (int day = 1; day < names.length; day++) {
                if (names[day].equalsIgnoreCase(week)) {
                    return DateFormatSymbols.getInstance(target).getWeekdays()[day];
                }
            }
        }
        return week;
    }
}
