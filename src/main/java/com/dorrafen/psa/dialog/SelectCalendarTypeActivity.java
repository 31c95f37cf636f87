/*
 * Shows a dialog-sized activity listing five calendar type labels in a grid. onCreate strips the
 * title, closes on outside touches, sizes the window against the screen, then binds views and
 * fills the grid from string resources. Orientation requests are ignored on Android 8.0 when the
 * theme is translucent.
 */
package com.dorrafen.psa.dialog;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.CommonUtils;

public class SelectCalendarTypeActivity extends Activity {
    private GridView gridView;
    private TextView titleView;

    private String[] typeNames = null;

    private void populateTypes() {


        // Array order fixes grid order: the project task label is cell 0 and the extra object
        // label is cell 4.
        typeNames = new String[]{getString(R.string.project_task), getResources().getString(R.string.sales_communication),
                getResources().getString(R.string.customer_comm), getResources().getString(R.string.project_communication),
                getResources().getString(R.string.extraobject)};
        // An ArrayAdapter given only a layout id expects that layout's root to be a TextView.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.select_calendartype_item, typeNames);
        gridView.setAdapter(adapter);
    }

    /**
     * 控件绑定
     */
    private void bindViews() {
        gridView = (GridView) findViewById(R.id.SelectCalendarType_gridview);

        titleView = (TextView) findViewById(R.id.SelectCalendarType_tvTitle);
    }

    private void configureWindow() {
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // On a 1080x1920 display this gives a window 768 pixels high and 864 pixels wide.
        p.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        p.alpha = 1.0f; // 设置本身透明度
        p.dimAmount = 0.5f; // 设置黑暗度
        getWindow().setAttributes(p); // 设置生效
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(true);
        // The content view must be set before bindViews, or findViewById finds nothing.
        setContentView(R.layout.select_calendartype_layout);
        configureWindow();
        // 获取控件
        bindViews();
        // 展示日历类型
        populateTypes();
        CommonUtils.fixOrientationOnOreo(this);
        // 解决oreo下透明的activity无法设置横竖屏问题
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Only API 26 exactly is matched, so Android 8.1 still applies the request.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

}
