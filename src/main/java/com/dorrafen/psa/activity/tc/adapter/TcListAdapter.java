/*
 * A two-type quick adapter for a day's clock records. Type 0 rows show a clock entry (time,
 * location and a source icon). Type 1 rows show a tip with a link to the supervisor-signature
 * action. The tip text depends on how many entries the whole list has. Row clicks go to one
 * OnItemClickListener2, with command "0" for clock rows and "1" for tip rows.
 */
package com.dorrafen.psa.activity.tc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.tc.model.TcListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TcListAdapter extends BaseMultiItemQuickAdapter<TcListModel, BaseViewHolder> {
    private String signatureText,notLogText,notClockLogText;
    private int iphoneIcon,macIcon;
    private OnItemClickListener2 itemListener;
    /**
     * The same list passed to the base adapter; convert reads its size to pick the tip text.
     */
    private List<TcListModel> models;

    public void setItemListener(OnItemClickListener2 itemListener){
        this.itemListener = itemListener;
    }

    public TcListAdapter(List<TcListModel> list,Context context,String src){
        super(list);
        models = list;
        // Item types map to layouts here: 0 is a clock row and 1 is a tip row.
        addItemType(0, R.layout.tc_clock_item);
        addItemType(1, R.layout.tc_tip_layout);
        notLogText = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_NotLOG);
        notClockLogText = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_NotClockLOG);
        signatureText = ResourceCache.getInstance(context).getLocalizedString(R.string.Attendance_GoSupSignature);
        iphoneIcon = R.drawable.taskcop_iphone;
        macIcon = R.drawable.taskcop_mac;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final TcListModel clock) {
        if(clock.getItemType()==0){
            // The time is read as a four-digit HHMM string, so "0830" shows as "08:30". A string
            // shorter than four characters would throw.
            holder.setText(R.id.tv_date,clock.getTime().substring(0,2) + ":" + clock.getTime().substring(2,4));
            holder.setText(R.id.tv_location,clock.getLocation());
            // Source "2" shows the phone icon; any other value, including null, shows the computer
            // icon.
            if(TextUtils.equals("2",clock.getSource())){
                holder.setImageResource(R.id.iv_source,iphoneIcon);
            }else {
                holder.setImageResource(R.id.iv_source,macIcon);
            }
            // The location row is hidden when there is no location text and shown otherwise.
            if(TextUtils.isEmpty(clock.getLocation())){
                holder.setVisible(R.id.ll_location,false);
            }else {
                holder.setVisible(R.id.ll_location,true);
            }
            if(itemListener!=null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemListener.onItemClick(clock,holder.getAdapterPosition(),"0");
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Returns true, so the long press is consumed here.
                        itemListener.onItemLongClick(clock,holder.getAdapterPosition(),"0");
                        return true;
                    }
                });
            }
        }else {
            final int size = models.size();
            // With one entry (only the tip) the no-record text is shown, and with two the
            // no-clock-record text. For other sizes tv_tipres is not set in this method.
            if(size==1){
                holder.setText(R.id.tv_tipres,notLogText);
            }else if(size==2){
                holder.setText(R.id.tv_tipres,notClockLogText);
            }
            holder.setText(R.id.tv_tipsignres,signatureText);
            if(itemListener!=null){
                // The signature text and the right arrow both report the same "1" click.
                holder.setOnClickListener(R.id.tv_tipsignres, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemListener.onItemClick(clock,holder.getAdapterPosition(),"1");
                    }
                });
                holder.setOnClickListener(R.id.iv_right, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemListener.onItemClick(clock,holder.getAdapterPosition(),"1");
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        itemListener.onItemLongClick(clock,holder.getAdapterPosition(),"1");
                        // Returns false, so the long press is not consumed.
                        return false;
                    }
                });
            }

        }

    }
}
