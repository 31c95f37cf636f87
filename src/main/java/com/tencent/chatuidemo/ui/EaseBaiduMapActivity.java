/*
 * Map screen with two modes, chosen by the "latitude" extra. With a non-zero latitude it only
 * shows the given point and address, and the send button is hidden. Otherwise it starts Baidu
 * location. Each fix received updates lastLocation, the address text and the marker, and enables
 * sending. Sending hands the fix back both as the activity result (latitude, longitude, address
 * extras) and through the static callBack, then finishes. The MapView is told of resume, pause and
 * destroy. The location client exists only in picking mode, and it is released on destroy.
 */
package com.tencent.chatuidemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dorrafen.psa.R;
import com.tencent.chatuidemo.tuikit.EaseBaiduMapCallBack;

/**
 * 地图位置：带经纬度打开时显示该位置；不带时定位当前位置，点发送把位置交给 callBack 并返回
 */
public class EaseBaiduMapActivity extends Activity {

    /** Receives the location the user sends (latitude, longitude, address). */
    public static EaseBaiduMapCallBack callBack;

    /**
     * The map view is set in onCreate and used by every lifecycle method, so the layout must
     * contain R.id.bmapView.
     */
    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView addressView;
    private Button sendButton;
    private LocationClient locationClient;
    /**
     * Latest fix from the location listener; it stays null until one arrives, and sendLocation
     * refuses to send while it is null.
     */
    private BDLocation lastLocation;

    private final BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is dropped without touching the UI, so the send button stays disabled
            // until a real fix arrives.
            if (location == null) {
                return;
            }
            // A later fix replaces the earlier one, and the marker moves to it, so send always
            // uses the newest fix.
            lastLocation = location;
            addressView.setText(location.getAddrStr());
            sendButton.setEnabled(true);
            showMap(location.getLatitude(), location.getLongitude());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu map SDK is initialised before setContentView inflates the layout holding the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.tencent_baidumap_activity);
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        addressView = (TextView) findViewById(R.id.tv_map_address);
        sendButton = (Button) findViewById(R.id.btn_location_send);
        findViewById(R.id.iv_map_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        double latitude = intent.getDoubleExtra("latitude", 0);
        // A missing extra reads as 0, so an intent without coordinates and one with latitude
        // exactly 0 both open the picking mode.
        if (latitude == 0) {
            // 选择位置：定位当前位置，定位成功后才能发送
            sendButton.setVisibility(View.VISIBLE);
            // Disabled here and enabled only by the location listener, so the user cannot send
            // before a fix exists.
            sendButton.setEnabled(false);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendLocation();
                }
            });
            startLocation();
        } else {
            // 查看位置
            sendButton.setVisibility(View.GONE);
            double longitude = intent.getDoubleExtra("longitude", 0);
            addressView.setText(intent.getStringExtra("address"));
            showMap(latitude, longitude);
        }
    }

    private void startLocation() {
        // Privacy consent is set before the LocationClient is created.
        LocationClient.setAgreePrivacy(true);
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Requests bd09ll coordinates with the address string filled in, because the marker and
        // the address view both use them.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
    }

    private void showMap(double latitude, double longitude) {
        LatLng point = new LatLng(latitude, longitude);
        // Clearing first keeps a single marker on the map when several fixes arrive one after
        // another.
        baiduMap.clear();
        baiduMap.addOverlay(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.testtc_icon_marka)));
        // Centres the map on the point at zoom level 17.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(17.0F).build()));
    }

    private void sendLocation() {
        // A fix with no address string is also refused, so every result sent carries latitude,
        // longitude and a non-empty address.
        if (lastLocation == null || TextUtils.isEmpty(lastLocation.getAddrStr())) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("latitude", lastLocation.getLatitude());
        data.putExtra("longitude", lastLocation.getLongitude());
        data.putExtra("address", lastLocation.getAddrStr());
        setResult(RESULT_OK, data);
        // The static callBack is optional; when it is null the caller gets the location only
        // through the activity result.
        if (callBack != null) {
            callBack.onSuccess(lastLocation.getLatitude(), lastLocation.getLongitude(), lastLocation.getAddrStr());
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // In view mode the location client was never created, so the null check skips the release.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        // The location client is stopped before the map view is destroyed.
        mapView.onDestroy();
        super.onDestroy();
    }
}
