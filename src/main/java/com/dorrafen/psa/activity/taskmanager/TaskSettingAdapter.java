/*
 * Lists task settings by project description; each row has a delete icon that removes that setting
 * from the backing list and refreshes the list. The adapter itself is the click listener for every
 * delete icon. getView stores the row's holder as the icon's tag and updates its position, so
 * onClick can map a tapped icon to the current item.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.util.List;

public class TaskSettingAdapter extends BaseAdapter implements View.OnClickListener {

    protected LayoutInflater inflater;

    protected List<TaskSettingModel> settings;

    @Override
    public int getCount() {
        // While settings is null the count is 0, so no row is requested.
        return settings == null ? 0 : settings.size();
    }

    @Override
    public TaskSettingModel getItem(int position) {
        return settings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final TaskSettingModel setting = getItem(position);
        TaskSettingViewHolder holder = null;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.task_setting_item, null);
            holder = new TaskSettingViewHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_projdesc);
            holder.deleteView = (ImageView)convertView.findViewById(R.id.iv_delete);

            convertView.setTag(holder);
        } else {
            holder = (TaskSettingViewHolder) convertView.getTag();
        }

        // The position is refreshed on every bind because a recycled row view moves between
        // positions, and onClick deletes whatever this number points at.
        holder.position = position;

        holder.deleteView.setOnClickListener(this);
        holder.deleteView.setTag(holder);

        holder.titleView.setText(setting.getProjdesc());

        return convertView;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id){

            case R.id.iv_delete : {

                TaskSettingViewHolder holder = (TaskSettingViewHolder)v.getTag();
                int position = holder.position;
                TaskSettingModel setting = getItem(position);
                // remove(Object) drops the first element equal to this setting.
                // notifyDataSetChanged then rebinds the rows, so their holders get the shifted
                // positions.
                settings.remove(setting);
                notifyDataSetChanged();

            } break;

        }
    }

    class TaskSettingViewHolder {

        private TextView titleView;
        private ImageView deleteView;

        int position;
    }
}
