/*
 * Translates a language choice between three forms: a position index (0 English, 1 Chinese, 2
 * follow the system), the string codes "EN", "CN" and "CT", and a Locale. It can also push a
 * chosen Locale into a Resources configuration. The class holds no state and is reached through
 * one eagerly created instance.
 */
package com.dorrafen.psa.tool;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 多语言配置管理类
 */
public class LocaleManager {

    private LocaleManager() {
    }

    private static LocaleManager instance = new LocaleManager();

    public static LocaleManager getInstance() {
        return instance;
    }

    /**
     * Position 2 maps a system language of zh to CHINA and anything else, such as French, to
     * ENGLISH. Positions outside 0 to 2 return null.
     */
    public Locale getLocale(int position) {
        Locale locale = null;
        switch (position) {
            case 0:
                locale = Locale.ENGLISH;
                break;
            case 1:
                locale = Locale.CHINA;
                break;
            case 2:
                if (Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage()))
                    locale = Locale.CHINA;
                else if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()))
                    locale = Locale.ENGLISH;
                else
                    locale = Locale.ENGLISH;
                break;
            default:
                break;
        }
        return locale;
    }

    public Locale applyLocale(Resources resources, int position) {
        Locale mLocale = getLocale(position);
        updateResourcesLocale(mLocale, resources);
        return mLocale;
    }

    /**
     * For a position outside 0 to 2, getLocale returns null and this call throws
     * NullPointerException.
     */
    public String getLanguageCode(int position) {
        Locale locale = getLocale(position);
        return locale.getLanguage();
    }

    /**
     * Changes the Resources' own Configuration object, then hands it back through
     * updateConfiguration together with the current display metrics.
     */
    private void updateResourcesLocale(Locale locale, Resources resources) {
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, dm);
    }


    /**
     * 1是 简体中文
     * 0是 英文
     */
    public int languageToIndex(String selectedLanguage) {
        // Matching is exact and case-sensitive: "EN" gives 0, "CN" gives 1, and null, empty, "CT"
        // or "en" all give 2.
        int index = 2;
        if (TextUtils.isEmpty(selectedLanguage)) {
            return index;
        }
        if (selectedLanguage.equals("EN")) {
            index = 0;
        } else if (selectedLanguage.equals("CN")) {
            index = 1;
        }
        return index;
    }

    /**
     * 0是 英文
     * 1是 简体中文
     * 2是繁体中文
     */
    public String toLanguageCode(String language) {
        // Empty input counts as index 2 and yields "CT". A number outside 0 to 2, such as "5",
        // follows the system language: zh gives "CN", en gives "EN" and any other gives "CN".
        // Non-numeric input makes parseInt throw NumberFormatException.
        int languageIndex = 2;
        if (!TextUtils.isEmpty(language)) {
            languageIndex = Integer.parseInt(language);
        }
        String langCode = "EN";
        switch (languageIndex) {
            case 0:
                langCode = "EN";
                break;
            case 1:
                langCode = "CN";
                break;
            case 2:
                langCode = "CT";
                break;
            default:
                if (Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage()))
                    langCode = "CN";
                else if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()))
                    langCode = "EN";
                else
                    langCode = "CN";
                break;
        }
        return langCode;
    }

    /**
     * Unlike toLanguageCode, index 2 here follows the system language rather than giving "CT". An
     * index outside 0 to 2 leaves langCode empty and returns false. Example: language "CN" with
     * index "2" on a zh system gives true.
     */
    public boolean isLanguageMatch(String language, String languageIndex) {
        int mLanguageIndex = 2;
        if (!TextUtils.isEmpty(languageIndex)) {
            mLanguageIndex = Integer.parseInt(languageIndex);
        }
        String langCode = "";
        switch (mLanguageIndex) {
            case 0:
                langCode = "EN";
                break;
            case 1:
                langCode = "CN";
                break;
            case 2:
                if (Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage()))
                    langCode = "CN";
                else if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()))
                    langCode = "EN";
                else
                    langCode = "CN";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(langCode)) {
            return language.equals(langCode);
        } else {
            return false;
        }
    }
}
