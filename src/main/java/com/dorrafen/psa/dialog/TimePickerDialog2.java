/*
 * A dialog that wraps a TimePicker with OK and Cancel text buttons and reports the chosen time to
 * an OnTimeSetListener. The time-changed listener copies every change into the hour, minute and
 * lastPicker fields, and OK passes those fields on. In quarter-hour mode the minute spinner shows
 * only 00, 15, 30 and 45. The picker then reports an index, which OK scales back to minutes.
 */
package com.dorrafen.psa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.dorrafen.psa.R;

import java.util.ArrayList;
import java.util.List;

public class TimePickerDialog2 extends Dialog implements View.OnClickListener {
    private TimePicker timePicker;
    private TextView cancelButton;
    private TextView okButton;

    private int hour = 0;
    private int minute = 0;
    
    private Context context;
    private OnTimeSetListener listener;
    
    private boolean is24Hour;
    private boolean minuteInQuarters;
    /**
     * Set by the first time change. It tells onClick whether minute holds a spinner index that
     * needs scaling or still holds the constructor value.
     */
    private boolean changed;
    /**
     * Stays null until the user changes the time, so an untouched dialog reports null as the
     * picker.
     */
    private TimePicker lastPicker;
    
    String[] minuteValues = { "00", "15", "30", "45" };
    
    public TimePickerDialog2(Context context, 
            OnTimeSetListener listener, 
            int hour, int minute,
            boolean is24Hour,
            boolean minuteInQuarters) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.hour = hour;
        this.minute = minute;
        this.is24Hour = is24Hour;
        this.minuteInQuarters = minuteInQuarters;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvOk:
            if (listener != null) {
                // In quarter mode the stored minute is the spinner index 0-3. Picking "30" gives
                // index 2, and 2 * 15 = 30. If the time was not changed, the constructor minute is
                // passed on as it is.
                if (minuteInQuarters && changed) {
                    minute *= 15;
                }
                listener.onTimeSet(lastPicker, hour, minute);
            }
            this.dismiss();
            break;
        case R.id.tvCancel:
            this.dismiss();
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.time_picker_dialog);
        
        getWindow().setBackgroundDrawableResource(R.color.Translucent);
        
        setDialogWidth();
        
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        okButton = (TextView) findViewById(R.id.tvOk);
        
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        
        // Blocking descendant focus keeps the picker's inner text fields from taking focus and
        // bringing up the soft keyboard.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setIs24HourView(is24Hour);// 设置24时制
        timePicker.setCurrentHour(hour);// 初始化当前小时显示
        timePicker.setCurrentMinute(minute);// 初始化当前分钟显示
        timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				changed = true;
				lastPicker = view;
				hour = hourOfDay;
				TimePickerDialog2.this.minute = minute;
			}
		});// 时间监听
        
        if (minuteInQuarters) {
            setupMinutePicker(timePicker);
        }
    }
    
    /**
     * Finds the minute spinner by its string form, which for a view includes its id name. It then
     * limits that spinner to the four entries of minuteValues, so its value becomes an index from
     * 0 to 3.
     */
    private void setupMinutePicker(ViewGroup parent) {
        final List<NumberPicker> npList = findNumberPickers(parent);
        if (null != npList) {
            for (NumberPicker mNP : npList) {
                if (mNP.toString().contains("id/minute")) {
                    mNP.setMinValue(0);
                    mNP.setMaxValue(minuteValues.length - 1);
                    mNP.setDisplayedValues(minuteValues);
                }
            }
        }
    }

    /**
     * The width is 80% of the default display width, for example 864 pixels on a 1080-pixel
     * screen.
     */
    private void setDialogWidth() {
        
        //获取屏幕宽度
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  
        
        int width = d.getWidth();
        
        WindowManager.LayoutParams lp = getWindow().getAttributes(); 

        lp.width = (int) (width * 0.8); 

        getWindow().setAttributes(lp);
    }
    
    /**
     * Collects the NumberPicker children at this level and descends only into LinearLayout
     * children. The first nested LinearLayout that yields any picker returns its list at once,
     * dropping the pickers gathered at this level so far. A null input gives an empty list.
     */
    private List<NumberPicker> findNumberPickers(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>(); 
        if (null != viewGroup) {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPickers((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }
    
    
    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }
}
