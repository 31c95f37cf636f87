/*
 * Shows a translucent, untitled dialog from a layout given by the caller that holds a Chronometer
 * (id chronometer) and a title view (id title). onCreate resets and starts the chronometer. Each
 * tick then rewrites the title with NetworkSpeed.measureSpeed(), so any titleResId text lasts only
 * until the first tick, and dismiss stops the chronometer.
 */
package com.dorrafen.psa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.http.NetworkSpeed;

public class TimerDialog extends Dialog {

	private int titleResId;

	private int progressBarId;

	private int layoutId;

	private Chronometer timer;

	public TimerDialog(Context context, int layoutId) {
		super(context);
		this.layoutId = layoutId;
	}

	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
	}

	public void setTitleResId(int titleResId) {
		this.titleResId = titleResId;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		try {
			// timer is null when onCreate never ran or the layout lacks the chronometer, and the
			// exception from that is ignored.
			timer.stop();
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		try {
			timer = (Chronometer) findViewById(R.id.chronometer);
		} catch (Exception e) {
		}
		getWindow().setBackgroundDrawableResource(R.color.Translucent);
		
		initViews();
	}
	
	private void initViews() {
		if (progressBarId != 0) {
			ProgressBar progressBar = (ProgressBar) findViewById(progressBarId);
		}

		if (titleResId != 0) {
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(titleResId);
		}
		
		try {
			final TextView titleView = (TextView) findViewById(R.id.title);
			
			timer.setBase(SystemClock.elapsedRealtime());//计时器清零
			// This is measured right after setBase, so the difference is about 0 ms and hour is 0,
			// which gives the format "00:%s"; the Chronometer fills %s with its elapsed-time text.
			int hour = (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 3600);  
			//初始时为00:00
			timer.setFormat("0"+String.valueOf(hour)+":%s");
			timer.start();
			
			timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
	            @Override
	            public void onChronometerTick(Chronometer timer) {
	                Log.i("tag", "onChronometerTick=="+timer.getText().toString());
	                titleView.setText(NetworkSpeed.measureSpeed());
	            }
			});
		} catch (Exception e) {
		}
		
	}
	
}
