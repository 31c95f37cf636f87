/*
 * Collects the project, task and warehouse needed to start a material request, then opens
 * MtuseFindMatsActivity with them. The project and task come back from pickers through
 * onActivityResult. The last saved project and task are restored from CookieTool settings, and the
 * warehouse comes from the intent extras set by start. Validation marks missing fields with a red
 * stroke, and only a complete selection is saved and passed on. restoreSelection and getIntentData
 * write into the views, so they rely on findViewById having run before initDate.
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
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.mtuse.MtuseConstants;
import com.dorrafen.psa.activity.mtuse.detail.MaterialPresenter;
import com.dorrafen.psa.activity.mtuse.model.MtuseCatedataModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.tool.FindTaskActvitiy;

import java.util.Map;

public class MtuseSelectActivity extends BaseActivity implements View.OnClickListener {

    protected TextView projectLabel;
    protected TextView projectDesc;
    protected TextView wbsLabel;
    protected TextView wbsDesc;
    protected TextView locLabel;
    protected TextView locDesc;
    protected LinearLayout wbsLayout;
    /**
     * Costing flag from the login data: "1" makes the task row visible and required; any other
     * value, including null, hides the row and clears the task.
     */
    protected String wbsFlag;
    /**
     * Selected ids; an empty string or null means nothing is chosen, which validateAndNext treats
     * as missing.
     */
    protected String projId;
    protected String wbsId;
    protected String locId;
    /**
     * The task picker is started with requestCode and the project picker with projectRequestCode;
     * onActivityResult only handles results that carry one of them.
     */
    protected int requestCode = 1001, projectRequestCode = 1002;

    @Override
    protected int getLayoutId() {
        return R.layout.mtuse_select_layout;
    }

    @Override
    protected void findViewById() {
        projectLabel = (TextView) findViewById(R.id.tv_projdescres);
        projectDesc = (TextView) findViewById(R.id.tv_projdesc);
        wbsLayout = (LinearLayout) findViewById(R.id.ll_wbsdesc);
        wbsLabel = (TextView) findViewById(R.id.tv_wbsdescres);
        wbsDesc = (TextView) findViewById(R.id.tv_wbsdesc);
        locLabel = (TextView) findViewById(R.id.tv_locdescres);
        locDesc = (TextView) findViewById(R.id.tv_locdesc);

        setClickListeners();
        setLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        new MaterialPresenter(this);
        restoreSelection();
        getIntentData();
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        navBarLayout = navBar;
        navBar.setTitle(R.string.APP_Material_MaterialReq_Singular);
        navBar.setHomeAsUp(this);
        // The Next text action on the nav bar is the only path to validateAndNext.
        navBar.setTextDrawableRight(false, R.string.Next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndNext();
            }
        });
    }

    @Override
    protected void oonReceive(String action, int flag, Bundle bundle) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void onActivityResult(int fromType, int resultCode, Intent data) {
        super.onActivityResult(fromType, resultCode, data);
        // The branch is chosen by request code alone, and resultCode is not checked.
        if (fromType == requestCode) {
            if (data == null) return;
            Wbs wbsModel = (Wbs) data.getExtras().getSerializable("data");
            if (wbsModel == null) return;
            String wbsCode = wbsModel.getWbs();
            String wbsDes = wbsModel.getWbsdesc();
            String wbsPath = wbsModel.getPath();
            // The shown text is rebuilt only when the code changes; for example path "A/B" and
            // desc "C" show "A/B/C", and an empty path shows just "C".
            if (!TextUtils.equals(wbsId, wbsCode)) {

                wbsId = wbsCode;
                if (TextUtils.isEmpty(wbsPath)) {
                    wbsPath = wbsDes;
                } else {
                    wbsPath = wbsPath + "/" + wbsDes;
                }

                wbsDesc.setText(wbsPath);

            }
            // This runs even when the same task is picked again, so it always clears a red stroke
            // left by validation.
            wbsDesc.setBackgroundResource(R.color.white);
        } else if (fromType == projectRequestCode) {
            if (data == null) return;
            Project project = (Project) data.getExtras().getSerializable("project");
            if (project == null) return;
            // A task belongs to its project, so picking another project clears the task.
            if (!TextUtils.equals(projId, project.getProj())) {
                projId = project.getProj();
                projectDesc.setText(project.getProjdesc());
                wbsId = "";
                wbsDesc.setText("");
            }
            projectDesc.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_wbsdesc == v.getId()) {
            // Tasks are looked up within a project, so with no project the project field is
            // highlighted instead of opening the task picker.
            if (TextUtils.isEmpty(projId)) {
                projectDesc.setBackgroundResource(R.drawable.read_stroke);
            } else {
                FindTaskActvitiy.start(this, FindTaskActvitiy.useMaterialType, wbsId, projId, requestCode);
            }
        } else if (R.id.tv_projdesc == v.getId()) {
            Intent intent = new Intent(this, ProjectSearchActivity.class);
            intent.putExtra("UriType", "mat");
            startActivityForResult(intent, projectRequestCode);
        }
    }

    /**
     * The two extras are read back by getIntentData; a missing locid later fails validation.
     */
    public static void start(Context context, String locid, String desc) {
        Intent intent = new Intent(context, MtuseSelectActivity.class);
        intent.putExtra("locid", locid);
        intent.putExtra("locdesc", desc);
        context.startActivity(intent);
    }

    private void setClickListeners() {
        projectDesc.setOnClickListener(this);
        wbsDesc.setOnClickListener(this);
    }

    private void setLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        projectLabel.setText(cache.getLocalizedString(R.string.Project)); //	项目
        wbsLabel.setText(cache.getLocalizedString(R.string.Task)); //	任务
        locLabel.setText(cache.getLocalizedString(R.string.APP_Material_Locid)); //	仓库
    }

    private void restoreSelection() {
        // Reads the four keys saved by validateAndNext from the settingCache store; if the map is
        // null the ids stay null and the texts keep their layout defaults.
        Map<String, String> values = CookieTool.getValues(this, MtuseConstants.settingCache, MtuseConstants.projCodeCache, MtuseConstants.projDescCache, MtuseConstants.wbsCodeCache, MtuseConstants.wbsDescCache);
        if (values != null) {
            projId = values.get(MtuseConstants.projCodeCache) == null ? "" : values.get(MtuseConstants.projCodeCache);
            wbsId = values.get(MtuseConstants.wbsCodeCache) == null ? "" : values.get(MtuseConstants.wbsCodeCache);
            projectDesc.setText(values.get(MtuseConstants.projDescCache));
            wbsDesc.setText(values.get(MtuseConstants.wbsDescCache));
        }

        // The costing flag is read from the login data store rather than from settingCache.
        Map<String, String> credentials = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.assOptItemCostingBy);
        wbsFlag = credentials.get(CookieTool.UserInfoKeys.assOptItemCostingBy);
        if (TextUtils.equals("1", wbsFlag)) { //值为1时任务必输, 否则任务界面不可见
            wbsLayout.setVisibility(View.VISIBLE);
        } else {
            // Clears a restored task so that a task saved under the required setting is neither
            // shown nor sent once the flag is off.
            wbsId = "";
            wbsDesc.setText("");
            wbsLayout.setVisibility(View.GONE);
        }
    }

    private void validateAndNext() {
        // All three checks run without an early return, so every missing field is highlighted in
        // one pass.
        boolean flag = true;
        if (TextUtils.isEmpty(projId)) {
            projectDesc.setBackgroundResource(R.drawable.read_stroke);
            flag = false;
        }
        if (TextUtils.equals("1", wbsFlag) && TextUtils.isEmpty(wbsId)) {
            wbsDesc.setBackgroundResource(R.drawable.read_stroke);
            flag = false;
        }
        if (TextUtils.isEmpty(locId)) {
            locDesc.setBackgroundResource(R.drawable.read_stroke);
            flag = false;
        }
        if (flag) {
            // These four keys are what restoreSelection reads on the next visit; the warehouse is
            // not saved because it always comes from the intent.
            CookieTool.saveValues(this, MtuseConstants.settingCache,
                    MtuseConstants.projCodeCache, projId,
                    MtuseConstants.projDescCache, projectDesc.getText().toString(),
                    MtuseConstants.wbsCodeCache, wbsId,
                    MtuseConstants.wbsDescCache, wbsDesc.getText().toString());
            MtuseCatedataModel detail = new MtuseCatedataModel();
            detail.setProj(projId);
            detail.setProjdesc(projectDesc.getText().toString());
            detail.setWbs(wbsId);
            detail.setWbsdesc(wbsDesc.getText().toString());
            detail.setLocid(locId);
            detail.setLocdesc(locDesc.getText().toString());
            MtuseFindMatsActivity.launch(this, detail, false);
            // Closing this screen means back from the material search does not return to the
            // selection.
            finish();
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra becomes "" so that the isEmpty check in validateAndNext catches it.
            locId = intent.getStringExtra("locid") == null ? "" : intent.getStringExtra("locid");
            String desc = intent.getStringExtra("locdesc") == null ? "" : intent.getStringExtra("locdesc");
            locDesc.setText(desc);
        }
    }

}
