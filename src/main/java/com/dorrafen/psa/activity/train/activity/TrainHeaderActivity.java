/*
 * Read-only detail screen for one training application's header, opened from TrainEntryActivity's
 * top area. The TrainEntryModel arrives as the serializable "data" extra. findViewById binds the
 * views and their localized labels. initDate loads the CLASSLOCATION lookup list and the date
 * format before getIntentData calls bindValues, because bindValues needs both. The screen
 * registers no broadcast receiver.
 */
package com.dorrafen.psa.activity.train.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.train.model.TrainEntryModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainHeaderActivity extends BaseActivity {
    protected TrainEntryModel entryModel;
    protected TextView proposerLabel;
    protected TextView employeeNameView;
    protected TextView classNameLabel;
    protected TextView trainClassView;
    protected TextView courseLabel;
    protected TextView courseView;
    protected TextView locationLabel;
    protected TextView locationView;
    protected TextView openDateLabel;
    protected TextView openDateView;
    protected TextView closeDateLabel;
    protected TextView closeDateView;
    protected TextView requestDateLabel;
    protected TextView requestDateView;
    protected TextView deadlineLabel;
    protected TextView deadlineView;
    protected EditText descriptionText;

    protected List<LookupModel> locations = new ArrayList<>();

    protected String dateFormat;

    /**
     * The model is read back under the same "data" key in getIntentData.
     */
    public static void launch(Context context, TrainEntryModel entryModel) {
        Intent intent = new Intent(context, TrainHeaderActivity.class);
        intent.putExtra("data", entryModel);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.train_header_layout;
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        titleLayout.setTitle(R.string.ToDo_TrainSingular);
        titleLayout.setHomeAsUp(this);
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected boolean registerReceiver() {
        // No receiver is registered, so oonReceive and setBroadcaseFilter are left empty.
        return false;
    }

    @Override
    protected void oonReceive(String action, int result, Bundle data) {
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
    }

    @Override
    protected void findViewById() {
        descriptionText = (EditText) findViewById(R.id.et_description);

        proposerLabel = (TextView) findViewById(R.id.tv_empnameres);
        employeeNameView = (TextView) findViewById(R.id.tv_empname);
        classNameLabel = (TextView) findViewById(R.id.tv_trainclassres);
        trainClassView = (TextView) findViewById(R.id.tv_trainclass);
        courseLabel = (TextView) findViewById(R.id.tv_courseres);
        courseView = (TextView) findViewById(R.id.tv_course);
        locationLabel = (TextView) findViewById(R.id.tv_locationres);
        locationView = (TextView) findViewById(R.id.tv_location);
        openDateLabel = (TextView) findViewById(R.id.tv_sdateres);
        openDateView = (TextView) findViewById(R.id.tv_sdate);
        closeDateLabel = (TextView) findViewById(R.id.tv_edateres);
        closeDateView = (TextView) findViewById(R.id.tv_edate);
        requestDateLabel = (TextView) findViewById(R.id.tv_reqdateres);
        requestDateView = (TextView) findViewById(R.id.tv_reqdate);
        deadlineLabel = (TextView) findViewById(R.id.tv_deadlineres);
        deadlineView = (TextView) findViewById(R.id.tv_deadline);

        // The description field only displays text.
        descriptionText.setEnabled(false);

        bindLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The entry stores its location as a lookup code, and this list turns it into display text
        // in bindValues.
        locations = LookupCache.getInstance(TrainHeaderActivity.this).getLookupList("CLASSLOCATION");
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // An empty string is the default when no format is stored.
        dateFormat = preferences.getString("dateformat", "");
        getIntentData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            this.entryModel = (TrainEntryModel) intent.getSerializableExtra("data");
        }
        // bindValues runs even when the intent was null.
        bindValues();
    }

    private void bindValues() {
        employeeNameView.setText(entryModel.getEmpname());
        trainClassView.setText(entryModel.getTrainclass());
        courseView.setText(entryModel.getCourse());
        // getLookupValue maps the entry's location code through the CLASSLOCATION list.
        locationView.setText(LookupCache.getLookupValue(this, locations, entryModel.getLocation()));

        // Each date gets its own try, so one date that fails to format leaves only its own view
        // blank while the others still show.
        try {
            String openDate = DateUtil.formatDate(this, entryModel.getSdate(), dateFormat);
            openDateView.setText(openDate);
        } catch (Exception e) {
        }

        try {
            String closeDate = DateUtil.formatDate(this, entryModel.getEdate(), dateFormat);
            closeDateView.setText(closeDate);
        } catch (Exception e) {
        }

        try {
            String reqDate = DateUtil.formatDate(this, entryModel.getReqdate(), dateFormat);
            requestDateView.setText(reqDate);
        } catch (Exception e) {
        }

        try {
            String deadline = DateUtil.formatDate(this, entryModel.getDeadline(), dateFormat);
            deadlineView.setText(deadline);
        } catch (Exception e) {
        }

        descriptionText.setText(entryModel.getDocdesc());
    }

    /**
     * Label text comes from ResourceCache's localized strings rather than from the layout.
     */
    private void bindLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        proposerLabel.setText(cache.getLocalizedString(R.string.proposer));
        classNameLabel.setText(cache.getLocalizedString(R.string.Train_ClassName));
        courseLabel.setText(cache.getLocalizedString(R.string.Train_Course));
        locationLabel.setText(cache.getLocalizedString(R.string.Train_Location));
        openDateLabel.setText(cache.getLocalizedString(R.string.open_date));
        closeDateLabel.setText(cache.getLocalizedString(R.string.close_date));
        requestDateLabel.setText(cache.getLocalizedString(R.string.requestDate));
        deadlineLabel.setText(cache.getLocalizedString(R.string.enddate));
    }
}
