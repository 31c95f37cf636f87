/*
 * Fills a list of modules from HomeItem objects, inflating one row per position that holds the
 * module name and a status icon. getView builds a new row and holder on each call and passes them
 * to bindItem. bindItem sets the icon's visibility from the stored flag when the item has an
 * oaType, and from the selectedKeys string when it does not. setFlag only changes the field, so
 * only rows bound after the call use the new value.
 */
package com.dorrafen.psa.activity.me;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.util.List;

public class ModuleAdapter extends BaseAdapter {
    /**
     * Compared with each item's oaType; the constructor turns a null argument into an empty string
     * so the equals call in bindItem has a receiver.
     */
    private String flag = "";

    public void setFlag(String flag) {
        this.flag = flag;
    }

    private List<HomeItem> items;
    protected LayoutInflater inflater;
    /**
     * Codes of the selected modules, held as one string; membership is a substring test, not a
     * lookup in a split list.
     */
    private String selectedKeys = "";
    public ModuleAdapter(Context context, List<HomeItem> items,String flag,String selectedKeys) {
        this.items = items;
        this.flag = flag == null ? "" : flag;
        this.selectedKeys = selectedKeys;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields an empty adapter instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public HomeItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeItem item = getItem(position);
        ViewHolder viewHolder = new ViewHolder();
        convertView = inflater.inflate(R.layout.home_item, null);
        viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_module);
        viewHolder.statusView = (ImageView) convertView.findViewById(R.id.iv_status);
        convertView.setTag(viewHolder);
        bindItem(viewHolder, item);
        return convertView;
    }

    public void bindItem(ViewHolder viewHolder, HomeItem item) {
        // When the code is empty or "0", the name view keeps whatever text the layout was inflated
        // with.
        if(!"0".equals(item.getCode()) && !TextUtils.isEmpty(item.getCode())){
            viewHolder.nameView.setText(item.getName());
        }
        if(TextUtils.isEmpty(item.getOaType())) {
            // This is a substring match: code "3" counts as selected when selectedKeys is "12,30".
            if (!TextUtils.isEmpty(selectedKeys) && selectedKeys.contains(item.getCode())){
                viewHolder.statusView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.statusView.setVisibility(View.GONE);
            }
        }else{
            // Items with a flag are marked only when it equals the flag last passed to the
            // constructor or setFlag.
            if(flag.equals(item.getOaType())){
                viewHolder.statusView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.statusView.setVisibility(View.GONE);
            }
        }

    }

    class ViewHolder {
        private TextView nameView;
        private ImageView statusView;
    }
}
