/*
 * Adapter for a list of budget categories in which each row has a header and a collapsible detail
 * block for current budget, actual and change figures. Each category model keeps its own expand
 * state, and getView restores the block's visibility from it, so recycled rows show the right
 * state. Tapping a header flips that state. Expanding also posts a DataSyncEvent on the EventBus
 * and asks the ProjBudgetCategoryPresenter to load that category's detail into the same row
 * holder.
 */
package com.dorrafen.psa.activity.projbudget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projectapproval.DataSyncEvent;
import com.dorrafen.psa.app.ResourceCache;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ProjbudgetCategoryAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
    private List<ModelProjbudgetCategory> categories;
    /**
     * Used only when a header is expanded, for its event code and its detail loader.
     */
    private ProjBudgetCategoryPresenter callback;

    public ProjbudgetCategoryAdapter(Context context, ProjBudgetCategoryPresenter callback, List<ModelProjbudgetCategory> categories) {
        this.context = context;
        // Keeps the caller's list itself, so changes the caller makes show after
        // notifyDataSetChanged.
        this.categories = categories;
        this.callback = callback;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder = null;
        ModelProjbudgetCategory projbudget = getItem(position);
        if (convertView == null) {
            holder = new CategoryViewHolder();
            // Views are looked up and the fixed labels localized only when a row is inflated;
            // recycled rows get them back through the tag.
            convertView = inflater.inflate(R.layout.projbudget_category_heard, null);

            holder.descText = (TextView)convertView.findViewById(R.id.tv_catedesc);
            holder.unitCostText = (TextView)convertView.findViewById(R.id.tv_unitcost);
            holder.countText = (TextView)convertView.findViewById(R.id.tv_count);
            holder.netValueText = (TextView)convertView.findViewById(R.id.tv_netvalue);

            holder.groupLayout = (LinearLayout)convertView.findViewById(R.id.ll_group);
            holder.childLayout = (LinearLayout)convertView.findViewById(R.id.ll_child);
            // 国际化处理
            holder.numResLabel = (TextView)convertView.findViewById(R.id.tv_numres);
            holder.amtResLabel = (TextView)convertView.findViewById(R.id.tv_amtres);
            holder.curBudgetResLabel = (TextView)convertView.findViewById(R.id.tv_curbudgetres);
            holder.curCountText = (TextView)convertView.findViewById(R.id.tv_curcount);
            holder.curAmtText = (TextView)convertView.findViewById(R.id.tv_curamt);
            holder.realResLabel = (TextView)convertView.findViewById(R.id.tv_realres);
            holder.realCountText = (TextView)convertView.findViewById(R.id.tv_realcount);
            holder.realAmtText = (TextView)convertView.findViewById(R.id.tv_realamt);
            holder.changeResLabel = (TextView)convertView.findViewById(R.id.tv_changeres);
            holder.changeCountText = (TextView)convertView.findViewById(R.id.tv_changecount);
            holder.changeAmtText = (TextView)convertView.findViewById(R.id.tv_changeamt);

            holder.numResLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_num));
            holder.amtResLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.amount));
            holder.curBudgetResLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.curbudget));
            holder.realResLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.realdo));
            holder.changeResLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.budgetchange));

            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder)convertView.getTag();
        }

        // position is rewritten on every bind, so a header tap on a recycled view finds the row
        // now shown.
        holder.position = position;
        holder.descText.setText(projbudget.getCategorydesc());
        holder.unitCostText.setText(projbudget.getUnitcost());
        holder.countText.setText(projbudget.getCount());
        holder.netValueText.setText(projbudget.getNetvalue());
        holder.curCountText.setText(projbudget.getCurcount());
        holder.curAmtText.setText(projbudget.getCuramt());
        holder.realCountText.setText(projbudget.getRealcount());
        holder.realAmtText.setText(projbudget.getRealamt());
        holder.changeCountText.setText(projbudget.getChangecount());
        holder.changeAmtText.setText(projbudget.getChangeamt());

        holder.groupLayout.setOnClickListener(this);
        // The header carries the holder as its tag, and onClick reads it to find the row and its
        // detail block.
        holder.groupLayout.setTag(holder);

        // Visibility follows the model flag, not the recycled view's earlier state.
        if (projbudget.isGroupExpand()) {
            holder.childLayout.setVisibility(View.VISIBLE);
        } else {
            holder.childLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    // click listener
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_group) {
            // category header
            CategoryViewHolder holder = (CategoryViewHolder) v.getTag();
            ModelProjbudgetCategory projhead = getItem(holder.position);
            // Collapsing only hides the block. Each expand sends the sync event and loads the
            // detail again.
            if (projhead.isGroupExpand()) {
                holder.childLayout.setVisibility(View.GONE);
                projhead.setGroupExpand(false);
            } else {
                holder.childLayout.setVisibility(View.VISIBLE);
                projhead.setGroupExpand(true);
                // 同步数据
                EventBus.getDefault().post(new DataSyncEvent(projhead.getCategoryid(), callback.unusedEventCode, 0));
                callback.loadCategoryDetail(holder, projhead.getCategoryid());
            }
        }
    }

    @Override
    public ModelProjbudgetCategory getItem(int position) {
        // Returns null when no list was given; a position outside the list fails in List.get.
        return categories != null ? categories.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    /**
     * Holds the row's views and the position it is currently bound to, for the header click.
     */
    class CategoryViewHolder {
        private int position;
        private LinearLayout groupLayout, childLayout;
        private TextView descText, unitCostText, countText, netValueText;

        private TextView numResLabel, amtResLabel, curBudgetResLabel, realResLabel, changeResLabel;
        private TextView curCountText, curAmtText, realCountText, realAmtText, changeCountText, changeAmtText;
    }
}
