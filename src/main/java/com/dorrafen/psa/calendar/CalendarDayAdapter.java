/*
 * Lists one day's calendar entries in a ListView, one row per CalendarDayItem. getView reuses rows
 * through a ViewHolder kept in the view's tag. It builds one styled line from the item's name,
 * begin and end times, type text and optional notes, then colours the row background by its
 * position. The adapter keeps the caller's list reference as given.
 */
package com.dorrafen.psa.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.calendar.CalendarDayItem;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;
import java.util.Map;

/**
 * Adapter for when the date is selected from the calendar view. Shows the
 * activities for the selected day.
 * 
 */
public class CalendarDayAdapter extends BaseAdapter {

    private List<CalendarDayItem> items;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Leaves items null, so getCount reports 0; context and inflater also stay null, and getView
     * needs both, so rows can only be drawn after the two-argument constructor.
     */
    public CalendarDayAdapter() {
    }

    public CalendarDayAdapter(Context context, List<CalendarDayItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public CalendarDayItem getItem(int position) {
    	System.out.println(items.get(position));
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CalendarDayItem item = getItem(position);

        // Inflates only when there is no recycled view; the holder is stored with setTag so later
        // binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cal_child_item, null);
            holder = new ViewHolder(
            		(TextView) convertView.findViewById(R.id.calDay_child01),
                    (TextView) convertView.findViewById(R.id.calDay_child02),
                    (LinearLayout) convertView.findViewById(R.id.reject_sign)
            );
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The second text view is hidden on every bind, so a recycled row never shows it.
        holder.hiddenView.setVisibility(View.GONE);
        	
        	// A null name becomes empty, and a space is added in every case, so a row with no name
        	// starts with a space. For example, name "Standup", begin "09:00" and end "10:00" give
        	// "Standup 09:00~10:00 " followed by the type text.
        	String nameStr = "";
        	if(item.getName()==null){
        		nameStr = "";
        	}else{
        		nameStr+=item.getName();
        	}
        	if(nameStr!=null){
        		nameStr+=" ";
        	}
        	String desc = nameStr+item.getBtime() +"~"+item.getEtime()+" "+item.getTypeCls(context);

        	SpannableString desckLine = new SpannableString(desc);
            // The black span covers the whole first part, and its end is inclusive.
            desckLine.setSpan(new ForegroundColorSpan(Color.BLACK), 0, desckLine.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            
            String note = item.getNotes();
            SpannableString secondLine = null;
            // Notes are added only when non-empty and are drawn in opaque grey.
            if(!TextUtils.isEmpty(note)){
            	secondLine = new SpannableString(note);
            	secondLine.setSpan(new ForegroundColorSpan(0xFF888888), 0, secondLine.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            
            SpannableStringBuilder detail_SpannableStringBuilder = new SpannableStringBuilder();
            detail_SpannableStringBuilder.append(desckLine);
            if(secondLine!=null){
            	// The notes follow the main text on the same line, after " - ".
            	detail_SpannableStringBuilder.append(" - ").append(secondLine);
            }
            holder.titleView.setText(detail_SpannableStringBuilder);
        
        /* row background colour */
     	Map<Integer,Integer> mp = DialogHelper.getInstance().getRowColorsPlain(context, position);
        // The colour map is keyed by row position, so the same position reads back its colour.
        convertView.setBackgroundColor(mp.get(position));

        return convertView;
    }

    class ViewHolder {
        private TextView titleView;
        private TextView hiddenView;
        private LinearLayout rejectSignView;

        public ViewHolder(TextView titleView, TextView hiddenView, LinearLayout rejectSign) {
            this.titleView = titleView;
            this.hiddenView = hiddenView;
            this.rejectSignView = rejectSign;
        }
    }

}
