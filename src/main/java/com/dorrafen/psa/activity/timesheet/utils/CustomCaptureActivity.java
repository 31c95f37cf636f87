/*
 * Runs a barcode scan screen under a custom nav bar, with CaptureManager driving the
 * DecoratedBarcodeView from the layout. Scan settings come from the launching intent, and each
 * lifecycle, permission and saved-state callback is passed on to the manager.
 */
package com.dorrafen.psa.activity.timesheet.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;

/**
 * 定制扫描界面
 */
public class CustomCaptureActivity extends Activity {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeView;

    // 自定义标题部分
    private NavBarLayout navBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_capture);

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
        navBar = (NavBarLayout) findViewById(R.id.layout_nav_bar);
        navBar.setTitle(R.string.qr_code);
        navBar.setHomeAsUp(this);

        capture = new CaptureManager(this, barcodeView);
        // Reads scan options from the launching intent and restores any saved state; decode then
        // starts a single decode.
        capture.initializeFromIntent(getIntent(), savedInstanceState);

        capture.decode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the capture manager release its resources when the activity is destroyed.
        capture.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the scanner view consumes stop here; any other key falls through to the default
        // Activity handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }
}
