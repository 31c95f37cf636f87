/*
 * Shows an employee's education history, one row per school, and each row holds its own nested
 * list of attachments. Captions and the date format are resolved once in the constructor, and the
 * captions are written into each EducationViewHolder when it is created. onBindViewHolder fills
 * school, major, degree, the highest-degree mark and the admission and graduation dates. It then
 * builds a HrextempEduAttachAdapter over the model's attachment list and installs it in the row's
 * inner RecyclerView.
 */
package com.dorrafen.psa.activity.hrextemp.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempeducationModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class HrextempEducationAdapter extends RecyclerView.Adapter<HrextempEducationAdapter.EducationViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<HrextempeducationModel> educationList;

    private String dateFormat = "";

    private String majorLabel = "";
    private String educationLabel = "";
    private String highestDegreeLabel = "";
    private String admissionLabel = "";
    private String graduationLabel = "";

    public HrextempEducationAdapter(Context context, List<HrextempeducationModel> educationList) {
        this.context = context;
        this.educationList = educationList;
        this.inflater = LayoutInflater.from(context);
        // Empty when "dateformat" is absent from the "config" preferences; passed unchanged to
        // DateUtil.formatDate for both dates.
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        // Resolved once here. The degree caption uses the Me_Education string, and the
        // highest-degree caption labels the check mark.
        majorLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_Major);
        educationLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Me_Education);
        highestDegreeLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_HighestEducation);
        admissionLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_AdmissionTime);
        graduationLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_GraduationTime);
    }

    @Override
    public EducationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EducationViewHolder(inflater.inflate(R.layout.hrextemp_msgeducation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EducationViewHolder holder, int position) {

        HrextempeducationModel model = educationList.get(position);

        holder.schoolView.setText(model.getSchool());
        holder.majorView.setText(model.getEdumajor());
        holder.degreeView.setText(model.getDegree());

        // Only a value of "1" marks this entry as the highest degree. A null value falls to the
        // unselected box because TextUtils.equals accepts null.
        if (TextUtils.equals("1", model.getDefdegree())) {
            holder.defDegreeIcon.setBackgroundResource(R.drawable.check_label);
        } else {
            holder.defDegreeIcon.setBackgroundResource(R.drawable.check_box_unselectedext);
        }
        // Each date is formatted in its own try, so a failure in one does not stop the other from
        // showing. A date that fails keeps its view's previous text.
        try {
            holder.startView.setText(DateUtil.formatDate(context, model.getSdate(), dateFormat));
        } catch (Exception e) {}

        try {
            holder.endView.setText(DateUtil.formatDate(context, model.getEdate(), dateFormat));
        } catch (Exception e) {}

        // A new layout manager and inner adapter are made on every bind, so a recycled holder
        // never keeps the previous row's attachments. A null attachment list gives an empty inner
        // list, because HrextempEduAttachAdapter counts null as zero rows.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        holder.attachList.setLayoutManager(manager);

        holder.attachAdapter = new HrextempEduAttachAdapter(model.getAttach(), context);
        holder.attachList.setAdapter(holder.attachAdapter);
    }

    @Override
    public int getItemCount() {
        if (educationList == null) {
            return 0;
        }
        return educationList.size();
    }

    class EducationViewHolder extends RecyclerView.ViewHolder {

        private TextView schoolView;
        private TextView majorLabelView;
        private TextView majorView;
        private TextView degreeLabelView;
        private TextView degreeView;
        private TextView defDegreeLabelView;
        private ImageView defDegreeIcon;
        private TextView startLabelView;
        private TextView startView;
        private TextView endLabelView;
        private TextView endView;

        /**
         * The row's nested attachment list and the adapter last installed in it; both are replaced
         * together in onBindViewHolder.
         */
        private RecyclerView attachList;
        private HrextempEduAttachAdapter attachAdapter;

        public EducationViewHolder(View itemView) {
            super(itemView);

            schoolView = itemView.findViewById(R.id.tv_school);
            majorLabelView = itemView.findViewById(R.id.tv_edumajorres);
            majorView = itemView.findViewById(R.id.tv_edumajor);
            degreeLabelView = itemView.findViewById(R.id.tv_degreeres);
            degreeView = itemView.findViewById(R.id.tv_degree);
            defDegreeLabelView = itemView.findViewById(R.id.tv_defdegreeres);
            defDegreeIcon = itemView.findViewById(R.id.iv_defdegree);
            startLabelView = itemView.findViewById(R.id.tv_sdateres);
            startView = itemView.findViewById(R.id.tv_sdate);
            endLabelView = itemView.findViewById(R.id.tv_edateres);
            endView = itemView.findViewById(R.id.tv_edate);
            attachList = itemView.findViewById(R.id.recyclerView);

            // Captions are the same for every row, so they are set once per holder from fields the
            // adapter constructor has already filled.
            majorLabelView.setText(majorLabel);
            degreeLabelView.setText(educationLabel);
            defDegreeLabelView.setText(highestDegreeLabel);
            startLabelView.setText(admissionLabel);
            endLabelView.setText(graduationLabel);
        }
    }
}
