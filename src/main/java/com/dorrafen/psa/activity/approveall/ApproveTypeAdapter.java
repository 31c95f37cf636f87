/*
 * Adapts a list of ApproveType records to ListView rows and hands the drawing of each row to an
 * ApproveAllHelper. getView reuses the row view when it can, reads the type key, description and
 * count from the record, and passes them with the row's view holder to bindApprovalItem.
 */
package com.dorrafen.psa.activity.approveall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.ApproveType;

import java.util.List;

public class ApproveTypeAdapter extends BaseAdapter {

    protected Context context;
    protected ApproveAllHelper renderer;
    protected List<ApproveType> types;

    public ApproveTypeAdapter(Context context, List<ApproveType> types, ApproveAllHelper renderer){
        this.context = context;
        this.types = types;
        this.renderer = renderer;
    }

    /**
     * Replaces the backing list outright and calls notifyDataSetChanged so the ListView asks again
     * for the count and the rows.
     */
    public void setTypes(List<ApproveType> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never calls getItem while types is null.
        return types == null ? 0 : types.size();
    }

    @Override
    public ApproveType getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApproveType type = getItem(position);
        ApproveTypeViewHolder typeViewHolder;

        // A new row is inflated only when no recycled view is offered; its holder is stored in the
        // view's tag, so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.approvealllistadapter_item, null);
            typeViewHolder = new ApproveTypeViewHolder(convertView);
            convertView.setTag(typeViewHolder);
        } else {
            typeViewHolder = (ApproveTypeViewHolder) convertView.getTag();
        }

        // Null fields become empty strings, so bindApprovalItem always gets non-null text.
        String typeKey = type.getType() == null ? "" : type.getType();
        String typeValue = type.getTypedesc() == null ? "" : type.getTypedesc();
        String count = type.getCount() == null ? "" : type.getCount();
        renderer.bindApprovalItem(typeKey, typeValue, typeViewHolder, context, count);

        return convertView;
    }

    /**
     * Holds the name text and type icon of one row; it is built once for each inflated view and
     * read back through getTag.
     */
    class ApproveTypeViewHolder {
        TextView nameView;
        ImageView iconView;

        public ApproveTypeViewHolder(View v) {
            nameView = (TextView) v.findViewById(R.id.tv_approve_all_name);
            iconView = (ImageView) v.findViewById(R.id.iv_type);
        }
    }
}
