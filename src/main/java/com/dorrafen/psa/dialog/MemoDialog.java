package com.dorrafen.psa.dialog;

/**
 * Keeps the comment text typed in the memo (approval comment) dialog between showings; a screen
 * clears it once the comment has been sent.
 */
public class MemoDialog {

    /**
     * Static, so the text is shared by every memo dialog and lasts until a screen clears it.
     */
    public static String cachedText;
}
