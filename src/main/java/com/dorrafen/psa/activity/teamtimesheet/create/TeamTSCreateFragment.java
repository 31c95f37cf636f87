/*
 * Creates and edits a team timesheet document: a header with date, project and optional task, a
 * note, and two child tabs for employee time records and attachments. onCreateView binds views and
 * labels, then reads the passed model, docid and session settings. A new document is seeded
 * locally with today's date, while an existing one is fetched from /app/teamts/detail and applied
 * by fillDetail, which rebuilds the child fragments and bottom buttons. Every bottom button goes
 * through submitAction, which validates and posts save, submit, unsubmit or delete; replies come
 * back through onResult, which repeats the action with createdoc "0", and onFailure2, which
 * reloads the detail or broadcasts the new docid. The header values docid, date, proj and wbs are
 * shared state that is pushed down to the employee tab in fragments[0] whenever it changes.
 */
package com.dorrafen.psa.activity.teamtimesheet.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.leave.LvDialogBuilder;
import com.dorrafen.psa.activity.teamtimesheet.activity.TeamTSEntryActivity;
import com.dorrafen.psa.activity.teamtimesheet.activity.TeamTSFindprojectActivity;
import com.dorrafen.psa.activity.teamtimesheet.cache.TeamTSEntryActivityCache;
import com.dorrafen.psa.activity.teamtimesheet.cache.TeamTSFindprojectActivityCache;
import com.dorrafen.psa.activity.teamtimesheet.model.TeamTSDetailItemModel;
import com.dorrafen.psa.activity.teamtimesheet.model.TeamTSDetailModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dao.contact.TsLookupDao;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.prefs.CookieTool.WorkTimeKeys;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: view clicks for the header pickers and the two tabs, CalendarDialog
 * date selection, and ResponseCallback replies to the requests sent by submitAction. Child
 * fragments live in the container R.id.contant_frg_main and are managed through the child fragment
 * manager.
 */
public class TeamTSCreateFragment extends Fragment implements View.OnClickListener, CalendarDialog.SelectionListener, ResponseCallback {
    private BottomButtonBar bottomButtons;
    private LinearLayout llDocid;
    private TextView tvDocidRes;
    private TextView tvDocid;
    private TextView tvDateRes;
    private TextView tvDate;
    private ImageView ivDate;
    private TextView tvProjdescRes;
    private TextView tvProjdesc;
    private ImageView ivProjdesc;
    private LinearLayout llWbsdesc;
    private TextView tvWbsdescRes;
    private TextView tvWbsdesc;
    private ImageView ivWbsdesc;
    private EditText etContent;
    private LinearLayout llBottomButton;
    private TextView tvDataRes;
    private TextView tvAddRes;
    private LinearLayout llData;
    private LinearLayout llAdd;
    /**
     * Raw date kept as yyyy-MM-dd text. tvDate shows it reformatted with dateFormat, while this
     * raw value is what goes into the form JSON.
     */
    private String date;
    private String projdesc;
    /**
     * Last action id passed to submitAction. onResult sends the same action again, and onFailure2
     * uses it to tell a delete (2) from the other actions.
     */
    private int actionType;
    /**
     * Empty for an unsaved document and filled from a server reply after the first save. It is
     * then used for the detail reload, delete, unsubmit and the attachment tab.
     */
    private String docid;
    /**
     * Time of the last date tap that opened a dialog; taps within 1000 ms of it are ignored.
     */
    private int lastClickTime = 0;
    /**
     * Request code handed to the task picker and matched again in handleActivityResult.
     */
    private int wbsRequestCode = 100;
    private String dateFormat;
    /**
     * proj and wbs hold the selected project and task ids. Choosing a different project clears
     * wbs.
     */
    private String proj;
    private String wbs;
    private String issettlement;
    /**
     * Child fragment that is visible now; switchFragment hides it before showing another one.
     */
    private Fragment currentFragment = null;
    private Fragment tempFragment;
    /**
     * Index 0 is the employee record tab (TeamTSEmpFragment) and index 1 is the attachment tab
     * (TeamTSAttachFragment). Both are rebuilt by initFragments.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TeamTSDetailModel detailModel;
    private String docNotesTitle;
    /**
     * Message template for the save check, filled with the names that collectMissingEmpNames
     * returns.
     */
    private String checkOpfText;
    private String isEnabledTask;
    /**
     * A value of "0" enables the submit button and the unsubmit logic; any other value leaves only
     * save and delete.
     */
    private String isEnabledOc;
    private String optFld;
    /**
     * Per-field required flags, all starting at "0". A value of "1" marks that optional field as
     * required on new employee rows; applyLookupSecurity sets the flags from lookup security
     * levels.
     */
    private String txtop1Flag = "0";
    private String txtop2Flag = "0";
    private String txtop3Flag = "0";
    private String txtop4Flag = "0";
    private String txtop5Flag = "0";
    private String txtop6Flag = "0";
    private String amttop4Flag = "0";
    private String amttop5Flag = "0";
    private String amttop6Flag = "0";
    private String dateop4Flag = "0";
    private String dateop5Flag = "0";
    private String dateop6Flag = "0";
    /**
     * Sent as createdoc in the form JSON. It is set to "1" on every button tap and to "0" before
     * onResult sends the action again.
     */
    private String createDocFlag;
    /**
     * Attaches the first tab to the container once initFragments has queued message 1000 with a
     * 500 ms delay.
     */
    private Handler fragmentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                // The delayed message can arrive after this fragment is detached; in that case the
                // child manager and getActivity calls below would fail.
                if (!isAdded()) {
                    return;
                }
                // This may run after the host has saved its state, so, like switchFragment, it
                // uses commitAllowingStateLoss.
                getChildFragmentManager().beginTransaction().add(R.id.contant_frg_main, fragments.get(0)).commitAllowingStateLoss();
                // Recorded so that later switchFragment calls know which fragment to hide.
                currentFragment = fragments.get(0);
                updateTabColors(0);
                Intent intent = new Intent();
                // Broadcasts FRAGMENT_POSITION0 so that receivers learn the employee tab is now
                // shown.
                intent.setAction("FRAGMENT_POSITION0");
                getActivity().sendBroadcast(intent);
            }

        }
    };

    public TeamTSCreateFragment() {
    }

    /**
     * The order matters: bindViews fills the view fields that applyLabels and loadArguments use
     * afterwards.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teamts_create_layout, container, false);
        bindViews(view);
        applyLabels();
        loadArguments();
        return view;
    }

    private void bindViews(View view) {
        llDocid = view.findViewById(R.id.ll_docid);
        tvDocidRes = view.findViewById(R.id.tv_docidres);
        tvDocid = view.findViewById(R.id.tv_docid);
        tvDateRes = view.findViewById(R.id.tv_dateres);
        tvDate = view.findViewById(R.id.tv_date);
        ivDate = view.findViewById(R.id.iv_date);
        tvProjdescRes = view.findViewById(R.id.tv_projdescres);
        tvProjdesc = view.findViewById(R.id.tv_projdesc);
        ivProjdesc = view.findViewById(R.id.iv_projdesc);
        llWbsdesc = view.findViewById(R.id.ll_wbsdesc);
        tvWbsdescRes = view.findViewById(R.id.tv_wbsdescres);
        tvWbsdesc = view.findViewById(R.id.tv_wbsdesc);
        ivWbsdesc = view.findViewById(R.id.iv_wbsdesc);
        etContent = view.findViewById(R.id.et_content);
        llBottomButton = view.findViewById(R.id.ll_bottombutton);
        tvDataRes = view.findViewById(R.id.tv_datares);
        tvAddRes = view.findViewById(R.id.tv_addres);
        llData = view.findViewById(R.id.ll_data);
        llAdd = view.findViewById(R.id.ll_add);
    }

    /**
     * Labels come from ResourceCache's localized strings. Two of them, docNotesTitle and
     * checkOpfText, are not shown here but kept as templates for later messages.
     */
    private void applyLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(getActivity());
        tvDocidRes.setText(resourceCache.getLocalizedString(R.string.TS_DocNo));
        tvProjdescRes.setText(resourceCache.getLocalizedString(R.string.Project));
        tvWbsdescRes.setText(resourceCache.getLocalizedString(R.string.Task));
        tvDateRes.setText(resourceCache.getLocalizedString(R.string.TeamS_Date));
        docNotesTitle = resourceCache.getLocalizedString(R.string.TeamS_DocNotes);
        tvAddRes.setText(resourceCache.getLocalizedString(R.string.TeamS_TsRecord));
        tvDataRes.setText(resourceCache.getLocalizedString(R.string.attachname));
        checkOpfText = resourceCache.getLocalizedString(R.string.TeamTs_CheckOPF);
    }

    /**
     * Reads the document passed as "data" and its docid from the arguments, then the session
     * settings. It ends by building the buttons and the initial content through setupButtons.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        detailModel = (TeamTSDetailModel) args.getSerializable("data");
        // If no model was passed, the null dereference is caught here and projdesc stays null.
        try {
            projdesc = detailModel.getProjdesc();
        } catch (Exception e) {
        }
        docid = args.getString("docid");
        // Date pattern used for every displayed date; it is empty when the preference is unset.
        dateFormat = getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // issettlement is copied only when a model was passed, and it is later handed to both
        // child tabs.
        if (null != detailModel)
            issettlement = detailModel.getIssettlement();
        // Both the task row and the task validation depend on this license flag being "1".
        isEnabledTask = CookieTool.getValue(getContext(), "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
        bottomButtons = new BottomButtonBar(getActivity(), llBottomButton);
        bottomButtons.setButtonClickListener(buttonClickListener);
        llBottomButton.setVisibility(View.VISIBLE);
        // A value of "-1" skips the lookup rules, which leaves every required flag at "0".
        optFld = CookieTool.getValues(getContext(), SessionKeys.login, SessionKeys.token, SessionKeys.docEmp, SessionKeys.optFld).get("optfld");
        if (!optFld.equals("-1")) {
            applyLookupSecurity();
        }
        isEnabledOc = CookieTool.getValues(getContext(), WorkTimeKeys.loginTime, WorkTimeKeys.workTime, WorkTimeKeys.bTime, WorkTimeKeys.eTime, WorkTimeKeys.bLunch, WorkTimeKeys.eLunch, WorkTimeKeys.isEnabledOc).get(WorkTimeKeys.isEnabledOc);
        if (!TextUtils.equals("1", isEnabledTask)) {
            llWbsdesc.setVisibility(View.GONE);
        }
        setupButtons();
    }

    /**
     * Clears the bottom bar before adding buttons, so calling this again does not duplicate them.
     * The ids 28 (save), 1 (submit) and 2 (delete) are the ones that buttonClickListener switches
     * on.
     */
    private void setupButtons() {
        llBottomButton.removeAllViews();
        bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
        if (TextUtils.equals("0", isEnabledOc)) {
            bottomButtons.addButton(R.string.submit, 1, 0, R.color.White, 0);
        }

        // A missing docid means a new document, seeded locally with today's date and the passed
        // model. Otherwise the detail request runs, and fillDetail later replaces the content and
        // the buttons.
        if (TextUtils.isEmpty(docid)) {
            setDefaultDate();
            fillDetailFields();
            // Turns a null docid into an empty string before it goes into fragment arguments and
            // request params.
            docid = "";
            llDocid.setVisibility(View.GONE);
            DialogHelper.getInstance();
            // Prefills the note from the localized template with the project description and the
            // displayed date. A later date or project change rewrites the note the same way.
            String content = DialogHelper.formatPlaceholders(docNotesTitle, projdesc, DateUtil.formatDate(getActivity(), date, dateFormat));
            etContent.setText(content);
            initFragments();
            setEditable(true, true);
        } else {
            llDocid.setVisibility(View.VISIBLE);
            loadDetailFromServer();
            bottomButtons.addButton(R.string.delete, 2, 0, R.color.White, 0);
        }
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; for the 5th day of the third month the result
     * ends in -03-05.
     */
    private void setDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        date = String.valueOf(calendar.get(Calendar.YEAR)) + "-"
                + padTwoDigits(calendar.get(Calendar.MONTH) + 1)
                + "-"
                + padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Pads the value to two digits: 7 gives "07" and 12 stays "12".
     */
    private String padTwoDigits(int value) {
        return String.format("%02d", value);
    }

    /**
     * Copies the header values from detailModel into the views and into proj and wbs. The date is
     * shown only when it is already set.
     */
    private void fillDetailFields() {
        tvDocid.setText(detailModel.getDocid());
        if (!TextUtils.isEmpty(date)) {
            tvDate.setText(DateUtil.formatDate(getActivity(), date, dateFormat));
        }
        proj = detailModel.getProj();
        wbs = detailModel.getWbs();
        tvProjdesc.setText(detailModel.getProjdesc());
        tvWbsdesc.setText(detailModel.getWbsdesc());
    }

    /**
     * Called from initFragments, so the pickers and tabs respond to taps only after the child
     * fragments exist.
     */
    private void bindClickListeners() {
        tvProjdesc.setOnClickListener(this);
        ivProjdesc.setOnClickListener(this);
        tvWbsdesc.setOnClickListener(this);
        ivWbsdesc.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        ivDate.setOnClickListener(this);
        llAdd.setOnClickListener(this);
        llData.setOnClickListener(this);
    }

    /**
     * Turns the cached lookup rules into the required flags. A rule counts only when its security
     * is neither empty nor "0"; then security "2" or "4" sets the flag to "1" and any other value
     * sets it to "0". For example, mark txtop2 with security "4" makes txtop2Flag "1", and a later
     * txtop2 rule with security "3" would set it back to "0".
     */
    private void applyLookupSecurity() {
        String security;
        List<Lookup> tsLookups = new TsLookupDao(getContext()).getTsLookups();
        for (int i = 0; i < tsLookups.size(); i++) {
            Lookup lookup = tsLookups.get(i);
            lookup.getValue();
            security = lookup.getSecurity();
            if (lookup.getMark().equals("txtop1") && !TextUtils.isEmpty(security) && !"0".equals(security)) {
                txtop1Flag = parseDateFlag(security);
            }
            if (lookup.getMark().equals("txtop2") && !TextUtils.isEmpty(security) && !"0".equals(security)) {
                txtop2Flag = parseDateFlag(security);
            }
            if (lookup.getMark().equals("txtop3") && !TextUtils.isEmpty(security) && !"0".equals(security)) {
                txtop3Flag = parseDateFlag(security);
            }
            if (lookup.getMark().equals("txtop4") && !TextUtils.isEmpty(security) && !"0".equals(security)) {
                txtop4Flag = parseAmountFlag(security);
            }
            if (lookup.getMark().equals("txtop5") && !TextUtils.isEmpty(security) && !"0".equals(security)) {
                txtop5Flag = parseAmountFlag(security);
            }
            if (lookup.getMark().equals("txtop6") && !TextUtils.isEmpty(security) && !"0".equals(security)) {
                txtop6Flag = parseAmountFlag(security);
            }
            if (lookup.getMark().equals("amttop4") && !TextUtils.isEmpty(security) && !"0".equals(security)) {
                amttop4Flag = parseTextFlag(security);
            }
            if (lookup.getMark().equals("amttop5") && !TextUtils.isEmpty(security) && !"0".equals(security)) {
                amttop5Flag = parseTextFlag(security);
            }
            if (lookup.getMark().equals("amttop6") && !TextUtils.isEmpty(security) && !"0".equals(security)) {
                amttop6Flag = parseTextFlag(security);
            }
            if (lookup.getMark().equals("dateop4") && !TextUtils.isEmpty(security) && !"0".equals(security)) {
                dateop4Flag = parseDateFlag(security);
            }
            if (lookup.getMark().equals("dateop5") && !TextUtils.isEmpty(security) && !"0".equals(security)) {
                dateop5Flag = parseDateFlag(security);
            }
            if (lookup.getMark().equals("dateop6") && !TextUtils.isEmpty(security) && !"0".equals(security)) {
                dateop6Flag = parseDateFlag(security);
            }
        }
    }

    /**
     * Returns a comma-joined list of employee names whose new rows leave a required field empty,
     * or an empty string when none do. Rows that have a uuid are skipped. A missing txtop1 adds
     * the name once and stops further checks for that row. Otherwise each empty required field
     * adds the name again: with txtop2 and dateop4 required and both empty for Ann, the result is
     * "Ann,Ann".
     */
    private String collectMissingEmpNames() {
        TeamTSEmpFragment empFragment = (TeamTSEmpFragment) fragments.get(0);
        List<TeamTSDetailItemModel> items = empFragment.getItems();
        String missingNames = "";
        for (TeamTSDetailItemModel item : items) {
            if (!TextUtils.isEmpty(item.getUuid())) {
                continue;
            }
            boolean valid = true;
            if (TextUtils.equals("1", txtop1Flag) && TextUtils.isEmpty(item.getTxtop1())) {
                missingNames += item.getEmpname() + ",";
                valid = false;
            }
            if (valid && TextUtils.equals("1", txtop2Flag) && TextUtils.isEmpty(item.getTxtop2())) {
                missingNames += item.getEmpname() + ",";
            }
            if (valid && TextUtils.equals("1", txtop3Flag) && TextUtils.isEmpty(item.getTxtop3())) {
                missingNames += item.getEmpname() + ",";
            }
            if (valid && TextUtils.equals("1", txtop4Flag) && TextUtils.isEmpty(item.getTxtop4())) {
                missingNames += item.getEmpname() + ",";
            }
            if (valid && TextUtils.equals("1", txtop5Flag) && TextUtils.isEmpty(item.getTxtop5())) {
                missingNames += item.getEmpname() + ",";
            }
            if (valid && TextUtils.equals("1", txtop6Flag) && TextUtils.isEmpty(item.getTxtop6())) {
                missingNames += item.getEmpname() + ",";
            }
            if (valid && TextUtils.equals("1", amttop4Flag) && TextUtils.isEmpty(item.getAmttop4())) {
                missingNames += item.getEmpname() + ",";
            }
            if (valid && TextUtils.equals("1", amttop5Flag) && TextUtils.isEmpty(item.getAmttop5())) {
                missingNames += item.getEmpname() + ",";
            }
            if (valid && TextUtils.equals("1", amttop6Flag) && TextUtils.isEmpty(item.getAmttop6())) {
                missingNames += item.getEmpname() + ",";
            }
            if (valid && TextUtils.equals("1", dateop4Flag) && TextUtils.isEmpty(item.getDateop4())) {
                missingNames += item.getEmpname() + ",";
            }
            if (valid && TextUtils.equals("1", dateop5Flag) && TextUtils.isEmpty(item.getDateop5())) {
                missingNames += item.getEmpname() + ",";
            }
            if (valid && TextUtils.equals("1", dateop6Flag) && TextUtils.isEmpty(item.getDateop6())) {
                missingNames += item.getEmpname() + ",";
            }
        }
        // Drops the trailing comma; the guard returns an empty result unchanged.
        if (!TextUtils.isEmpty(missingNames)) {
            missingNames = missingNames.substring(0, missingNames.length() - 1);
        }
        return missingNames;
    }

    /**
     * Handles taps on the bottom bar; the ActionTag id picks the action. createDocFlag is reset to
     * "1" first, so each tap starts a new request cycle.
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            createDocFlag = "1";
            ActionTag tag = (ActionTag) v.getTag();
            switch (tag.getId()) {
                case 1:
                    submitAction(1, "", true);
                    break;
                case 2:
                    // Delete runs only after the user confirms in the OK/Cancel dialog, and that
                    // dialog is dismissed after the request is sent.
                    DialogHelper.getInstance().showOkCancelDialog(getContext(), R.string.TeamS_DeleteDoc, R.string.Message, 0, 0, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitAction(2, "", true);
                                    DialogHelper.getInstance().dismissDialog();
                                }
                            }, false);
                    break;
                case 4:
                    submitAction(4, "", true);
                    break;
                case 28:
                    // Only save checks the required optional fields; submit (1) goes straight to
                    // submitAction.
                    String missingOpf = collectMissingEmpNames();
                    if (TextUtils.isEmpty(missingOpf)) {
                        submitAction(28, "", true);
                    } else {
                        String msg = DialogHelper.formatPlaceholders(checkOpfText, new String[]{missingOpf});
                        DialogHelper.getInstance().showListDialog(getContext(), R.string.Message, msg, R.string.ok, null, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shown by submitAction when a delete is refused because a row already has a blocking status.
     */
    private void showDeleteDeniedDialog() {
        LvDialogBuilder builder = new LvDialogBuilder(getActivity());
        builder.build();
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setTitle(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Message));
        builder.setMessage(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.TeamS_NoDeleteMsg));
        builder.setWidthRatio(0.75F);
        builder.setPositiveButton(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.yes),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_date:
            case R.id.tv_date:
                // Skips the tap if less than 1000 ms have passed since the last dialog opened, so
                // a double tap does not open two calendars.
                int currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    // Selection type 1 is the value that onDateSelected checks for.
                    CalendarDialog dateDialog = new CalendarDialog(getActivity(), this, 1, false);
                    dateDialog.showDate(date);
                    dateDialog.show();
                }
                break;
            case R.id.iv_projdesc:
            case R.id.tv_projdesc:
                // Started with startActivity and not for a result, so the chosen project does not
                // come back through handleActivityResult. onProjectChanged is the public entry for
                // applying a new project.
                Intent intent = new Intent(getContext(), TeamTSFindprojectActivity.class);
                intent.putExtra("iscallback", true);
                startActivity(intent);
                break;
            case R.id.iv_wbsdesc:
            case R.id.tv_wbsdesc:
                openWbsFinder();
                break;
            case R.id.ll_add:
                switchFragment(0, "");
                updateTabColors(0);
                break;
            case R.id.ll_data:
                // Attachments need a saved document, so without a docid only a message is shown.
                if (TextUtils.isEmpty(docid)) {
                    try {
                        DialogHelper.getInstance().showListDialog(getActivity(), R.string.Message,
                                ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.TeamS_SaveAttachmentMsg),
                                R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                } else if (fragments.get(1) != null) {
                    switchFragment(1, "");
                    updateTabColors(1);
                }
                break;
        }
    }

    /**
     * Passes the current task and project so the picker can start from them; its result is matched
     * by wbsRequestCode.
     */
    private void openWbsFinder() {
        FindTaskActvitiy.start(getContext(), FindTaskActvitiy.teamTsType, wbs, proj, wbsRequestCode);
    }

    /**
     * Shows fragments[target] and hides the current fragment. A fragment is added to the container
     * the first time it is shown and is only hidden or shown after that, so its state survives tab
     * switches.
     */
    public void switchFragment(int target, String tag) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        tempFragment = fragments.get(target);
        if (currentFragment != tempFragment) {
            if (!tempFragment.isAdded()) {
                // The attachment tab gets a new bundle holding only the current docid, which
                // replaces its initFragments arguments because a save may have set docid since
                // then. This happens only while the fragment is not yet added.
                if (target == 1) {
                    Bundle extras = new Bundle();
                    extras.putString("docid", docid);
                    fragments.get(1).setArguments(extras);
                }
                transaction.hide(currentFragment).add(R.id.contant_frg_main, tempFragment).commitAllowingStateLoss();
            } else {
                transaction.hide(currentFragment).show(tempFragment).commitAllowingStateLoss();
            }
        }
        // Set even when the target was already current, in which case the value does not change.
        currentFragment = tempFragment;
    }

    /**
     * The active tab is drawn blue and disabled so it cannot be tapped again; the other tab is
     * grey and enabled. Any other index changes nothing.
     */
    public void updateTabColors(int index) {
        switch (index) {
            case 0:
                tvDataRes.setTextColor(getResources().getColor(R.color.greay));
                tvAddRes.setTextColor(getResources().getColor(R.color.q_blue));
                llAdd.setEnabled(false);
                llData.setEnabled(true);
                break;
            case 1:
                tvAddRes.setTextColor(getResources().getColor(R.color.greay));
                tvDataRes.setTextColor(getResources().getColor(R.color.q_blue));
                llAdd.setEnabled(true);
                llData.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the child fragments from an earlier build so that a reload does not stack them in
     * the container, then creates new employee and attachment tabs.
     */
    public void initFragments() {
        FragmentTransaction removeTransaction = getChildFragmentManager().beginTransaction();
        for (Fragment old : fragments) {
            if (old.isAdded()) {
                removeTransaction.remove(old);
            }
        }
        removeTransaction.commitAllowingStateLoss();
        fragments.clear();
        fragments.add(new TeamTSEmpFragment());
        fragments.add(new TeamTSAttachFragment());
        // Both fragments receive this same Bundle with the record list, the header ids and the
        // docid.
        Bundle extras = new Bundle();
        extras.putSerializable("data", (Serializable) detailModel.getTslist());
        // Passes the displayed date text, already formatted with dateFormat, not the raw date
        // field.
        extras.putString("date", tvDate.getText().toString());
        extras.putString("docid", docid);
        extras.putString("proj", proj);
        extras.putString("wbs", wbs);
        extras.putString("issettlement", issettlement);
        fragments.get(0).setArguments(extras);
        fragments.get(1).setArguments(extras);
        // fragmentHandler attaches the first tab 500 ms later instead of doing it here.
        fragmentHandler.sendEmptyMessageDelayed(1000, 500);
        bindClickListeners();
    }

    /**
     * Applies the first element of the server's detail list; a null or empty list leaves the
     * screen unchanged.
     */
    private void fillDetail(List<TeamTSDetailModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        detailModel = list.get(0);
        boolean hasSubmitted = false;
        date = detailModel.getDate();
        projdesc = detailModel.getProjdesc();
        etContent.setText(detailModel.getNote());
        fillDetailFields();
        initFragments();
        // Once the document has records, the date, project and task pickers are locked.
        if (detailModel != null && detailModel.getTslist() != null && detailModel.getTslist().size() > 0) {
            setEditable(false, true);
        } else {
            setEditable(true, true);
        }
        // Rebuilds the bottom bar. Save is always added and submit only when isEnabledOc is "0".
        // Unsubmit is added when some record has status "1", which is checked only in that same
        // case. Delete is always added because a loaded document has a docid.
        llBottomButton.removeAllViews();
        bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
        if (TextUtils.equals("0", isEnabledOc)) {
            for (TeamTSDetailItemModel item : detailModel.getTslist()) {
                if (TextUtils.equals("1", item.getStatus())) {
                    hasSubmitted = true;
                }
            }
            bottomButtons.addButton(R.string.submit, 1, 0, R.color.White, 0);
        }
        if (hasSubmitted) {
            bottomButtons.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
        }
        bottomButtons.addButton(R.string.delete, 2, 0, R.color.White, 0);
    }

    /**
     * Enables the date, project and task pickers, or greys them out and hides their icons. With
     * isAdd false and isEnabledOc "0" it also rebuilds the bottom bar; every call in this file
     * passes isAdd true, so only the picker part runs there.
     */
    public void setEditable(boolean enabled, boolean isAdd) {
        if (enabled) {
            tvDateRes.setTextColor(getResources().getColor(R.color.black));
            tvProjdescRes.setTextColor(getResources().getColor(R.color.black));
            tvWbsdescRes.setTextColor(getResources().getColor(R.color.black));
            ivProjdesc.setVisibility(View.VISIBLE);
            ivWbsdesc.setVisibility(View.VISIBLE);
            ivDate.setVisibility(View.VISIBLE);
        } else {
            tvDateRes.setTextColor(getResources().getColor(R.color.greay));
            tvProjdescRes.setTextColor(getResources().getColor(R.color.greay));
            tvWbsdescRes.setTextColor(getResources().getColor(R.color.greay));
            ivProjdesc.setVisibility(View.GONE);
            ivWbsdesc.setVisibility(View.GONE);
            ivDate.setVisibility(View.GONE);
        }
        tvDate.setEnabled(enabled);
        ivDate.setEnabled(enabled);
        tvProjdesc.setEnabled(enabled);
        ivProjdesc.setEnabled(enabled);
        tvWbsdesc.setEnabled(enabled);
        ivWbsdesc.setEnabled(enabled);
        if (isAdd || !TextUtils.equals("0", isEnabledOc)) {
            return;
        }
        llBottomButton.removeAllViews();
        bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
        boolean hasSubmitted = false;
        if (detailModel.getTslist() != null && detailModel.getTslist().size() > 0) {
            for (TeamTSDetailItemModel item : detailModel.getTslist()) {
                if (TextUtils.equals("1", item.getStatus())) {
                    hasSubmitted = true;
                }
            }
        }
        bottomButtons.addButton(R.string.submit, 1, 0, R.color.White, 0);
        // Unsubmit and delete need a saved document, so both require a docid.
        if (hasSubmitted && !TextUtils.isEmpty(docid)) {
            bottomButtons.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
        }
        if (!TextUtils.isEmpty(docid)) {
            bottomButtons.addButton(R.string.delete, 2, 0, R.color.White, 0);
        }
    }

    /**
     * Builds and sends the request for one action id: 2 is delete, 4 unsubmit, 1 submit and 28
     * save. Each branch reads token and docemp from the session; delete and unsubmit send them as
     * plain params, and save and submit pack them inside the form JSON. The request goes through
     * uploadFiles with an empty file list under "photo", and replies come back through onResult
     * and onFailure2.
     */
    public void submitAction(int actionType, String remark, boolean b) {
        this.actionType = actionType;
        ArrayList<File> attachFiles = new ArrayList<>();
        LinkedHashMap params = new LinkedHashMap<>();
        String url = "";
        Map map = CookieTool.getValues(getActivity(), SessionKeys.login, SessionKeys.token, SessionKeys.docEmp);
        if (actionType == 2) {
            params.put("token", map.get("token"));
            params.put("docemp", map.get("docemp"));
            TeamTSEmpFragment empFragment = (TeamTSEmpFragment) fragments.get(0);
            List<TeamTSDetailItemModel> items = empFragment.getItems();
            boolean deletable = true;
            for (TeamTSDetailItemModel item : items) {
                // A single row with status 1, 2, 4, 5 or 6 blocks deletion of the whole document.
                if (TextUtils.equals(item.getStatus(), "1") || TextUtils.equals(item.getStatus(), "2")
                        || TextUtils.equals(item.getStatus(), "4") || TextUtils.equals(item.getStatus(), "5")
                        || TextUtils.equals(item.getStatus(), "6")) {
                    deletable = false;
                    break;
                }
            }
            if (!deletable) {
                showDeleteDeniedDialog();
                return;
            }
            params.put("docid", docid);
            url = "/app/teamts/delete";
        } else if (actionType == 4) {
            params.put("docid", docid);
            params.put("token", map.get("token"));
            params.put("docemp", map.get("docemp"));
            url = "/app/teamts/unsubmit";
        } else if (actionType == 28 || actionType == 1) {
            url = actionType == 1 ? "/app/teamts/submit" : "/app/teamts/save";
            TeamTSEmpFragment empFragment = (TeamTSEmpFragment) fragments.get(0);
            List<TeamTSDetailItemModel> items = empFragment.getItems();
            boolean valid = true;
            // Each failed check marks its field in red. All checks run before the return, so every
            // problem shows at once.
            if (items == null || items.size() == 0) {
                valid = false;
                Toast.makeText(getActivity(), ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.TeamS_SaveMsg), Toast.LENGTH_LONG).show();
            }
            // The task is required only when tasks are licensed and a model was passed.
            if (TextUtils.isEmpty(wbs) && detailModel != null && TextUtils.equals("1", isEnabledTask)) {
                tvWbsdesc.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
            if (TextUtils.isEmpty(date)) {
                tvDate.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
            EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
            highlighter.bind(etContent, 0);
            String noteText = etContent.getText().toString();
            // An empty note is highlighted but does not set valid to false, so it does not block
            // the request.
            if (TextUtils.isEmpty(noteText)) {
                etContent.setBackgroundResource(R.drawable.read_stroke);
            }
            if (!valid) {
                return;
            }
            // Reaching this point means the record list, task and date checks all passed.
            JSONObject form = buildFormJson(map);
            JSONArray newRecord = collectNewItemsJson();
            params.put("formdata", form.toString());
            params.put("newrecord", newRecord.toString());
            // Only new rows are sent; the updated and removed lists are always empty from this
            // screen.
            params.put("updatedrecord", "[]");
            params.put("removedrecord", "[]");
        } else {
            url = "";
        }
        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(params);
        requestBean.setTag("POST_SUCCESS");
        sender.uploadFiles(url, requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", attachFiles);
    }

    private JSONObject buildFormJson(Map<String, String> userMap) {
        // With no task chosen, the project id is written into wbs itself and the field keeps that
        // value afterwards. With proj P1 and an empty wbs, both form fields carry P1.
        if (TextUtils.isEmpty(wbs)) {
            wbs = proj;
        }
        JSONObject formData = null;
        try {
            formData = new JSONObject();
            formData.put("docid", docid);
            formData.put("date", date);
            formData.put("proj", proj);
            formData.put("wbs", wbs);
            formData.put("note", etContent.getText().toString());
            formData.put("token", userMap.get("token"));
            formData.put("docemp", userMap.get("docemp"));
            // "1" on the first request of a tap and "0" on the repeat sent from onResult.
            formData.put("createdoc", createDocFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return formData;
    }

    /**
     * Serializes the rows that have no reqid. Null values become empty strings, except linenum,
     * which defaults to "0". A row whose conversion throws is left out of the array.
     */
    private JSONArray collectNewItemsJson() {
        TeamTSEmpFragment fragment = (TeamTSEmpFragment) fragments.get(0);
        List<TeamTSDetailItemModel> items = fragment.getItems();
        JSONArray jsonArray = new JSONArray();
        if (items != null) {
            for (TeamTSDetailItemModel item : items) {
                boolean hasReqid = !TextUtils.isEmpty(item.getReqid());
                if (!hasReqid) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("reqid", "");
                        jsonObject.put("btime", item.getBtime() == null ? "" : item.getBtime());
                        jsonObject.put("etime", item.getEtime() == null ? "" : item.getEtime());
                        jsonObject.put("worktime", item.getWorktime() == null ? "" : item.getWorktime());
                        jsonObject.put("notes", item.getNotes() == null ? "" : item.getNotes());
                        jsonObject.put("empid", item.getEmpid() == null ? "" : item.getEmpid());
                        jsonObject.put("linenum", item.getLinenum() == null ? "0" : item.getLinenum());
                        jsonObject.put("isot", item.getIsot() == null ? "" : item.getIsot());
                        jsonObject.put("issettlement", item.getIssettlement() == null ? "" : item.getIssettlement());
                        jsonObject.put("txtop1", TextUtils.isEmpty(item.getTxtop1()) ? "" : item.getTxtop1());
                        jsonObject.put("txtop2", TextUtils.isEmpty(item.getTxtop2()) ? "" : item.getTxtop2());
                        jsonObject.put("txtop3", TextUtils.isEmpty(item.getTxtop3()) ? "" : item.getTxtop3());
                        jsonObject.put("txtop4", TextUtils.isEmpty(item.getTxtop4()) ? "" : item.getTxtop4());
                        jsonObject.put("txtop5", TextUtils.isEmpty(item.getTxtop5()) ? "" : item.getTxtop5());
                        jsonObject.put("txtop6", TextUtils.isEmpty(item.getTxtop6()) ? "" : item.getTxtop6());
                        jsonObject.put("amttop4", TextUtils.isEmpty(item.getAmttop4()) ? "" : item.getAmttop4());
                        jsonObject.put("amttop5", TextUtils.isEmpty(item.getAmttop5()) ? "" : item.getAmttop5());
                        jsonObject.put("amttop6", TextUtils.isEmpty(item.getAmttop6()) ? "" : item.getAmttop6());
                        jsonObject.put("dateop4", TextUtils.isEmpty(item.getDateop4()) ? "" : item.getDateop4());
                        jsonObject.put("dateop5", TextUtils.isEmpty(item.getDateop5()) ? "" : item.getDateop5());
                        jsonObject.put("dateop6", TextUtils.isEmpty(item.getDateop6()) ? "" : item.getDateop6());
                        jsonArray.put(jsonObject);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return jsonArray;
    }

    /**
     * Fetches the document by docid. Only a reply with code "2" and a non-empty datas array
     * reaches fillDetail; parse errors are only printed.
     */
    public void loadDetailFromServer() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(getActivity(), "/app/teamts/detail", "docid", docid);
        AsyncHttpController.getInstance(getActivity()).get(getActivity(), url, 1, true, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object object) {
                        try {
                            JSONObject jsonObject = (JSONObject) object;
                            if ("2".equals(jsonObject.getString("code"))) {
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // fastjson maps each element to TeamTSDetailModel, and the
                                    // copy gives fillDetail an ArrayList.
                                    List<TeamTSDetailModel> detailList = new ArrayList(JSON.parseArray(jsonArray.toString(), TeamTSDetailModel.class));
                                    fillDetail(detailList);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object object) {

                    }
                });
    }

    /**
     * Runs only when the tag is "8". It takes the docid from the first returned item, if there is
     * one, and repeats the last action with createdoc "0".
     */
    @Override
    public void onResult(String tag, String tooltip, Object object) {
        if (!TextUtils.equals("3", tag) && TextUtils.equals(tag, "8")) {
            List data = ((DataModel) object).getDatas();
            try {
                // If the reply has no data, the exception is swallowed and the old docid is used
                // for the repeat.
                docid = ((LoanDocListModel) data.get(0)).getDocid();
            } catch (Exception e) {
            }
            createDocFlag = "0";
            submitAction(actionType, "", true);
        }
    }

    @Override
    public void onDateSelected(String date, String label, int selectType) {
        // Type 1 matches the dialog opened from the date field.
        if (selectType == 1) {
            this.date = date;
            tvDate.setText(DateUtil.formatDate(getActivity(), this.date, dateFormat));
            DialogHelper.getInstance();
            // Rewrites the note from the template and replaces any text the user typed.
            String content = DialogHelper.formatPlaceholders(docNotesTitle, projdesc, DateUtil.formatDate(getActivity(), this.date, dateFormat));
            etContent.setText(content);
            if (fragments != null && fragments.get(0) != null) {
                TeamTSEmpFragment empFragment = (TeamTSEmpFragment) fragments.get(0);
                // Keeps the employee tab's date in step with the header.
                empFragment.setDate(this.date);
            }
        }
    }

    /**
     * Applies a newly chosen project; choosing the same id again does nothing. The task is cleared
     * because it belonged to the old project. The employee tab gets the new project with an empty
     * task, and the note is rewritten from the template.
     */
    public void onProjectChanged(String newProj, String newProjName) {
        if (!TextUtils.equals(proj, newProj)) {
            proj = newProj;
            projdesc = newProjName;
            tvProjdesc.setText(newProjName);
            wbs = "";
            tvWbsdesc.setText("");
            if (fragments != null && fragments.get(0) != null) {
                TeamTSEmpFragment empFragment = (TeamTSEmpFragment) fragments.get(0);
                empFragment.setProjectInfo(newProj, wbs);
            }
            DialogHelper.getInstance();
            String content = DialogHelper.formatPlaceholders(docNotesTitle, newProjName, DateUtil.formatDate(getActivity(), date, dateFormat));
            etContent.setText(content);
        }
    }

    /**
     * parseTextFlag, parseDateFlag and parseAmountFlag all map the same way: security "2" or "4"
     * gives "1" and anything else gives "0". Which helper a field uses therefore does not change
     * its flag.
     */
    private String parseTextFlag(String security) {
        return (security.equals("2") || security.equals("4")) ? "1" : "0";
    }

    private String parseDateFlag(String security) {
        return (security.equals("2") || security.equals("4")) ? "1" : "0";
    }

    private String parseAmountFlag(String security) {
        return (security.equals("2") || security.equals("4")) ? "1" : "0";
    }

    // Handles the result of the task picker started by openWbsFinder().
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // This method does not override onActivityResult, so the framework does not call it;
        // whatever receives the picker result must forward it here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == wbsRequestCode) {
            if (data == null) {
                return;
            }
            // The picker returns its choice as a serializable Wbs under "data". A missing intent
            // or item leaves the task unchanged.
            Wbs wbsItem = (Wbs) data.getExtras().getSerializable("data");
            if (wbsItem == null) {
                return;
            }
            if (!TextUtils.equals(wbs, wbsItem.getWbs())) {
                wbs = wbsItem.getWbs();
                // Shows the task with its path when there is one; for example, path Phase1 and
                // description Design give Phase1/Design.
                String display = TextUtils.isEmpty(wbsItem.getPath()) ? wbsItem.getWbsdesc() : wbsItem.getPath() + "/" + wbsItem.getWbsdesc();
                tvWbsdesc.setText(display);
                // Removes the red border that submitAction sets when the task was missing.
                tvWbsdesc.setBackgroundResource(0);
                if (fragments != null && fragments.get(0) != null) {
                    TeamTSEmpFragment empFragment = (TeamTSEmpFragment) fragments.get(0);
                    empFragment.setProjectInfo(proj, wbs);
                }
            }
        }
    }

    /**
     * For result "0", a delete broadcasts TEAMTSCREATEFRAGMENT_REFRESH and any other action
     * reloads the detail. Results "2" and "6" carry the saved document, whose docid is read from
     * an ApproveInfo or a LoanDocListModel.
     */
    @Override
    public void onFailure2(String result, Object data) {
        if (TextUtils.equals("0", result)) {
            if (actionType == 2) {
                Intent intent = new Intent();
                intent.setAction("TEAMTSCREATEFRAGMENT_REFRESH");
                getActivity().sendBroadcast(intent);
            } else {
                loadDetailFromServer();
            }
        } else if (TextUtils.equals("2", result) || TextUtils.equals("6", result)) {
            DataModel model = (DataModel) data;
            if (TextUtils.equals("2", result)) {
                docid = ((ApproveInfo) model.getDatas().get(0)).getDocid();
            } else if (TextUtils.equals("6", result)) {
                docid = ((LoanDocListModel) model.getDatas().get(0)).getDocid();
            }
            // Shows the new document number and broadcasts TEAMTSCREATEFRAGMENT_DOCID with the
            // docid, then reloads the detail.
            llDocid.setVisibility(View.VISIBLE);
            tvDocid.setText(docid);
            Intent intent = new Intent();
            intent.setAction("TEAMTSCREATEFRAGMENT_DOCID");
            Bundle extras = new Bundle();
            extras.putString("docid", docid);
            intent.putExtras(extras);
            getActivity().sendBroadcast(intent);
            loadDetailFromServer();
            // Finishes and drops cached project-finder activities, taking each one from the front
            // of the cache list.
            List<TeamTSFindprojectActivity> projectActivities = TeamTSFindprojectActivityCache.activities;
            if (projectActivities != null && projectActivities.size() > 0) {
                for (int idx = 0; idx <= TeamTSFindprojectActivityCache.activities.size(); idx++) {
                    TeamTSFindprojectActivityCache.activities.get(0).finish();
                    TeamTSFindprojectActivityCache.activities.remove(0);
                }
            }
            // Entry activities are finished from the front of their cache list only when more than
            // one is cached.
            List<TeamTSEntryActivity> entryActivities = TeamTSEntryActivityCache.activities;
            if (entryActivities != null && entryActivities.size() > 1) {
                for (int idx = 0; idx < TeamTSEntryActivityCache.activities.size() - 1; idx++) {
                    TeamTSEntryActivityCache.activities.get(0).finish();
                    TeamTSEntryActivityCache.activities.remove(0);
                }
            }
        }
    }
}
