package com.dorrafen.psa.activity.contant;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

/**
 * Fills the city and province boxes of a new contact from where the mobile number is registered
 * (libphonenumber's offline geocoder, e.g. "广东省深圳市" gives 广东省 / 深圳市). Starts on
 * construction; a box that already holds text is left alone.
 */
public class AutoFillTask {

    public AutoFillTask(final Activity activity, final String phone, final EditText cityEdit, final EditText provinceEdit) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // The geocoder lookup runs on a new thread. The EditTexts are touched only inside
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String[] area = lookup(phone);
                if (area == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The boxes are checked on the UI thread when the result arrives, so text
                        // the user typed while the lookup ran is kept.
                        if (TextUtils.isEmpty(provinceEdit.getText().toString())) {
                            provinceEdit.setText(area[0]);
                        }
                        if (TextUtils.isEmpty(cityEdit.getText().toString())) {
                            cityEdit.setText(area[1]);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns {province, city}, or null when the number's area is not known.
     */
    static String[] lookup(String phone) {
        try {
            // The "CN" region means a number without a country code is read as a Chinese number.
            Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance().parse(phone, "CN");
            String place = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(number, Locale.SIMPLIFIED_CHINESE);
            if (TextUtils.isEmpty(place)) {
                return null;
            }
            // 自治区 is tried before 省. For example, "广东省深圳市" finds 省 at index 2, so split is 3 and
            // the parts are 广东省 and 深圳市.
            int split = -1;
            for (String mark : new String[]{"自治区", "省"}) {
                int i = place.indexOf(mark);
                if (i >= 0) {
                    split = i + mark.length();
                    break;
                }
            }
            // A split equal to the length means the text ends with the marker, so there is no city
            // part and both boxes get the whole text.
            if (split < 0 || split >= place.length()) {
                // 直辖市 (e.g. 北京市): province and city are the same
                return new String[]{place, place};
            }
            return new String[]{place.substring(0, split), place.substring(split)};
        } catch (NumberParseException e) {
            return null;
        }
    }
}
