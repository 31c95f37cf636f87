/*
 * Adapter for a grouped attendance list built on BaseTcAdapter, with four view types: 1 is a
 * content row, 2 is a sticky group header, 3 is a content row that also shows the group name, and
 * 4 maps to a header layout. StickyHeaderHelper is wired to type 2 in both attach callbacks so
 * those headers pin while scrolling. Tapping a header flips the selected flag on every item of the
 * same type, and the content rows use that flag to hide or show their detail block, which expands
 * or collapses the group. Content rows show clock-in and clock-out times styled by sign status,
 * and tapping a time opens the sign summary screen.
 */
package com.dorrafen.psa.activity.projlocation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceSignActivity;
import com.dorrafen.psa.activity.tc.adapter.BaseTcAdapter;
import com.dorrafen.psa.activity.tc.adapter.BaseViewHolder;
import com.dorrafen.psa.activity.tc.model.ListItemWrapper;
import com.dorrafen.psa.activity.tc.model.TcAttendanceEmpInfoModel;
import com.dorrafen.psa.activity.tc.view.StickyHeaderHelper;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class ProjLocationAdapter extends BaseTcAdapter<TcAttendanceEmpInfoModel, ListItemWrapper<TcAttendanceEmpInfoModel>> {

    private Context context;
    private String unclockText;
    private int blackColor;
    private int redColor;
    private int grayColor;

    public ProjLocationAdapter(Context context, List<ListItemWrapper<TcAttendanceEmpInfoModel>> list) {
        super(list);
        this.context = context;
        context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");
        // The colours and the localised "unclock" label are read once here and reused for every
        // bound row.
        blackColor = context.getResources().getColor(R.color.black);
        context.getResources().getColor(R.color.orange);
        redColor = context.getResources().getColor(R.color.red);
        grayColor= context.getResources().getColor(R.color.greay);
        ResourceCache instance = com.dorrafen.psa.app.ResourceCache.getInstance(context);
        unclockText = instance.getLocalizedString(R.string.unClock);
        instance.getLocalizedString(R.string.the_retroactive);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Passes view type 2 so that only header rows act as sticky headers.
        StickyHeaderHelper.onAttachedToRecyclerView(recyclerView, this, 2);
    }


    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        StickyHeaderHelper.onViewAttachedToWindow(holder, this, 2);
    }

    @Override
    public void convert(final BaseViewHolder holder, int dataPosition, int adapterPos, final TcAttendanceEmpInfoModel item) {
        int type = holder.getItemViewType();
        switch (type) {
            case 1://content
                bindSignInfo(holder,item,adapterPos);
                break;
            case 3:
                bindSignInfo(holder,item,adapterPos);
                holder.setText2(R.id.tv_stock_name, item.getStickyHeadName());
                break;
            case 2://header
                Log.i("tag","tvStockName=2="+item.getStickyHeadName());
                holder.setText2(R.id.tv_title, item.getStickyHeadName());

                LinearLayout ll_desc = holder.getLinearLayout(R.id.ll_desc);
                ImageView iv_more = holder.getImageView(R.id.iv_more);
                // A selected header shows the down_up icon and an unselected one shows down,
                // matching the expanded or collapsed state of its group.
                if(item.isSelected()){
                    iv_more.setBackgroundResource(R.drawable.down_up);
                }else {
                    iv_more.setBackgroundResource(R.drawable.down);
                }
                ll_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles every item whose type matches this header's type, including the
                        // header's own item. The full redraw then updates both the icon and the
                        // rows of that group.
                        for(ListItemWrapper<TcAttendanceEmpInfoModel> tcAttendanceEmpInfoModelListItemWrapper:dataList){
                            if(TextUtils.equals(item.getType(),tcAttendanceEmpInfoModelListItemWrapper.getData().getType())){
                                tcAttendanceEmpInfoModelListItemWrapper.getData().setSelected(!tcAttendanceEmpInfoModelListItemWrapper.getData().isSelected());
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
                break;
        }
    }



    private void bindSignInfo(BaseViewHolder holder,final TcAttendanceEmpInfoModel item,int adapterPos){
        //根据onlynull分别正常显示和上班未打卡和下班未打卡
        if(item.isNull()){
            holder.setVisible(R.id.ll_desc,true);
            holder.setVisible(R.id.view_bg,false);
        }else {
            holder.setVisible(R.id.ll_desc,false);
            holder.setVisible(R.id.view_bg,true);
            TextView tv_clockin = (TextView) holder.getView(R.id.tv_clockin);
            TextView tv_clockout = (TextView) holder.getView(R.id.tv_clockout);

            setTimeText(tv_clockin,item.getClockin(),item.getInsign(),item.getInsignstatus(),unclockText);
            setTimeText(tv_clockout,item.getClockout(),item.getOutsign(),item.getOutsignstatus(),unclockText);
            holder.setText2(R.id.tv_projdesc, item.getProjdesc());
            if(TextUtils.isEmpty(item.getDeflocationdesc())){
                holder.setVisible(R.id.tv_deflocationdesc,true);
            }else {
                holder.setVisible(R.id.tv_deflocationdesc,false);
                holder.setText2(R.id.tv_deflocationdesc, item.getDeflocationdesc());
            }
            // The row background comes from a colour map built for the item's bgColor value and
            // then looked up by that same value.
            holder.setBackgroundColor2(R.id.ll_desc, DialogHelper.getInstance().getRowColorsAlt(context,item.getBgColor()).get(item.getBgColor()));
            // The last item of a group hides the view_bg divider.
            if(item.isLast()){
                holder.setVisible(R.id.view_bg,false);
            }

            // The selected flag set by the group header's toggle decides whether the detail block
            // is hidden (selected) or shown.
            if(item.isSelected()){
                holder.setVisible(R.id.ll_desc,false);
            }else {
                holder.setVisible(R.id.ll_desc,true);
            }

            holder.setOnClickListener2(R.id.tv_clockin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty clock-in opens the summary as a new sign with the project details
                    // and direction "0". A signed clock-in (insign "1") opens it with reqidin
                    // instead. Any other case does nothing when tapped.
                    if(TextUtils.isEmpty(item.getClockin())){
                        TcAttendanceSignActivity.
                                startSignSummary(context,item.getUuid(),"",item.getType(),item.getProj(),item.getProjdesc(),"0",item.getOfficeplaceid(),item.getDeflocationdesc());
                    }else if(TextUtils.equals("1",item.getInsign())){
                        TcAttendanceSignActivity.
                                startSignSummary(context,item.getUuid(),item.getReqidin(),item.getType(),"","","0",item.getOfficeplaceid(),item.getDeflocationdesc());

                    }
                }
            });
            holder.setOnClickListener2(R.id.tv_clockout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same logic as clock-in, for the clock-out side: direction "1", outsign and
                    // reqidout.
                    if(TextUtils.isEmpty(item.getClockout())){
                        TcAttendanceSignActivity.
                                startSignSummary(context,item.getUuid(),"",item.getType(),item.getProj(),item.getProjdesc(),"1",item.getOfficeplaceid(),item.getDeflocationdesc());
                    }else if(TextUtils.equals("1",item.getOutsign())){
                        TcAttendanceSignActivity.
                                startSignSummary(context,item.getUuid(),item.getReqidout(),item.getType(),"","","1",item.getOfficeplaceid(),item.getDeflocationdesc());

                    }
                }
            });
        }
    }

    /**
     * 设置时间显示是否有下划线以及显示文字颜色
     * */
    private void setTimeText(TextView textView,String time,String isSign,String issignstatus,String unclockText){
        // An empty time shows the underlined "unclock" label in red.
        if(TextUtils.isEmpty(time)){
            SpannableString stringText = new SpannableString(unclockText);
            stringText.setSpan(new UnderlineSpan(), 0, unclockText.length(), 8);
            textView.setText(stringText);
            textView.setTextColor(redColor);
        }else {
            // time must have at least four characters, hours then minutes; for example "0830"
            // becomes "08:30".
            time = time.substring(0,2)+":"+time.substring(2,4);
            if(TextUtils.equals("1",isSign)){
                SpannableString stringText = new SpannableString(time);
                stringText.setSpan(new UnderlineSpan(), 0, time.length(), 8);
                textView.setText(stringText);
                // Underlined signed times are coloured by status: "0" or "1" gray, "2" black, "3"
                // red. Any other status leaves the text colour as it already was.
                if(TextUtils.equals("0",issignstatus)||TextUtils.equals("1",issignstatus)){
                    textView.setTextColor(grayColor);
                }else if(TextUtils.equals("2",issignstatus)){
                    textView.setTextColor(blackColor);
                }else if(TextUtils.equals("3",issignstatus)){
                    textView.setTextColor(redColor);
                }
            }else {
                // Unsigned times are plain, non-underlined text in gray.
                textView.setText(time);
                textView.setTextColor(grayColor);
            }
        }
    }

    @Override
    public int getLayoutRes(int type) {
        switch (type) {
            case 1:
                return R.layout.projlocation_summary_content;
            case 2:
                return R.layout.tc_summary_emptitle;
            case 3:
                return R.layout.item_stock_small_sticky_data;
            case 4:
                return R.layout.item_stock_header;
        }
        // An unknown view type returns 0 and no layout.
        return 0;
    }


}
