/*
 * Lets the user pick a project and task for an expense application, then passes the choice on to
 * the expense-type search. initDate reads the passed-in NewExpenseModel and preloads the fields in
 * one of three ways: PwtController in auto mode (answered through onModelReady),
 * fetchDefaultProjectTask, or validateProjectWbs for an existing project. The proj, projdesc, wbs
 * and wbsdesc fields are shared by those loaders, the picker results in onActivityResult and the
 * Next handler, which copies them into the model. The row texts rightProject and rightWbs are what
 * the Next check and the task picker test, not the code fields.
 */
package com.dorrafen.psa.activity.expenses.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.expenses.manager.ExpenseDocListManager;
import com.dorrafen.psa.activity.expenses.model.NewExpenseModel;
import com.dorrafen.psa.activity.general.ExpTypeSearchActivity;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.PwtController;
import com.dorrafen.psa.tool.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用申请：项目
 */
public class ProjectWbsTaskActivity extends BaseActivity implements View.OnClickListener, PwtController.PwtCallback {

    /**
     * Model received through the intent; the Next handler writes the chosen project and task into
     * it and forwards it.
     */
    private NewExpenseModel expenseModel;
    /**
     * Expense type code from the model; "1" and "2" reuse the model's own project, any other code
     * loads a default.
     */
    protected String exptype = "";
    private String proj = "";
    private String projdesc = "";
    private String wbs = "";
    private String wbsdesc = "";
    private String docid = "";
    /**
     * Not read here; only passed on unchanged to the next screen.
     */
    private String expenseDocListInsert = "";
    /**
     * Request codes that onActivityResult uses to tell a project pick from a task pick.
     */
    private int REQ_CODE_FOR_PROJECT = 1;
    private int REQ_CODE_FOR_WBS = 2;
    private Intent intent = null;
    /**
     * "1" while the project row can still be changed, "0" after validateProjectWbs locks it;
     * copied into the model on Next.
     */
    private String editorproj = "1";

    private TextView leftProject;
    private TextView rightProject;
    private TextView leftWbs;
    private TextView rightWbs;
    private LinearLayout llWbs;
    private LinearLayout llProject;
    private PwtController pwtController;

    /**
     * Preference value; "0" hides the task row and makes Next use the project code as the task
     * code.
     */
    private String taskSetting;

    @Override
    protected void findViewById() {

        // Binds the rows, sets their localized labels and routes both row clicks to onClick.
        leftProject = (TextView) findViewById(R.id.leftProject);
        rightProject = (TextView) findViewById(R.id.rightProject);
        leftWbs = (TextView) findViewById(R.id.leftWbs);
        rightWbs = (TextView) findViewById(R.id.rightWbs);

        llProject = (LinearLayout) findViewById(R.id.llProject);
        llWbs = (LinearLayout) findViewById(R.id.llWbs);

        leftProject.setText(ResourceCache.getInstance(ProjectWbsTaskActivity.this).getProject());
        leftWbs.setText(ResourceCache.getInstance(ProjectWbsTaskActivity.this).getLocalizedString(R.string.Task));

        llProject.setOnClickListener(this);
        llWbs.setOnClickListener(this);
    }

    @Override
    protected void initDate(Bundle bundle) {
        taskSetting = CookieTool.getValue(ProjectWbsTaskActivity.this, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
        ExpenseDocListManager.getInstance().addActivity(ProjectWbsTaskActivity.this);
        pwtController = new PwtController(ProjectWbsTaskActivity.this);
        intent = getIntent();
        expenseDocListInsert = intent.getStringExtra("expenseDocListInsert");
        expenseModel = (NewExpenseModel) intent.getSerializableExtra("newExpenseModel");
        // A missing docid becomes "" so later putExtra calls never pass null.
        docid = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
        // Without a model nothing is preloaded, and the task-row setting below is not applied
        // either.
        if (expenseModel == null) {
            return;
        }
        exptype = expenseModel.getExpenseTypeCode();
        // Codes other than "1" and "2" get a default: in auto mode the controller validates with
        // type "5" and answers in onModelReady, otherwise the server default is fetched.
        if (!"1".equals(exptype) && !"2".equals(exptype)) {
            if (pwtController.isAutoMode()) {
                pwtController.validateProject("5");
            } else {
                fetchDefaultProjectTask();
            }
        } else {
            proj = expenseModel.getProj();
            wbs = expenseModel.getWbs();
            // A project already stored in the model is checked with the server, which may lock the
            // row.
            if (!TextUtils.isEmpty(proj)) {
                validateProjectWbs();
            } else {
                // No stored project: keep the row editable and clear codes and shown texts.
                editorproj = "1";
                llProject.setEnabled(true);
                leftProject.setTextColor(Color.BLACK);
                proj = "";
                wbs = "";
                rightProject.setText("");
                rightWbs.setText("");
            }
        }

        // Applied after the loaders start, since their callbacks arrive later and do not touch
        // visibility.
        if (TextUtils.equals("0", taskSetting)) {
            llWbs.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Project);
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setDoneTextView(R.string.Next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rows are checked before returning, so every empty required row gets the red
                // stroke at once.
                boolean flag = false;
                // Tests the shown description, so a row counts as filled only once a description
                // has been displayed.
                if (TextUtils.isEmpty(rightProject.getText().toString())) {
                    flag = true;
                    llProject.setBackgroundResource(R.drawable.read_stroke);
                }

                if (TextUtils.equals("0", taskSetting)) {
                    // With tasks disabled the task code is the project code, e.g. proj "P01" gives
                    // wbs "P01".
                    wbs = proj;
                } else {
                    // A hidden task row is never required.
                    if (TextUtils.isEmpty(rightWbs.getText().toString()) && llWbs.getVisibility() == View.VISIBLE) {
                        flag = true;
                        llWbs.setBackgroundResource(R.drawable.read_stroke);
                    }
                }

                if (flag) {
                    return;
                }

                expenseModel.setProj(proj);
                expenseModel.setProjdesc(projdesc);
                expenseModel.setWbs(wbs);
                expenseModel.setWbsdesc(wbsdesc);
                expenseModel.setEditorproj(editorproj);
                // 申请单
                Intent intent = new Intent(ProjectWbsTaskActivity.this, ExpTypeSearchActivity.class);// 申请费用类型
                intent.putExtra("proj", proj);
                intent.putExtra("wbs", wbs);
                intent.putExtra("newExpenseModel", expenseModel);
                intent.putExtra("skipSign", "pjc");
                intent.putExtra("expenseDocListInsert", expenseDocListInsert);
                intent.putExtra("docid", docid);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.project_wbs_taskactivity_layout;
    }

    @Override
    protected void Destroy() {
    }

    // 判断项目和工作分解结构是否有效
    private void validateProjectWbs() {
        // Asks validproj (type 5) about the current proj and wbs; only code "2" with a non-empty
        // datas array is accepted.
        String url = UrlBuilder.getInstance().buildUrlWithToken(ProjectWbsTaskActivity.this, "/app/comm/validproj", "type", "5", "proj", proj,
                "wbs", wbs);
        AsyncHttpController.getInstance(this).get(ProjectWbsTaskActivity.this, url, 1, true, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object object) {
                        try {
                            boolean flag = false;
                            JSONObject jsonObject = (JSONObject) object;
                            String code = jsonObject.getString("code");
                            if ("2".equals(code)) {
                                JSONArray datas = jsonObject.getJSONArray("datas");
                                if (datas != null && datas.length() > 0) {
                                    // Each element overwrites the fields, so the last element's
                                    // values are the ones kept.
                                    for (int i = 0; i < datas.length(); i++) {
                                        JSONObject data = datas.getJSONObject(i);
                                        proj = data.getString("proj");
                                        projdesc = data.getString("projdesc");
                                        wbs = data.getString("wbs");
                                        wbsdesc = data.getString("wbsdesc");
                                    }
                                    flag = true;
                                }
                            }
                            // An accepted project locks the row: editorproj "0", clicks disabled,
                            // label greyed, and both descriptions shown.
                            if (flag) {
                                editorproj = "0";
                                llProject.setEnabled(false);
                                leftProject.setTextColor(getResources().getColor(R.color.greay));
                                rightWbs.setText(wbsdesc);
                                rightProject.setText(projdesc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object object) {
                    }
                });
    }

    // 获取默认项目和工作分解结构
    private void fetchDefaultProjectTask() {
        // Requests the default project and task (type 3); codes "2" and "0" are both accepted.
        String url = UrlBuilder.getInstance().buildUrlWithToken(ProjectWbsTaskActivity.this, "/app/comm/getdefprojtask", "type", "3");
        AsyncHttpController.getInstance(this).get(ProjectWbsTaskActivity.this, url, 1, true, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object object) {
                        try {
                            JSONObject jsonObject = (JSONObject) object;
                            String code = jsonObject.getString("code");
                            if ("2".equals(code) || "0".equals(code)) {
                                JSONArray datas = jsonObject.getJSONArray("datas");
                                if (datas != null && datas.length() > 0) {
                                    for (int i = 0; i < datas.length(); i++) {
                                        JSONObject data = datas.getJSONObject(i);
                                        // optString yields "" for a missing key instead of
                                        // throwing.
                                        proj = data.optString("proj");
                                        projdesc = data.optString("projdesc");
                                        wbs = data.optString("wbs");
                                        wbsdesc = data.optString("wbsdesc");
                                    }
                                }
                                // Texts are set even when datas is empty, showing whatever the
                                // fields already held.
                                rightWbs.setText(wbsdesc);
                                rightProject.setText(projdesc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object object) {
                    }
                });
    }

    @Override
    protected void oonReceive(String className, int flag, Bundle bundle) {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_FOR_PROJECT) { // 项目
            // A pick cancelled without data leaves everything unchanged.
            if (data == null) {
                return;
            }
            Project project = (Project) data.getExtras().getSerializable("project");
            projdesc = project.getProjdesc();
            proj = project.getProj();
            // A different project clears the task, which belonged to the old one; picking "B"
            // while "A" is shown clears it, picking "A" again keeps it.
            if (!rightProject.getText().toString().equals(projdesc)) {
                rightWbs.setText("");
                wbs = "";
                wbsdesc = "";
            }
            // White background removes the red stroke set by the Next check.
            llProject.setBackgroundResource(R.color.White);
            rightProject.setText(projdesc);
        } else if (requestCode == REQ_CODE_FOR_WBS) { // 任务
            if (data == null) {
                return;
            }
            // The local wbs shadows the field, so the field is written through this.wbs.
            Wbs wbs = (Wbs) data.getExtras().getSerializable("data");
            this.wbs = wbs.getWbs();

            // A task with a path is shown with it, e.g. path "P1/P2" and description "T" give
            // "P1/P2/T".
            if (TextUtils.isEmpty(wbs.getPath())) {
                wbsdesc = wbs.getWbsdesc();
            } else {
                wbsdesc = wbs.getPath() + "/" + wbs.getWbsdesc();
            }

            llWbs.setBackgroundResource(R.color.White);
            rightWbs.setText(wbsdesc);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llProject: // 项目
                Intent intent = new Intent(ProjectWbsTaskActivity.this, ProjectSearchActivity.class);
                intent.putExtra("UriType", "exp");
                startActivityForResult(intent, REQ_CODE_FOR_PROJECT);
                break;
            case R.id.llWbs: // 任务
                // The task picker needs a project; with none shown the project row is marked
                // instead.
                if (TextUtils.isEmpty(rightProject.getText().toString())) {
                    llProject.setBackgroundResource(R.drawable.read_stroke);
                } else {
                    // Current task and project codes are passed so the picker can start from them.
                    FindTaskActvitiy.start(ProjectWbsTaskActivity.this, FindTaskActvitiy.expenseType, wbs, proj, REQ_CODE_FOR_WBS);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onModelReady(PwtModel model) {
        // PwtController callback for auto mode; a null model leaves fields and row texts
        // unchanged, and editorproj is never changed here.
        if (model != null) {
            proj = model.getProj();
            wbs = model.getWbs();
            projdesc = model.getProjdesc();
            wbsdesc = model.getWbsdesc();

            rightProject.setText(model.getProjdesc());
            rightWbs.setText(model.getWbsdesc());
        }
    }
}
