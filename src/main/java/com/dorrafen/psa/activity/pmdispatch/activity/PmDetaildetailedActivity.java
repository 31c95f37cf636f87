/*
 * Displays one PmDetailedlistModel as a read-only detail screen. start puts the model into an
 * Intent extra under the key "data", and getIntentData reads it back by the same key, so the two
 * keys must stay in step. findViewById caches the label and value views and fills the labels with
 * localized strings. initDate then loads the model and copies its fields into the value views. The
 * broadcast hooks are empty and registerReceiver returns false, so the screen reacts to no
 * broadcasts.
 */
package com.dorrafen.psa.activity.pmdispatch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.pmdispatch.model.PmDetailedlistModel;
import com.dorrafen.psa.app.ResourceCache;

public class PmDetaildetailedActivity extends BaseActivity {

    protected TextView statusLabel;
    protected TextView actionLabel;
    protected TextView roleLabel;
    protected TextView weightLabel;
    protected TextView entityLabel;
    protected TextView positionLabel;

    protected TextView empNameView;
    protected TextView statusView;
    protected TextView actionView;
    protected TextView roleView;
    protected TextView weightView;
    protected TextView entityView;
    protected TextView positionView;
    protected EditText notesView;

    protected PmDetailedlistModel model;

    /**
     * The extra key "data" is the only link to getIntentData; renaming it on one side alone leaves
     * model null and the screen without values.
     */
    public static void start(Context context, PmDetailedlistModel model) {
        Intent starter = new Intent(context, PmDetaildetailedActivity.class);
        starter.putExtra("data", model);
        context.startActivity(starter);
    }

    @Override
    protected void findViewById() {
        empNameView = (TextView) findViewById(R.id.tv_mainres);
        statusLabel = (TextView) findViewById(R.id.tv_statusdescres);
        statusView = (TextView) findViewById(R.id.tv_statusdesc);
        actionLabel = (TextView) findViewById(R.id.tv_actiondescres);
        actionView = (TextView) findViewById(R.id.tv_actiondesc);
        roleLabel = (TextView) findViewById(R.id.tv_roledescres);
        roleView = (TextView) findViewById(R.id.tv_roledesc);
        weightLabel = (TextView) findViewById(R.id.tv_weightres);
        weightView = (TextView) findViewById(R.id.tv_weight);
        entityLabel = (TextView) findViewById(R.id.tv_entitydescres);
        entityView = (TextView) findViewById(R.id.tv_entitydesc);
        positionLabel = (TextView) findViewById(R.id.tv_positionres);
        positionView = (TextView) findViewById(R.id.tv_position);
        notesView = (EditText) findViewById(R.id.et_notes);
        // The notes field is an EditText only for display; disabling it keeps the comment text
        // from being edited here.
        notesView.setEnabled(false);

        // Labels are filled as soon as the views are found, independent of whether a model arrives
        // later.
        bindLabels();
    }

    /**
     * The captions come from ResourceCache.getLocalizedString for each string id rather than from
     * fixed layout text, so they follow the cached localized strings.
     */
    private void bindLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);

        statusLabel.setText(resourceCache.getLocalizedString(R.string.status));
        actionLabel.setText(resourceCache.getLocalizedString(R.string.News_News));
        roleLabel.setText(resourceCache.getLocalizedString(R.string.APP_Role));
        weightLabel.setText(resourceCache.getLocalizedString(R.string.APP_Weight));
        entityLabel.setText(resourceCache.getLocalizedString(R.string.ProjChange_Entity));
        positionLabel.setText(resourceCache.getLocalizedString(R.string.JobTransfer_Position));
    }

    private void bindData () {
        // With no model, such as a missing intent or "data" extra, no field is read and the value
        // views keep their layout content.
        if (model == null) return;

        statusView.setText(model.getStatusdesc());
        actionView.setText(model.getActiondesc());
        roleView.setText(model.getRoledesc());
        weightView.setText(model.getWeight());
        entityView.setText(model.getEntitydesc());
        positionView.setText(model.getPosition());
        notesView.setText(model.getComments());
        empNameView.setText(model.getEmpname());
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The model has to be read before bindData, because bindData uses the model field and does
        // nothing while it is null.
        getIntentData();

        bindData();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        this.navBarLayout.setTitle(R.string.APP_EmpInformation);
        this.navBarLayout.setHomeAsUp(this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A null intent leaves model null, which bindData then skips.
        if (intent != null) {
            model = (PmDetailedlistModel) intent.getSerializableExtra("data");
        }

    }

    @Override
    protected void oonReceive(String action, int code, Bundle extras) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.pm_detailed_layout;
    }
}
