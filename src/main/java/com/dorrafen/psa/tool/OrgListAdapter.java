/*
 * Shows BidManageOrgListModel rows in a RecyclerView using the findtask_item layout, with the
 * getSapce text, a value text and a check mark. The value is the org name for the two display
 * types given by FindOrgListActvitiy's constants and the org description for any other type. The
 * row whose org code equals selectedOrgCode shows the check mark. Clicks and long clicks go to an
 * OnItemClickListener2 if one was set before the row was bound.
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
import com.dorrafen.psa.activity.bidmanage.model.BidManageOrgListModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class OrgListAdapter extends RecyclerView.Adapter<OrgListAdapter.OrgViewHolder> {

    private LayoutInflater inflater;
    private List<BidManageOrgListModel> models;

    private OnItemClickListener2 itemListener;
    private String selectedOrgCode;
    private String displayType;

    /**
     * wbsList holds the org models and is stored as passed; selectedOrgCode1 marks which row gets
     * the check.
     */
    public OrgListAdapter(Context context, List<BidManageOrgListModel> wbsList, String selectedOrgCode1, String displayType1){
        models = wbsList;
        selectedOrgCode = selectedOrgCode1;
        displayType = displayType1;
        inflater = LayoutInflater.from(context);
        int enabled = context.getResources().getColor(R.color.black);
        int disabled = context.getResources().getColor(R.color.greay);
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener){
        itemListener = listener;
    }

    @Override
    public OrgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.findtask_item, parent, false);
        return new OrgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrgViewHolder holder, final int position) {
        BidManageOrgListModel model = models.get(position);
        // displayType is compared with TextUtils.equals, which accepts null without throwing.
        if(TextUtils.equals(FindOrgListActvitiy.oppoOrgListType, displayType) ||
                TextUtils.equals(FindOrgListActvitiy.customOrgListType, displayType)){
            holder.valueText.setText(model.getOrgname());
        }else{
            holder.valueText.setText(model.getOrgdesc());
        }
        holder.spaceText.setText(model.getSapce());

        // TextUtils.equals counts two nulls as equal, so when no code is selected, rows whose org
        // code is null also show the check mark.
        if(TextUtils.equals(selectedOrgCode, model.getOrgcode())){
            holder.checkLayout.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the check area's space, so values stay aligned whether or not the
            // mark shows.
            holder.checkLayout.setVisibility(View.INVISIBLE);
        }
        //回调监听
        if (itemListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is read at the position captured when the row was bound, while the
                    // index passed is the holder's adapter position at click time; the empty
                    // string fills the listener's third argument.
                    itemListener.onItemClick(models.get(position),holder.getAdapterPosition(),"");

                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(models.get(position),holder.getAdapterPosition(),"");
                    // Returning false leaves the long press unconsumed, so the view's default
                    // long-press handling can still run.
                    return false;
                }
            });
        }
    }

    /**
     * Keeps the three views found in findtask_item so each bind can reuse them without looking
     * them up again.
     */
    class OrgViewHolder extends RecyclerView.ViewHolder{

        private TextView spaceText;
        private TextView valueText;
        private LinearLayout checkLayout;

        public OrgViewHolder(View itemView) {
            super(itemView);
            spaceText = (TextView) itemView.findViewById(R.id.tv_blank);
            valueText = (TextView) itemView.findViewById(R.id.tv_value);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
        }
    }
}
