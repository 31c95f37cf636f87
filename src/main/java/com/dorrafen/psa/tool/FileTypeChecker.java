package com.dorrafen.psa.tool;

import java.util.Locale;

/**
 * Tells image attachments (png, jpg, jpeg, gif, bmp) from other files by the name's suffix.
 */
public class FileTypeChecker {

    private static final String[] IMAGE_SUFFIXES = {"png", "jpg", "jpeg", "gif", "bmp"};

    /**
     * A path, a file name or a bare suffix; null gives false.
     */
    public static boolean isImage(String name) {
        if (name == null) {
            return false;
        }
        String suffix = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        for (String imageSuffix : IMAGE_SUFFIXES) {
            if (imageSuffix.equals(suffix)) {
                return true;
            }
        }
        return false;
    }
}
