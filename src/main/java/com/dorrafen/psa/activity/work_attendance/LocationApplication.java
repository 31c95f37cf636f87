/*
 * Application subclass whose onCreate, after the superclass call, builds a LocationService on the
 * application context, fetches the vibrator system service and initializes the Baidu map SDK.
 */
package com.dorrafen.psa.activity.work_attendance;

import android.app.Application;
import android.app.Service;
import android.os.Vibrator;

import com.baidu.mapapi.SDKInitializer;

/**
 * 主Application
 * 
 */

public class LocationApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		/***
		 * 初始化定位sdk，建议在Application中创建
		 */
		LocationService locationService = new LocationService(
				getApplicationContext());
		Vibrator mVibrator = (Vibrator) getApplicationContext()
				.getSystemService(Service.VIBRATOR_SERVICE);
		SDKInitializer.initialize(getApplicationContext());
	}
}
