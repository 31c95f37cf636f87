// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) component.face.FaceManager: draws the chosen "@name" mentions (app-added lists) as images in the input text.
package com.tencent.qcloud.tim.uikit.component.face;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FaceManager {
    /** The "[name]" placeholders in the input. */
    public static ArrayList<String> nameList = new ArrayList<>();
    /** The text each placeholder is sent as (" @name "). */
    public static ArrayList<String> nameSendList = new ArrayList<>();
    /** The plain names. */
    public static ArrayList<String> nameNList = new ArrayList<>();
    /** The image drawn for each placeholder. */
    public static Map<String, Bitmap> nameCache = new HashMap<>();

    public static void handlerEmojiText(TextView comment, String content) {
        if (content == null) {
            return;
        }
        SpannableString spannable = new SpannableString(content);
        for (Map.Entry<String, Bitmap> entry : nameCache.entrySet()) {
            String key = entry.getKey();
            int from = 0;
            int index;
            while ((index = content.indexOf(key, from)) >= 0) {
                spannable.setSpan(new ImageSpan(comment.getContext(), entry.getValue()), index, index + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = index + key.length();
            }
        }
        int selection = comment instanceof EditText ? ((EditText) comment).getSelectionStart() : -1;
        comment.setText(spannable);
        if (comment instanceof EditText) {
            ((EditText) comment).setSelection(selection >= 0 && selection <= spannable.length() ? selection : spannable.length());
        }
    }
}
