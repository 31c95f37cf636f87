/*
 * Dialog-style screen that reassigns the item identified by tid to another employee, with a memo.
 * onCreate sizes the window, reads tid, empname and empid from the extras, and registers a
 * receiver for "HUIDIAONAME" broadcasts that replace the chosen employee. The name row opens
 * TransferChooseNameActivity. OK checks that a name and empId are present, then posts empid, tid
 * and memo to /app/tdl/transferdoc with the token in the query. On code "0" it broadcasts
 * ACTION_TRANSFER_DONE and finishes. The receiver is unregistered in onDestroy.
 */
package com.dorrafen.psa.activity.approveall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferActivity extends Activity implements View.OnClickListener {

    private TextView titleView;
    private TextView tvnameView;
    private EditText etdocdescView;
    private LinearLayout llfindernameView;
    private TextView tvokView;
    private TextView tvcancelView;
    private String logTag = "TransferActivity";

    private TextView tvempView;

    /**
     * Stays empty until an employee is supplied, and onClick refuses to submit while it is empty.
     */
    private String empId = "";

    private String tid = "";
    protected AsyncHttpController httpController;
    /**
     * A path only; submit prefixes it with the server base URL stored in the session.
     */
    protected  String url = "/app/tdl/transferdoc";
    /**
     * Sent with no extras after a successful transfer; its value is the same as the class name.
     */
    public static String ACTION_TRANSFER_DONE = "TransferActivity";

    /**
     * Centres the window at 80% of the display width and 50% of its height; a 1080x1920 display
     * gives an 864x960 window.
     */
    private void setupDialogWindow(){
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (display.getWidth() * 0.8);  // 设置宽度
        lp.height = (int) (display.getHeight() * 0.5); //设置高度
        lp.alpha = 1.0f;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvdocdescOk:
            {
                // When either the shown name or empId is empty, the name field gets the
                // read_stroke background and nothing is sent. The receiver sets the background
                // back to white once an employee arrives.
                if(TextUtils.isEmpty(tvnameView.getText().toString()) || TextUtils.isEmpty(empId))
                {
                    tvnameView.setBackgroundResource( R.drawable.read_stroke);
                    return;
                }
                    submit();
            }
                break;

            case R.id.tvdocdescCancle:
                finish();
                break;


            case  R.id.llfindername:
            {
                // Passes tid and the caller marker "transferactivity" to the picker.
                TransferChooseNameActivity.start(this,tid,"transferactivity");
            }
                 break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView adds content, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.transferactivity_layout);
        setupDialogWindow();

        titleView = (TextView) findViewById(R.id.tvshowtitle);
        tvempView = (TextView) findViewById(R.id.tv_transfer_emp);
        llfindernameView = (LinearLayout) findViewById(R.id.llfindername);
        tvnameView = (TextView) findViewById(R.id.tvselectname);
        etdocdescView = (EditText) findViewById(R.id.etwritedocdes);
        tvokView = (TextView) findViewById(R.id.tvdocdescOk);
        tvcancelView = (TextView) findViewById(R.id.tvdocdescCancle);
        tvempView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Employee));
        tvokView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ok));
        tvcancelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cancel));
        titleView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.transfer));
        llfindernameView.setOnClickListener(this);
        tvokView.setOnClickListener(this);
        tvcancelView.setOnClickListener(this);
        CommonUtils.fixOrientationOnOreo(this);
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("HUIDIAONAME");
        // Registered for the lifetime of the activity and paired with the unregister in onDestroy.
        registerReceiver(receiver, intentFilter);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Missing keys default to empty. If empname and empid are supplied here, OK can submit
            // without the picker ever being opened.
            tid = bundle.getString("tid", "");
            String empName = bundle.getString("empname", "");
            empId = bundle.getString("empid", "");
            tvnameView.setText(empName);
        }
    }

    @Override
    protected void onDestroy() {
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 接收选中的员工
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without extras is ignored. One that lacks the keys sets empId to "", so
            // a later OK fails the check.
            if (action.equals("HUIDIAONAME")) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) return;
                String empName = bundle.getString("empname","");
                tvnameView.setText(empName);
                empId = bundle.getString("empid","");
                tvnameView.setBackgroundResource(R.color.White);
            }
        }
    };

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26, a translucent activity that requests a fixed orientation throws, so the
        // request is dropped there.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    private void submit(){
        // The token and the server base URL both come from the session preferences.
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String serverUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String requestUrl = serverUrl+url;
        try {
            // The token is URL-encoded for the query string. If the encoding failed, the URL would
            // be sent without the token.
            requestUrl = requestUrl+"?token="+ URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("empid", empId);
        params.put("tid", tid);
        params.put("memo",etdocdescView.getText().toString());

        // the token is left out of the logged url
        Logger.getLogger(logTag).debug("我得到的url=" + serverUrl + url);
        Logger.getLogger(logTag).debug("parm=" + params);

        httpController = AsyncHttpController.getInstance(this);
        httpController.post(this, requestUrl, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object response) {

            }

            @Override
            public void onHaiSuccess(Object response) {
                try{
                    JSONObject res = (JSONObject)response;

                    // Only code "0" counts as success; otherwise the dialog stays open and shows
                    // nothing.
                    if ("0".equals(res.getString("code"))) {

                        Intent intent = new Intent();
                        intent.setAction(ACTION_TRANSFER_DONE);
                        sendBroadcast(intent);
                        finish();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
}
