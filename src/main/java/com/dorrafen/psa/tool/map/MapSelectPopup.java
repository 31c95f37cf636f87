/*
 * Bottom-anchored popup listing map choices plus a cancel button. The constructor inflates the
 * layout, makes visible only the rows whose flag is set, and sizes and styles the window. Each
 * wired button click goes through onClick to the MapSelectListener, and then the popup closes.
 * Releasing a touch above the panel also closes it.
 */
package com.dorrafen.psa.tool.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dorrafen.psa.R;

/**
 * 地图选择Popup
 */
public class MapSelectPopup extends PopupWindow implements View.OnClickListener {

    private MapSelectListener listener;
    private View contentView;

    public MapSelectPopup(Activity activity, MapSelectListener listener, boolean hasGaode, boolean hasBaidu, boolean hasTencentMap) {
        super();
        setUp(activity, listener, hasGaode, hasBaidu, hasTencentMap);
    }

    @Override
    public void onClick(View view) {
        // The listener is called before dismiss, and for cancel too, so it must ignore ids it does
        // not handle.
        this.listener.onMapSelected(view);
        this.dismiss();
    }

    private void setUp(Activity activity, MapSelectListener listener, boolean hasGaode, boolean hasBaidu, boolean hasTencentMap) {
        this.listener = listener;
        inflateContent(activity, hasGaode, hasBaidu, hasTencentMap);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup receive input, including the back key, while it is shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.dialog_style);
        // The colour 0xb0000000 is black at alpha 0xb0, which dims the area around the panel.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                View layout = contentView.findViewById(R.id.pop_layout);
                int y = (int) motionEvent.getY();
                int top = layout.getTop();
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    // Only an ACTION_UP whose y lies above pop_layout's top, in the content view's
                    // own coordinates, dismisses the popup. Returning true consumes every touch
                    // that reaches the content view.
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private void inflateContent(Activity context, boolean hasGaode, boolean hasBaidu, boolean hasTencentMap) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_popwindow_dialog_select_type, null);
        // Rows for unset flags keep the visibility the layout declares, and their buttons get no
        // click listener.
        if (hasGaode) {
            Button btnGaode = (Button) contentView.findViewById(R.id.btn_select_gaode);
            contentView.findViewById(R.id.ll_gaode).setVisibility(View.VISIBLE);
            btnGaode.setOnClickListener(this);
        }
        if (hasBaidu) {
            Button btnBaidu = (Button) contentView.findViewById(R.id.btn_select_baidu);
            contentView.findViewById(R.id.ll_baidu).setVisibility(View.VISIBLE);
            btnBaidu.setOnClickListener(this);
        }
        if (hasTencentMap) {
            Button btnTencent = (Button) contentView.findViewById(R.id.btn_select_tencent);
            contentView.findViewById(R.id.ll_tencent).setVisibility(View.VISIBLE);
            btnTencent.setOnClickListener(this);
        }
        // Cancel is always wired, so it too reaches onClick and the listener before the popup
        // dismisses.
        Button cancelBtn = (Button) contentView.findViewById(R.id.btn_select_pic_cancel);
        cancelBtn.setOnClickListener(this);
    }

    public interface MapSelectListener {
        void onMapSelected(View view);
    }
}
