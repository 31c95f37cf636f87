/*
 * Shows Wbs items in a RecyclerView using the findtask_item layout: the getSapce text, the
 * structure code with the description, and a check mark on the row whose Wbs code equals the
 * selected one. Rows are drawn black when enabled and in the greay color otherwise. Clicks and
 * long clicks pass the item and its adapter position to an OnItemClickListener2 if one was set.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class WbsListAdapter extends RecyclerView.Adapter<WbsListAdapter.WbsViewHolder> {
    private LayoutInflater inflater;
    private List<Wbs> wbsList;

    private int enabledColor;
    private int disabledColor;

    private OnItemClickListener2 itemListener;
    private String selectedWbsCode;

    public WbsListAdapter(Context context, List<Wbs> wbsList1, String selectedWbsCode1){
        wbsList = wbsList1;
        selectedWbsCode = selectedWbsCode1;
        inflater = LayoutInflater.from(context);
        // Both colors are read once here, so binding only has to apply them.
        enabledColor = context.getResources().getColor(R.color.black);
        disabledColor = context.getResources().getColor(R.color.greay);
    }

    @Override
    public int getItemCount() {
        return wbsList == null ? 0 : wbsList.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener){
        itemListener = listener;
    }

    @Override
    public WbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.findtask_item,parent,false);
        return new WbsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WbsViewHolder holder, final int position) {
        Wbs wbs = wbsList.get(position);
        // The two parts are joined with one space, e.g. structure "1.2" and description "Design"
        // give "1.2 Design"; a null part appears as "null".
        holder.valueText.setText(wbs.getStructure() + " " + wbs.getWbsdesc());
        holder.spaceText.setText(wbs.getSapce());

        // Only an enable value of exactly "1" counts as enabled; null, "0" or any other text uses
        // the disabled color. Both branches set a color, so a recycled row never keeps the
        // previous item's color.
        if(TextUtils.equals("1", wbs.getEnable())){
            holder.valueText.setTextColor(enabledColor);
        }else{
            holder.valueText.setTextColor(disabledColor);
        }

        // TextUtils.equals counts two nulls as equal, so a null selected code marks every row
        // whose code is also null.
        if(TextUtils.equals(selectedWbsCode, wbs.getWbs())){
            holder.checkLayout.setVisibility(View.VISIBLE);
        }else{
            holder.checkLayout.setVisibility(View.INVISIBLE);
        }

        //回调监听
        if (itemListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read at the bind-time position, while the index passed is the
                    // holder's current adapter position.
                    itemListener.onItemClick(wbsList.get(position),holder.getAdapterPosition(),"");

                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(wbsList.get(position),holder.getAdapterPosition(),"");
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * Holds the three views of findtask_item, looked up once for each holder.
     */
    class WbsViewHolder extends RecyclerView.ViewHolder{

        private TextView spaceText;
        private TextView valueText;
        private LinearLayout checkLayout;

        public WbsViewHolder(View itemView) {
            super(itemView);
            spaceText = (TextView) itemView.findViewById(R.id.tv_blank);
            valueText = (TextView) itemView.findViewById(R.id.tv_value);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
        }
    }
}
