/*
 * Lists BI charts, one row per FrgBI, with its description, a localized add-new label and an icon
 * chosen from its chart type. Rows reuse a ViewHolder kept in the view tag, and each row's
 * background colour comes from DialogHelper's position-keyed colour map.
 */
package com.dorrafen.psa.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FrgBI;
import com.dorrafen.psa.model.FrgBI.Type;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;
import java.util.Map;

/**
 * BI chart list adapter
 * 
 * Shows each chart with the icon of its chart type
 * 
 */
public class BiTypeAdapter extends BaseAdapter {
    private List<FrgBI> items;
    private Context context;

    public BiTypeAdapter(Context context, List<FrgBI> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    @Override
    public FrgBI getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        FrgBI item = getItem(position);
        // Inflates and caches the holder only for a new row; recycled rows reuse the tagged
        // holder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.bi_nojoinlist_item, null);
            holder = new ViewHolder(
            		(TextView) convertView.findViewById(R.id.bi_nojoinlist_item_tv3), 
            		(TextView) convertView.findViewById(R.id.bi_nojoinlist_item_tv4),
            		(ImageView) convertView.findViewById(R.id.bi_nojoinlist_item_image_check));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // A type outside the six handled ones leaves the image as it was, whether from the layout
        // or from a recycled row.
        applyTypeIcon(item,holder);
        holder.descText.setText(item.getDesc());
        // Every row shows the same localized label.
        holder.actionText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.addNew));
        
        /* row background colour */
     	Map<Integer,Integer> mp = DialogHelper.getInstance().getRowColorsPlain(context, position);
        // The colour map is keyed by row position, so the lookup uses the same position.
        convertView.setBackgroundColor(mp.get(position));

        return convertView;
    }

	/**
	 * Compares the chart type by identity against six enum constants and sets the matching
	 * drawable.
	 */
	private void applyTypeIcon(FrgBI item, ViewHolder holder) {
		if (item.getType() == Type.zhuzhuangtu) {
			holder.checkImage.setImageResource(R.drawable.zhuxing);
		}else if(item.getType() == Type.bingtu){
			holder.checkImage.setImageResource(R.drawable.bingxing);
		}else if(item.getType() == Type.quxiantu){
			holder.checkImage.setImageResource(R.drawable.xianxing);
		}else if(item.getType() == Type.tiaoxingtu){
			holder.checkImage.setImageResource(R.drawable.tiaoxing);
		}else if(item.getType() == Type.mianjitu){
			holder.checkImage.setImageResource(R.drawable.mianji);
		}else if(item.getType() == Type.biaoge){
			holder.checkImage.setImageResource(R.drawable.biaoge);
		}
	}
    
    class ViewHolder {
        private TextView descText;
        private TextView actionText;
        private ImageView checkImage;

        public ViewHolder(TextView descText, TextView actionText, ImageView checkImage) {
            this.descText = descText;
            this.actionText = actionText;
            this.checkImage = checkImage;
        }
    }

}
