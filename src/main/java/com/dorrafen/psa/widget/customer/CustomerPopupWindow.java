/*
 * Builds the popup's content entirely in code: a white vertical list with one centred text row per
 * option. Each row is tagged with its option code and titled with a localized string. All rows
 * share one click listener, which wraps the tapped row in CustomerData and passes it to the
 * callback.
 */
package com.dorrafen.psa.widget.customer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.CustomerCallback;

/**
 * Advance popup of a sales chance: quote (v1), submit scheme (v2), negotiation (v3), win (v6) and
 * lose (v7). The chosen row's view, whose tag names the option, is handed to the callback.
 */
public class CustomerPopupWindow extends PopupWindow {

    /**
     * TAGS and TITLES are parallel arrays, where entry i of each makes row i, so they must keep
     * the same length and order.
     */
    private static final String[] TAGS = {"v1", "v2", "v3", "v6", "v7"};
    private static final int[] TITLES = {R.string.sc_quote, R.string.sc_submitscheme, R.string.sc_negotiation,
            R.string.Opp_WinOpp, R.string.Opp_LoseOpp};

    public CustomerPopupWindow(Context context, final CustomerCallback callback) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 14 dp converted to pixels with the screen density; for example, 14 × 2.0 = 28 px on a
        // density-2 screen.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        View.OnClickListener rowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback the rows still take clicks but report nothing.
                if (callback != null) {
                    callback.onResult(new CustomerData(v));
                }
            }
        };
        for (int i = 0; i < TAGS.length; i++) {
            TextView row = new TextView(context);
            row.setTag(TAGS[i]);
            row.setText(ResourceCache.getInstance(context).getLocalizedString(TITLES[i]));
            row.setTextColor(Color.BLACK);
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(rowClick);
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside the popup or the back key close
        // it. On older platform versions a background drawable, here fully transparent, is needed
        // for outside touches to dismiss.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
