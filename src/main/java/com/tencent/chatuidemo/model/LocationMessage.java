/*
 * Wraps a location chat message, built either from a received TIMMessage or from latitude,
 * longitude and a description. showMessage inflates a location row that shows the description and
 * makes a bubble click open EaseBaiduMapActivity with the coordinates and address. getSummary
 * returns the revoke summary when present, otherwise a fixed location label; save does nothing.
 */
package com.tencent.chatuidemo.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.tencent.chatuidemo.adapters.ChatAdapter;
import com.tencent.chatuidemo.ui.EaseBaiduMapActivity;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;

public class LocationMessage extends Message {

    private String TAG = LocationMessage.class.getSimpleName();

    public LocationMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 创建位置消息
     * @param latitude
     * @param longitude
     * @param desc
     */
    public LocationMessage(double latitude, double longitude, String desc){
        message = new TIMMessage();
        TIMLocationElem e = new TIMLocationElem();
        e.setDesc(desc);
        e.setLatitude(latitude);
        e.setLongitude(longitude);
        message.addElement(e);
    }

    @Override
    public void save() {

    }

    @Override
    public String getSummary() {
        String revokeSummary = getRevokeSummary();

        if (revokeSummary != null) return revokeSummary;
        return PSAApplication.getInstance().getString(R.string.IM_LastMsgLocation);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, final Context context) {
        // Clears the bubble before the revoke check, so a revoked message shows no stale content.
        clearView(holder);
        if(checkRevoke(holder)) return;
        View view = LayoutInflater.from(context).inflate(R.layout.tencent_location_item, null);
        LinearLayout ll_tencent_location = (LinearLayout) view.findViewById(R.id.ll_tencent_location);
        ll_tencent_location.setVisibility(View.VISIBLE);
        TextView tv_location = (TextView) view.findViewById(R.id.tv_location);

        // With no message or element, the row is still added below, but with empty text and no
        // click handler.
        if(message != null){
            final TIMLocationElem elem = (TIMLocationElem) message.getElement(0);
            if(elem != null){
                String address = elem.getDesc();
                tv_location.setText(address);
                getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String address = elem.getDesc();
                        double latitude = elem.getLatitude();
                        double longitude  = elem.getLongitude();
                        // A click does nothing when the description is empty, even if the
                        // coordinates are set.
                        if(TextUtils.isEmpty(address)) return;
                        Intent intent = new Intent(context, EaseBaiduMapActivity.class);
                        intent.putExtra("latitude",latitude);
                        intent.putExtra("longitude",longitude);
                        intent.putExtra("address",address);
                        context.startActivity(intent);
                    }
                });
            }
        }
        LinearLayout bubbleView = getBubbleView(holder);
        // Removes any existing child views so the bubble holds only this location row.
        bubbleView.removeAllViews();
        bubbleView.addView(view);
        showStatus(holder);
    }
}
