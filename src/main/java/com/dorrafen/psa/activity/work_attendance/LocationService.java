/*
 * Wraps one Baidu LocationClient, set to high accuracy, bd09ll coordinates, GPS and address
 * lookup, and ties it to the EventBus. The constructor registers this object. onClockEvent starts
 * the client when an EVENT_START_LOCATION arrives. The listener stops the client on the first fix
 * and posts that fix as EVENT_LOCATION. stop() must be called when the owner is done, because it
 * is the only place that unregisters from the bus.
 */
package com.dorrafen.psa.activity.work_attendance;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorrafen.psa.activity.tc.TcConstants;
import com.dorrafen.psa.activity.tc.event.ClockEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Takes one location fix whenever a ClockEvent EVENT_START_LOCATION is posted and posts the fix
 * back as a ClockEvent EVENT_LOCATION (data: the BDLocation).
 */
public class LocationService {

	private LocationClient locationClient;

	public LocationService(Context context) {
		try {
			// Privacy consent is given before the client is built. Any exception in this block
			// leaves locationClient null, so later start requests are ignored.
			LocationClient.setAgreePrivacy(true);
			locationClient = new LocationClient(context);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			// A scan span of 0 asks for a single fix rather than periodic updates.
			option.setScanSpan(0);
			option.setOpenGps(true);
			option.setIsNeedAddress(true);
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(new BDAbstractLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// The client stops before the fix is posted, so each start request gives one
					// fix, and the next fix needs a new EVENT_START_LOCATION.
					locationClient.stop();
					EventBus.getDefault().post(new ClockEvent(location, TcConstants.EVENT_LOCATION, 0));
				}
			});
		} catch (Exception e) {
			locationClient = null;
		}
		// This runs even when the client could not be built, so stop() is still needed to
		// unregister.
		EventBus.getDefault().register(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onClockEvent(ClockEvent event) {
		if (event != null && TcConstants.EVENT_START_LOCATION.equals(event.getType()) && locationClient != null) {
			locationClient.start();
		}
	}

	public void stop() {
		if (locationClient != null) {
			locationClient.stop();
		}
		EventBus.getDefault().unregister(this);
	}
}
