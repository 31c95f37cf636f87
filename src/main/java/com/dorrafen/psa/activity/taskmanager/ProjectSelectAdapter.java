/*
 * Shows Project entries for selection; each row has the description, manager, start date and a
 * status image. The constructor builds the localized manager and start-time prefixes once, and
 * bindView reuses them. selectItem and deselectItem only change the model's select flag, so the
 * caller has to call notifyDataSetChanged before the status image changes.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.Project;

import java.util.List;

public class ProjectSelectAdapter extends BaseAdapter {

    protected LayoutInflater inflater;

    protected List<Project> projects;

    protected String managerPrefix;
    protected String startPrefix;

    public ProjectSelectAdapter(Context context, List<Project> projects) {

        this.projects = projects;
        this.inflater = LayoutInflater.from(context);

        // Each prefix is the localized label followed by ":" with no space; for example, a label
        // "Manager" and name "X" give "Manager:X".
        managerPrefix = ResourceCache.getInstance(context).getLocalizedString(R.string.proj_manager) + ":";
        startPrefix = ResourceCache.getInstance(context).getLocalizedString(R.string.proj_start_time) + ":";
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view requests no rows.
        return projects == null ? 0 : projects.size();
    }

    @Override
    public Project getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void selectItem(int position) {

        Project project = getItem(position);
        project.setSelect(true);
    }

    public void deselectItem(int position) {

        Project project = getItem(position);
        project.setSelect(false);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final Project project = getItem(position);
        ProjectViewHolder holder = null;

        // A new row looks up its four views once and stores them in the tag holder; a recycled row
        // reuses that holder. bindView then sets every view again, so nothing from the earlier
        // project stays.
        if (convertView == null) {

            holder = new ProjectViewHolder();
            convertView = inflater.inflate(R.layout.task_selectproj_item, null);
            holder.projDescView = (TextView)convertView.findViewById(R.id.tv_projdesc);
            holder.managerView = (TextView)convertView.findViewById(R.id.tv_manager);
            holder.dateView = (TextView)convertView.findViewById(R.id.tv_date);
            holder.statusView = (ImageView)convertView.findViewById(R.id.iv_status);

            convertView.setTag(holder);
        } else {
            holder = (ProjectViewHolder) convertView.getTag();
        }

        bindView(holder, project);

        return convertView;
    }

    public void bindView(ProjectViewHolder holder, final Project project) {

        holder.projDescView.setText(project.getProjdesc());
        holder.managerView.setText(managerPrefix + project.getManagername());
        holder.dateView.setText(startPrefix + project.getSdate());

        // A lurker project always shows the unselected calendar image, whatever its select flag.
        // Other projects switch between the two selproj images according to that flag.
        if (project.isLurker()) {
            holder.statusView.setBackgroundResource(R.drawable.calendar_unselected);
        } else {
            if (project.isSelect()) {
                holder.statusView.setBackgroundResource(R.drawable.selproj02);
            } else {
                holder.statusView.setBackgroundResource(R.drawable.selproj01);
            }
        }

    }

    class ProjectViewHolder {

        private TextView projDescView;
        private TextView managerView;
        private TextView dateView;
        private ImageView statusView;
    }
}
