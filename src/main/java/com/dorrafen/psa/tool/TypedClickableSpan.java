/*
 * A clickable text span: a PRIVATE span opens SettingDetailActivity at the privacy page, a USER
 * span opens it at the user agreement, and any other type does nothing when tapped. It draws in
 * q_blue without an underline, and in italics when styleFlag is "0".
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.me.SettingDetailActivity;

public class TypedClickableSpan extends ClickableSpan {
    /**
     * These are compared by value with TextUtils.equals, so any string with the same text matches.
     */
    public static String USER_TYPE = "USER";
    public static String PRIVATE_TYPE = "PRIVATE";
    private Context context;
    private String type;
    private String styleFlag = "1";

    /**
     * styleFlag replaces the default "1"; only "0" changes the style.
     */
    public TypedClickableSpan(Context context, String type, String styleFlag) {
        this.context = context;
        this.type = type;
        this.styleFlag = styleFlag;
    }

    @Override
    public void onClick(View widget) {
        // 在这里处理点击事件
        if (TextUtils.equals(PRIVATE_TYPE, type)) {
            Intent intent = new Intent(context, SettingDetailActivity.class);
            intent.putExtra("ENTER", SettingDetailActivity.PRIVACY_KEY);
            context.startActivity(intent);
        } else if (TextUtils.equals(USER_TYPE, type)) {
            Intent intent2 = new Intent(context, SettingDetailActivity.class);
            intent2.putExtra("ENTER", SettingDetailActivity.USER_AGREEMENT_KEY);
            context.startActivity(intent2);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Calling super first keeps the default link styling, and the lines below then override
        // its color and underline.
        super.updateDrawState(ds);
        // 在这里设置文本样式，如颜色和下划线等
        // 设置链接文本的属性，如字体颜色、下划线等
        ds.setColor(context.getResources().getColor(R.color.q_blue));
        ds.setUnderlineText(false);
        if (TextUtils.equals(styleFlag, "0")) {
            // 如果是0设置为斜体
            ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        }
    }
}
