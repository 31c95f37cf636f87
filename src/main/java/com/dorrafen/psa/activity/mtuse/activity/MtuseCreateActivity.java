/*
 * Lets the user choose a project, a task (WBS) and a storage location before picking the materials
 * of a new material requisition. The last submitted project and task are read back from CookieTool
 * preferences. Tapping a field opens a picker with startActivityForResult, and onActivityResult
 * writes the returned code into proj, wbs or locid and its text into the matching view. The Next
 * button checks the fields, saves them and opens MtuseFindMatsActivity in create mode. That screen
 * later broadcasts MTUSECREATEACTIVITY_FINISH, which closes this one.
 */
package com.dorrafen.psa.activity.mtuse.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.mtuse.MtuseConstants;
import com.dorrafen.psa.activity.mtuse.detail.MaterialPresenter;
import com.dorrafen.psa.activity.mtuse.model.LocationModel;
import com.dorrafen.psa.activity.mtuse.model.MtuseCatedataModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.tool.FindTaskActvitiy;

import java.util.Map;

/**
 * 材料领用的创建
 */

public class MtuseCreateActivity extends BaseActivity implements View.OnClickListener{

    protected TextView projLabel;
    protected TextView projDescView;
    protected TextView wbsLabel;
    protected TextView wbsDescView;
    protected TextView locLabel;
    protected TextView locDescView;

    protected LinearLayout wbsLayout;

    /**
     * proj, wbs and locid hold the selected codes, while the TextViews hold their descriptions.
     * isEnableTask equal to "1" makes the task required, and "0" hides the task row.
     */
    protected String proj, wbs, locid, isEnableTask;
    /**
     * These codes tell onActivityResult which picker is returning, so the three values must stay
     * distinct.
     */
    protected int projRequestCode = 100, wbsRequestCode = 101, locRequestCode = 103;

    @Override
    protected int getLayoutId() {
        return R.layout.mtuse_create_layout;
    }

    /**
     * Must run after findViewById because it writes into the description views. Only project and
     * task are restored, so locid stays null until a location is picked on each visit.
     */
    private void loadSavedSelection() {
        isEnableTask = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);

        Map<String, String> values = CookieTool.getValues(this, MtuseConstants.settingCache,
                MtuseConstants.projCodeCache,
                MtuseConstants.projDescCache,
                MtuseConstants.wbsCodeCache,
                MtuseConstants.wbsDescCache
        );
        // If nothing is stored, proj and wbs stay null; TextUtils.isEmpty treats null as empty, so
        // submit still flags them.
        if (values != null) {
            proj = (values.get(MtuseConstants.projCodeCache) == null ? "" : values.get(MtuseConstants.projCodeCache));
            wbs = (values.get(MtuseConstants.wbsCodeCache) == null ? "" : values.get(MtuseConstants.wbsCodeCache));
            projDescView.setText(values.get(MtuseConstants.projDescCache));
            wbsDescView.setText(values.get(MtuseConstants.wbsDescCache));
        }
    }

    private void bindLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        projLabel.setText(cache.getLocalizedString(R.string.Project));
        wbsLabel.setText(cache.getLocalizedString(R.string.Task));
        locLabel.setText(cache.getLocalizedString(R.string.APP_Material_Locid));
    }

    private void bindClickListeners() {
        projDescView.setOnClickListener(this);
        wbsDescView.setOnClickListener(this);
        locDescView.setOnClickListener(this);
    }

    /**
     * Every missing field gets the red stroke in one pass rather than stopping at the first. The
     * task is required only when isEnableTask is "1". Without a task, the project code is used as
     * the wbs, e.g. proj "P01", wbs "" and isEnableTask "0" save and pass wbs "P01".
     */
    private void submit() {
        boolean isCheck = true;
        if (TextUtils.isEmpty(proj)) {
            projDescView.setBackgroundResource(R.drawable.read_stroke);
            isCheck = false;
        }
        if (TextUtils.isEmpty(wbs) && TextUtils.equals("1", isEnableTask)) {
            wbsDescView.setBackgroundResource(R.drawable.read_stroke);
            isCheck = false;
        }
        if (TextUtils.isEmpty(locid)) {
            locDescView.setBackgroundResource(R.drawable.read_stroke);
            isCheck = false;
        }

        if (isCheck) {
            // Saved before moving on so the next visit restores the same project and task. The
            // location is not saved.
            CookieTool.saveValues(this, MtuseConstants.settingCache,
                    MtuseConstants.projCodeCache, proj,
                    MtuseConstants.projDescCache, projDescView.getText().toString(),
                    MtuseConstants.wbsCodeCache, TextUtils.isEmpty(wbs) ? proj : wbs,
                    MtuseConstants.wbsDescCache, wbsDescView.getText().toString());
            MtuseCatedataModel model = new MtuseCatedataModel();
            model.setProj(proj);
            model.setProjdesc(projDescView.getText().toString());
            model.setWbs(TextUtils.isEmpty(wbs) ? proj : wbs);
            model.setWbsdesc(wbsDescView.getText().toString());
            model.setLocid(locid);
            model.setLocdesc(locDescView.getText().toString());
            // true puts the picking screen in create mode, so it opens the detail screen itself
            // and then broadcasts the finish action handled below.
            MtuseFindMatsActivity.launch(this, model,true);
        }
    }

    @Override
    protected void findViewById() {
        projLabel = (TextView) findViewById(R.id.tv_projdescres);
        projDescView = (TextView) findViewById(R.id.tv_projdesc);

        wbsLayout = (LinearLayout) findViewById(R.id.ll_wbsdesc);
        wbsLabel = (TextView) findViewById(R.id.tv_wbsdescres);
        wbsDescView = (TextView) findViewById(R.id.tv_wbsdesc);
        locLabel = (TextView) findViewById(R.id.tv_locdescres);
        locDescView = (TextView) findViewById(R.id.tv_locdesc);

        bindClickListeners();
        bindLabels();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.APP_Material_MaterialReq_Singular);
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTextDrawableRight(false, R.string.Next, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        new MaterialPresenter(this);
        loadSavedSelection();

        // Only the exact value "0" hides the row. A null or other value leaves it visible, but the
        // task is still optional unless the value is "1".
        if (TextUtils.equals("0", isEnableTask)) {
            wbsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        // Together with the action added in setBroadcaseFilter, this lets oonReceive get the
        // finish broadcast that MtuseFindMatsActivity sends after opening the detail screen.
        return true;
    }

    @Override
    protected void oonReceive(String action, int intExtra, Bundle bundleExtra) {
        // Closing here removes this screen from the back stack once the requisition has moved on
        // to the detail screen.
        if (TextUtils.equals(action, "MTUSECREATEACTIVITY_FINISH")) {
            finish();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("MTUSECREATEACTIVITY_FINISH");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any returned Intent that carries the expected extra is
        // applied. A null Intent, as when the picker is left without a result, is ignored.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == projRequestCode) {
            if (data == null) {
                return;
            }
            Project bean = (Project) data.getExtras().getSerializable("project");
            if (bean == null) {
                return;
            }
            // A task and a location belong to a project, so picking a different project clears
            // both. Picking the same project again keeps the current task and location.
            if (!TextUtils.equals(proj, bean.getProj())) {
                proj = bean.getProj();
                projDescView.setText(bean.getProjdesc());
                wbs = "";
                wbsDescView.setText("");
                locid = "";
                locDescView.setText("");
            }
            // Clears the red stroke that submit or a task tap may have set.
            projDescView.setBackgroundResource(R.color.white);

        } else if (requestCode == wbsRequestCode) {
            if (data == null) {
                return;
            }
            // The task picker returns a Wbs under the "data" key. The project picker used
            // "project" instead.
            Wbs bean = (Wbs) data.getExtras().getSerializable("data");
            if (bean == null) {
                return;
            }
            if (!TextUtils.equals(wbs, bean.getWbs())) {
                wbs = bean.getWbs();
                // The shown text is prefixed with the task's path. For example, path "A/B" and
                // description "C" give "A/B/C", and an empty path gives just "C".
                String desc = TextUtils.isEmpty(bean.getPath()) ? bean.getWbsdesc() : bean.getPath() + "/" + bean.getWbsdesc();
                wbsDescView.setText(desc);
            }
            wbsDescView.setBackgroundResource(R.color.white);

        } else if (requestCode == locRequestCode) {
            if (data == null) {
                return;
            }
            LocationModel bean = (LocationModel) data.getExtras().getSerializable("data");
            if (bean == null) {
                return;
            }
            if (!TextUtils.equals(locid, bean.getLocid())) {
                locid = bean.getLocid();
                locDescView.setText(bean.getLocdesc());
            }
            locDescView.setBackgroundResource(R.color.white);

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_projdesc:
                // The picker gets "UriType" "mat".
                Intent projIntent = new Intent(this, ProjectSearchActivity.class);
                projIntent.putExtra("UriType", "mat");
                startActivityForResult(projIntent, projRequestCode);
                break;
            case R.id.tv_wbsdesc:
                // The task list depends on the project. Without one, the tap only marks the
                // project field red instead of opening the picker.
                if (TextUtils.isEmpty(proj)) {
                    projDescView.setBackgroundResource(R.drawable.read_stroke);
                } else {
                    FindTaskActvitiy.start(this, FindTaskActvitiy.useMaterialType, wbs, proj, wbsRequestCode);
                }
                break;
            case R.id.tv_locdesc:
                Intent findIntent = new Intent(this, FinderActivity.class);
                // The finder gets the current project and location so it can filter and preselect.
                // proj may still be null or empty here.
                findIntent.putExtra("sign", "FIND_LOCATION_MTUSE");
                findIntent.putExtra("projid", proj);
                findIntent.putExtra("select", locid);
                startActivityForResult(findIntent, locRequestCode);
                break;
        }
    }
}
