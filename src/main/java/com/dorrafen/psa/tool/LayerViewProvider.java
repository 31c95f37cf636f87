/*
 * Supplies a fixed-size overlay row to consumers of DataHelper items: the getters report item type
 * 2, level 0, a 10 dp margin and a 32 dp height, and createView inflates the layer_frends layout
 * with a localized message and a fading image.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

public class LayerViewProvider implements DataHelper {

    private Context context;
    /**
     * String resource id of the text shown; resolved through ResourceCache only when the view is
     * created.
     */
    private int messageRes = 0;

    public LayerViewProvider(Context context,int message) {
        this.messageRes = message;
        this.context = context;
    }
    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getMarginDp() {
        return 10;
    }

    @Override
    public int getHeightDp() {
        return 32;
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        // Inflating with a null parent drops the root's layout parameters from XML; the consumer
        // sizes the row.
        ViewGroup view = (LinearLayout) layoutInflater.inflate(R.layout.layer_frends, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_res);
        ImageView navigation_image = (ImageView) view.findViewById(R.id.image);
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(500);
        // A repeat count of 3 makes the 500 ms fade from 10% to full opacity play four times
        // before stopping.
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.RESTART);
        navigation_image.setAnimation(animation);
        animation.start();
        tv.setText(ResourceCache.getInstance(context).getLocalizedString(messageRes));
        // The empty listener still makes the row clickable, so taps on it are consumed instead of
        // reaching views beneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return view;
    }
}
