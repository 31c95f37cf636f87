/*
 * Lets the user write a journal entry and then either save it (type 1) or share it (type 2)
 * through an upload to /app/log/publish. An entry has a title, project, task, catalogue, report
 * date, attachments and a rich-text body with inline images. initDate and loadIntentData fill the
 * project and task from saved preferences, the PwtController, a validation request or intent
 * extras. A single onClick drives the RichEditor toolbar, while onSoftStateChanged and the focus
 * listeners swap panels, toolbar and bottom buttons as the keyboard comes and goes. Picked or
 * photographed images are cropped, compressed and inserted as base64 data URIs, and fixImageTags
 * must rewrite the HTML into contentHtml before publishJournal sends it.
 */
package com.dorrafen.psa.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.donkingliang.imageselector.entry.Image;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.InviteesAddContactActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.FileCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.PwtController;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.accessory.ImageCompressor;
import com.dorrafen.psa.tool.accessory.PhotoPicker;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布 ：type=1
 * 分享 ：type=2
 */
public class JournalAddActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        SoftListenerView.SoftStateListener, CalendarDialog.SelectionListener, PwtController.PwtCallback, ResponseCallback {
    /**
     * Header block above the editor; message 101, hideTopBar and the keyboard-hide branch of
     * onSoftStateChanged can hide it, while title focus and that same branch can show it again.
     */
    private LinearLayout topLayout;
    private LinearLayout pictureLayout;
    private LinearLayout bulletLayout;
    private LinearLayout numberLayout;
    private LinearLayout indentLayout;
    private LinearLayout outdentLayout;
    private LinearLayout insertImageLayout;
    private LinearLayout actionFontLayout;
    private LinearLayout boldLayout;
    private LinearLayout italicLayout;
    private LinearLayout underlineLayout;
    private LinearLayout strikeLayout;
    private LinearLayout bgColorLayout;
    protected LinearLayout projLayout;
    protected LinearLayout wbsLayout;
    private LinearLayout cameraLayout;
    private LinearLayout galleryLayout;
    private LinearLayout fontLayout;
    /**
     * Formatting bar under the editor; it is visible only while the editor has focus with the
     * keyboard up, or while a font or picture panel is open.
     */
    private LinearLayout fontBottomLayout;
    private LinearLayout editorLayout;
    private LinearLayout editorBgLayout;
    private LinearLayout projectLayout;
    /**
     * Task-module switch read from preferences in initDate; the value "0" hides the task row and
     * its divider.
     */
    private String taskEnabled;
    private TextView blackText;
    private TextView greyText;
    private TextView redText;
    private TextView greenText;
    private TextView blueText;
    private TextView orangeText;
    private TextView bigFontButton;
    private TextView smallFontButton;
    private TextView fontSizeText;
    private TextView projectText;
    protected TextView wbsText;
    protected ImageView wbsClearButton;
    private ImageView projectClearButton;
    private LinearLayout muluLayout;
    private LinearLayout attachmentLayout;
    protected LinearLayout singleWbsLayout;
    private EditText titleEdit;
    private RichEditor richEditor;
    private TextView attachmentText;
    private TextView reportDateLabel;
    private TextView reportDateText;
    /**
     * Date pattern from the config preferences; onDateSelected formats picked dates with it, and
     * DateUtil.normalizeDate converts the shown date back before it is sent.
     */
    private String dateFormat;
    private FontPopupWindow.FontPopupCallback editorHelper;
    private String projectDesc;
    private View wbsDivider;
    /**
     * Panel holding the font and picture options; setupFontPanel binds it to the
     * FontToolbarController, and focus and keyboard events show or hide it.
     */
    private View fontPanelView;
    protected BottomButtonBar bottomButtonBar;
    private TextView uluText;
    protected LinearLayout bottomButtonLayout;
    private PhotoPicker attachmentManager;
    /**
     * Display settings read in initDate; a psaTypeCode of "1" hides the project and task rows,
     * leaves projectTaskChecker unset and skips project caching after publishing.
     */
    protected Map<String, String> settingsMap;
    /**
     * People to share with; a LabelViewModel broadcast replaces the list, and only their non-empty
     * employee ids reach the share parameter.
     */
    protected List<SortModel> shareContacts = new ArrayList<>();
    private SoftListenerView softListenerView;
    private Map<String, String> configMap;
    /**
     * Created in initDate only when psaTypeCode is not "1" and null otherwise, so both of its uses
     * test that setting first.
     */
    private PwtController projectTaskChecker;
    /**
     * Popup that shows the font or picture panel; dismissPanelIfShown asks it whether it is
     * showing, so Back and touches close it before doing anything else.
     */
    private FontPopupWindow panelController;
    private JournalEditorState softInputHelper;
    private JournalParseData journalDataManager;

    private ImageButton fontButton;
    private ImageButton bulletButton;
    private ImageButton numberButton;
    private ImageButton indentButton;
    private ImageButton outdentButton;
    private ImageButton insertImageButton;
    private ImageButton boldButton;
    private ImageButton italicButton;
    private ImageButton underlineButton;
    private ImageButton strikeButton;
    private ImageButton bgColorButton;
    private ImageButton alignLeftButton;
    private ImageButton alignCenterButton;
    private ImageButton alignRightButton;

    private String logTag = "JournalAddActivity";
    /**
     * Request code for the project search; its result carries a serialized Project under
     * "project".
     */
    private int projectRequestCode = 1;
    /**
     * Selected project id, sent as proj; empty means no project, and publishJournal also sends it
     * as wbs when no task is chosen.
     */
    private String projId = "";
    /**
     * Catalogue path from the catalogue picker (request 80) or from the copy extras, shown in
     * uluText.
     */
    private String catalogPath = "";
    /**
     * HTML body that is actually sent; only fixImageTags sets it, and both save and share call
     * fixImageTags right before publishing.
     */
    private String contentHtml;
    protected String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    protected String storageDir;
    /**
     * Camera capture file from launchCamera and the input of cropImage; after compression it holds
     * the compressed file instead.
     */
    private File imageFile;
    /**
     * Target URI shared by the camera and crop requests: launchCamera sets it to the capture file,
     * onActivityResult to the picked image, and cropImage to the crop output file.
     */
    private Uri imageUri = null;
    private int formatCounter = 1;
    private boolean showEditorBar;
    /**
     * Mirrors the editor's focus; when the keyboard appears it decides whether the formatting bar
     * shows.
     */
    private boolean editorFocused = false;
    /**
     * True while the keyboard is up; editor focus shows the formatting bar only when this is also
     * true.
     */
    private boolean softKeyboardShown = false;
    /**
     * Set when the font or picture panel is opened from the toolbar and cleared when the keyboard
     * appears; when the keyboard hides, it keeps the panel up instead of bringing back the bottom
     * buttons and header.
     */
    private boolean toolbarExpanded = false;
    /**
     * Tells the keyboard-hide branch which row to restore: the picture row for this flag, the font
     * row for fontMode; the keyboard-show branch resets both.
     */
    private boolean insertImageMode = false;
    private boolean fontMode = false;
    /**
     * Keyboard height from the last keyboard event; while it is still 0, editor focus does not set
     * showEditorBar.
     */
    private int softHeight = 0;
    /**
     * True from the insert-image tap until an image result comes back; while it is set, editor
     * focus keeps the panel visible.
     */
    private boolean isInsertingImage = false;
    /**
     * Position passed to richEditor.insertImage for new images; after a gallery or camera result,
     * the image at this position minus one gets focus.
     */
    private int editorCursorPos = 0;
    /**
     * Service extra returned by the catalogue picker; "yes" makes publishJournal send currentTitle
     * as parentid with no fallback to currentReqId.
     */
    protected String serviceType = "";
    /**
     * Launch mode from the sign extra, empty if absent; it equals copyType ("copy") for a copied
     * entry, and "taskteam" is handled as its own case.
     */
    protected String signType = "";
    protected String copyType = "copy";
    /**
     * Selected task id, sent as wbs; clearing the project clears it, and choosing another project
     * can clear it too.
     */
    protected String wbsId = "";
    /**
     * Request code for the task picker; its results go to applyWbsResult.
     */
    private int wbsRequestCode = 2;
    /**
     * Gate for hideTopBar together with toolbarIdle: the header slides away only when both are
     * true.
     */
    private boolean inputFocused = true;
    /**
     * Most toolbar taps clear this, so a focus or keyboard change at that moment does not hide the
     * header; it is set true again after each keyboard change and when the title loses focus.
     */
    private boolean toolbarIdle = true;

    /**
     * Main-thread handler for posted UI work and result messages; it ignores messages once the
     * activity is finishing, and any message that gets past that first dismisses the progress
     * dialog.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (JournalAddActivity.this.isFinishing()) {
                return;
            }
            JournalAddActivity.this.dismissDialog();

            switch (msg.what) {
                case 101:
                    JournalAddActivity.this.topLayout.setVisibility(View.GONE);
                    break;
                // arg1 is passed to showLoadingDialog as its message argument; any failure is only
                // logged.
                case 1285:
                    try {
                        int fScode = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(JournalAddActivity.this, R.string.error, fScode, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).log(e.getMessage());
                    }
                    break;
                case 905:
                    try {
                        DialogHelper.getInstance().showListDialog(JournalAddActivity.this, R.string.error, ResourceCache.getInstance(JournalAddActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                        // ignored
                    }
                    break;
                // obj must be a FailureMsgBean whose description becomes the dialog text; a wrong
                // type falls into the empty catch.
                case 1430:
                    try {
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        String msgString = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(JournalAddActivity.this, R.string.error, msgString, R.string.ok, null, false);
                    } catch (Exception e) {
                        // ignored
                    }
                    break;
                // obj is the message text; null becomes an empty string so the dialog still opens,
                // and its OK listener does nothing more.
                case 1105:
                    if (msg != null) {
                        String lin_msg = (String) msg.obj;
                        if (lin_msg == null) {
                            lin_msg = "";
                        }

                        DialogHelper.getInstance().showListDialog(JournalAddActivity.this, R.string.error, lin_msg, R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, false);
                    }
                    break;
                // Publish finished. In auto mode, outside psaTypeCode "1", the chosen project and
                // task are cached under type "3", then the result broadcast is sent and the screen
                // closes. The settings test comes first, so under psaTypeCode "1" the && stops
                // before the null projectTaskChecker is used.
                case 1429: {
                    if ((settingsMap.get(ModuleCodes.psaTypeCode) == null
                            || !settingsMap.get(ModuleCodes.psaTypeCode).equals("1")) && projectTaskChecker.isAutoMode()) {
                        projectTaskChecker.cacheProject("3", projId, wbsId);
                    }
                    sendResultBroadcast();
                }
                break;
            }
        }
    };

    // 底部按钮点击：28 保存，1 分享
    public BottomButtonBar.ButtonClickListener toolbarListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // The id is the one stored in the ActionTag by addButton, so it matches the 28 and 1
            // used in findViewById.
            int id = ((ActionTag) view.getTag()).getId();
            if (id == 1) {
                // Share needs a non-empty title and body. It hands the title, the raw editor HTML,
                // project, task, service and normalized report date to the invitee picker; the
                // type "2" publish happens later in oonReceive, when a LabelViewModel broadcast
                // arrives.
                if (!TextUtils.isEmpty(titleEdit.getText().toString()) && !TextUtils.isEmpty(richEditor.getHtml())) {
                    Intent intent = new Intent(JournalAddActivity.this, InviteesAddContactActivity.class);
                    intent.putExtra("beFrom", "j_add");
                    intent.putExtra("service", serviceType);
                    intent.putExtra("proj", projId);
                    intent.putExtra("title", titleEdit.getText().toString());
                    intent.putExtra("content", richEditor.getHtml());
                    intent.putExtra("wbs", wbsId);
                    intent.putExtra("reportdate", DateUtil.normalizeDate(JournalAddActivity.this, reportDateText.getText().toString(), dateFormat));
                    startActivity(intent);
                } else {
                    highlightEmptyFields();
                }
            } else if (id == 28) {
                // Save also needs a non-empty title and body; otherwise nothing is sent and the
                // empty fields are marked instead.
                if (!TextUtils.isEmpty(titleEdit.getText().toString()) && !TextUtils.isEmpty(richEditor.getHtml())) {
                    fixImageTags();
                    publishJournal("1");
                } else {
                    highlightEmptyFields();
                }
            }
        }

        // Marks each empty field: the title gets a highlighter and a grey background, and the
        // editor gets a red border that the editor's text-change listener turns white once text
        // appears.
        private void highlightEmptyFields() {
            if (TextUtils.isEmpty(titleEdit.getText().toString())) {
                new EmptyFieldHighlighter().bind(titleEdit, 0);
                titleEdit.setBackgroundResource(R.drawable.read_greay);
            }
            if (TextUtils.isEmpty(richEditor.getHtml())) {
                editorBgLayout.setBackgroundResource(R.drawable.journal_red_border);
            }
        }
    };

    /**
     * ResponseCallback result hook; nothing is done with it on this screen.
     */
    @Override
    public void onResult(String taskName, String tag, Object data) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.journal_add3_layout;
    }

    @Override
    protected void findViewById() {
        // The attachment screen's static state is cleared first, so attachments from an earlier
        // journal are not sent with this one, since publishJournal reads attachUtils.
        attachmentManager = new PhotoPicker(JournalAddActivity.this);
        JournalAttachmentActivity.attachUtils = null;
        JournalAttachmentActivity.attachList = null;
        // findViews must run before anything below touches titleEdit, richEditor or the other
        // bound views.
        findViews();
        softListenerView = (SoftListenerView) findViewById(R.id.soft_listener_holder_view);
        softListenerView.setSoftListener(this);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonLayout.setVisibility(View.VISIBLE);
        // 底部按钮
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
        bottomButtonBar.addButton(R.string.journal_publicshare, 1, 0, R.color.White, 0);
        bottomButtonBar.setButtonClickListener(toolbarListener);
        attachmentLayout = (LinearLayout) findViewById(R.id.ll_single_attachment);
        attachmentText = (TextView) findViewById(R.id.tv_attachment);
        reportDateLabel = (TextView) findViewById(R.id.tv_reportdateres);
        reportDateText = (TextView) findViewById(R.id.tv_reportdate);

        titleEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_title));
        TextView tv_personadd_projectres = (TextView) findViewById(R.id.tv_personadd_projectres);
        TextView tv_wbsres = (TextView) findViewById(R.id.tv_wbsres);
        TextView tv_mulures = (TextView) findViewById(R.id.tv_mulures);
        TextView tv_titleres = (TextView) findViewById(R.id.tv_titleres);
        tv_personadd_projectres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));
        tv_wbsres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
        tv_mulures.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Log_Catalogue));
        tv_titleres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_title));
        reportDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Log_ReportDate));
        richEditor.setEditorHeight(200);
        richEditor.setEditorFontSize(16);
        richEditor.setEditorFontColor(0xFF888888);
        richEditor.setPadding(0, 10, 10, 10);
        richEditor.setPlaceholder(ResourceCache.getInstance(this).getLocalizedString(R.string.Log_NewContentMsg));

        titleEdit.setFocusableInTouchMode(true);
        // Any non-empty text clears the red empty-field border set by highlightEmptyFields.
        richEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                if (text.length() > 0) {
                    Log.i("tag", "cxvcxv:" + text);
                    editorBgLayout.setBackgroundResource(R.drawable.journal_white);
                }
            }
        });
        // Title focus shows the header and sets inputFocused false. Losing focus sets inputFocused
        // true and calls hideTopBar before toolbarIdle is reset, so after a toolbar tap has
        // cleared toolbarIdle the header stays for that change.
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    JournalAddActivity.this.showEditorBar = false;

                    JournalAddActivity.this.inputFocused = false;
                    JournalAddActivity.this.topLayout.setVisibility(View.VISIBLE);
                } else {
                    JournalAddActivity.this.inputFocused = true;
                    JournalAddActivity.this.hideTopBar();
                    JournalAddActivity.this.toolbarIdle = true;
                }
            }
        });
        // The formatting bar shows only when the keyboard is up as well. With a known keyboard
        // height, focus keeps the font panel visible only while an image is being inserted.
        richEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("tag", "setOnFocusChangeListener==1");
                fontBottomLayout.setVisibility(softKeyboardShown && hasFocus ? View.VISIBLE : View.GONE);
                JournalAddActivity.this.editorFocused = hasFocus;

                JournalAddActivity.this.inputFocused = hasFocus;
                Log.i("tag", "zxcmkzxczxk14:" + isInsertingImage + "  " + editorFocused);
                if (hasFocus && softHeight != 0) {
                    JournalAddActivity.this.showEditorBar = true;
                    if (isInsertingImage) {
                        fontPanelView.setVisibility(View.VISIBLE);
                    } else {
                        fontPanelView.setVisibility(View.GONE);
                    }
                } else {
                    JournalAddActivity.this.showEditorBar = false;
                }
            }
        });

        projectText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    JournalAddActivity.this.showEditorBar = false;
                }
            }
        });

        setupFontPanel();

        bindClickListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        taskEnabled = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
        SharedPreferences dateSetting = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = dateSetting.getString("dateformat", "");
        settingsMap = CookieTool.getValues(this, ModuleCodes.displaySettingSp, new String[]{ModuleCodes.psaTypeCode});

        // A "0" task switch hides only the task row; a psaTypeCode of "1" below hides the project
        // and task rows.
        if (TextUtils.equals("0", taskEnabled)) {
            wbsLayout.setVisibility(View.GONE);
            wbsDivider.setVisibility(View.GONE);
        }

        if (settingsMap.get(ModuleCodes.psaTypeCode) != null && settingsMap.get(ModuleCodes.psaTypeCode).equals("1")) {
            projLayout.setVisibility(View.GONE);
            wbsLayout.setVisibility(View.GONE);
            wbsDivider.setVisibility(View.GONE);
        } else {
            // In auto mode the controller validates the project for type "3", with this activity
            // as its callback, and onModelReady applies any model it returns. Otherwise the last
            // project and task saved in the config preferences are shown.
            projectTaskChecker = new PwtController(this);
            if (projectTaskChecker.isAutoMode()) {
                projectTaskChecker.validateProject("3");
            } else {
                SharedPreferences user = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
                projectDesc = user.getString("projdesc", "");
                projId = user.getString("proj", "");
                wbsId = user.getString("wbs", "");
                String wbsDesc = user.getString("wbsdesc", "");
                // A saved description equal to the localized default-project text is shown as
                // blank, and the clear button keeps its current state in that case.
                if (projectDesc.equals(ResourceCache.getInstance(this).getLocalizedString(R.string.moren_project))) {
                    projectText.setText("");
                } else {
                    projectText.setText(projectDesc);
                    if (TextUtils.isEmpty(projectDesc)) {
                        projectClearButton.setVisibility(View.GONE);
                    } else {
                        projectClearButton.setVisibility(View.VISIBLE);
                    }

                }
                // The task text and its clear button appear only when a saved task id exists.
                if (TextUtils.isEmpty(wbsId)) {
                    wbsText.setText("");
                    wbsClearButton.setVisibility(View.GONE);
                } else {
                    wbsText.setText(wbsDesc);
                    wbsClearButton.setVisibility(View.VISIBLE);
                }
            }
        }

        createProgressDialog(this);
        journalDataManager = JournalParseData.getInstance();
        // Reset before loadIntentData, so only a copy launch can give parentid a title value.
        JournalParseData.currentTitle = "";

        // Runs last because applyIntentExtras reads settingsMap, which is filled above.
        loadIntentData();
    }

    @Override
    protected void initTitle(NavBarLayout navbar) {
        this.navBarLayout = navbar;
        setupNavBar();
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A project result updates projId and the project text. The task is cleared whenever the
        // returned description string differs from the current projId value, and the empty-field
        // background is removed from the project row.
        if (requestCode == projectRequestCode) {    // 选择项目
            if (data == null) return;
            Bundle bundle = data.getExtras();

            final Project project = (Project) bundle.getSerializable("project");
            String desc = project.getProjdesc();
            if (!desc.equals(projId)) {
                wbsId = "";
                wbsText.setText("");
                wbsClearButton.setVisibility(View.GONE);
            }
            projId = project.getProj();
            projectText.setText(desc);
            projectClearButton.setVisibility(View.VISIBLE);
            projectLayout.setBackgroundResource(0);
        } else if (requestCode == wbsRequestCode) {    // 选择wbs
            if (data == null) return;
            applyWbsResult(data);
        } else if (requestCode == 60) {
            if (null != data && null != data.getData()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JournalAddActivity.this.richEditor.focusImage(JournalAddActivity.this.editorCursorPos - 1);
                    }
                });
                isInsertingImage = false;
                imageUri = data.getData();
                cropPickedImage(imageUri);
            }
        } else if (requestCode == 70 && resultCode == RESULT_OK) {    // 拍照
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    JournalAddActivity.this.richEditor.focusImage(JournalAddActivity.this.editorCursorPos - 1);
                }
            });
            isInsertingImage = false;
            cropImage();
        } else if (requestCode == 80) {                    // 选择目录
            if (data == null) return;
            catalogPath = data.getStringExtra("lujing");
            serviceType = data.getStringExtra("service");
            uluText.setText(catalogPath);
        }

        // Every result, including the ones handled above, is also offered to the PhotoPicker,
        // whose callbacks chain pick or photo, crop, compress and insert.
        attachmentManager.handleResult(requestCode, resultCode, data, new PhotoPicker.PhotoCallback() {
            @Override
            public void onImagePicked(String resultName, File imageFile) {
                attachmentManager.cropImage(resultName);
            }

            @Override
            public void onFileSelected(FileInfo info) {

            }

            @Override
            public void onPhotoTaken(String resultName, File imageFile) {
                attachmentManager.cropImage(resultName);
                isInsertingImage = false;
            }

            @Override
            public void onImageCropped(String resultName, final File imageFile) {
                // The compressed file replaces imageFile; Glide decodes it to a bitmap, and the
                // image is inserted only once that bitmap is ready.
                ImageCompressor.getInstance().compress(JournalAddActivity.this, imageFile, new FileCallback() {
                    @Override
                    public void onResult(File result) {
                        JournalAddActivity.this.imageFile = result;

                        Glide.with(JournalAddActivity.this).asBitmap().load(result).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // The data:image/jpeg;base64 prefix must stay in step with the
                                // pattern in fixImageTags, which rewrites only tags with exactly
                                // this prefix; JPEG quality 30 keeps the inline string short.
                                String imgStr = "data:image/jpeg;base64," + bitmapToBase64(resource, Bitmap.CompressFormat.JPEG, 30);
                                richEditor.insertImage(imgStr, "test", editorCursorPos);
                            }
                        });
                    }
                });
            }

            @Override
            public void onImagesSelected(ArrayList<Image> images) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open font or picture panel, and leaves the screen only when none is
        // showing.
        if (!dismissPanelIfShown(false)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Single handler for every view registered in bindClickListeners. Most formatting taps
        // clear toolbarIdle, so the header is not hidden by the focus or keyboard change they
        // cause; the list and indent taps leave it unchanged.
        int id = view.getId();
        switch (id) {
            case R.id.action_bold:
                toolbarIdle = false;
                Log.i("tag", "fldslfmks:" + formatCounter);
                richEditor.setBold();
                break;

            case R.id.action_italic:
                toolbarIdle = false;
                richEditor.setItalic();
                break;

            case R.id.action_underline:
                toolbarIdle = false;
                richEditor.setUnderline();
                break;

            case R.id.action_ol:
                richEditor.setNumbers();
                break;

            case R.id.action_ul:
                richEditor.setBullets();
                break;

            case R.id.action_indent:
                richEditor.setIndent();
                break;

            case R.id.action_outdent:
                richEditor.setOutdent();
                break;

            // Sets the flags that onSoftStateChanged reads when the keyboard hides, so the picture
            // row and panel stay up; the view changes are posted to run after this click, while
            // the panel is shown at once.
            case R.id.action_insert_image:
                isInsertingImage = true;
                toolbarExpanded = true;
                insertImageMode = true;
                toolbarIdle = false;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pictureLayout.setVisibility(View.VISIBLE);
                        fontLayout.setVisibility(View.GONE);
                        fontBottomLayout.setVisibility(View.VISIBLE);
                        bottomButtonLayout.setVisibility(View.GONE);
                        topLayout.setVisibility(View.GONE);
                    }
                });
                panelController.showPanel();
                break;

            // Works like the image button but for the font row; isInsertingImage is cleared, so a
            // later editor focus hides the panel again.
            case R.id.action_font:
                isInsertingImage = false;
                toolbarExpanded = true;
                fontMode = true;
                toolbarIdle = false;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        pictureLayout.setVisibility(View.GONE);
                        fontLayout.setVisibility(View.VISIBLE);
                        fontBottomLayout.setVisibility(View.VISIBLE);
                        bottomButtonLayout.setVisibility(View.GONE);
                    }
                });
                panelController.showPanel();
                break;

            case R.id.tv_black:
                toolbarIdle = false;
                richEditor.setTextColor(Color.BLACK);
                break;

            case R.id.tv_blue:
                toolbarIdle = false;
                richEditor.setTextColor(Color.BLUE);
                break;

            case R.id.tv_red:
                toolbarIdle = false;
                richEditor.setTextColor(Color.RED);
                break;

            case R.id.tv_chengse:
                toolbarIdle = false;
                richEditor.setTextColor(getResources().getColor(R.color.global_orange));
                break;
            case R.id.tv_green:
                toolbarIdle = false;
                richEditor.setTextColor(Color.GREEN);
                break;
            case R.id.tv_greay:
                toolbarIdle = false;
                richEditor.setTextColor(Color.GRAY);
                break;

            // fontSizeIndex steps 0 to 7 and drives the editor, while fontSize steps by 2 between
            // 6 and 18 and drives only the label. From the start values 5 and 14, two taps give 7
            // and 18; a third pushes both past their limits, so they are clamped back without
            // calling setFontSize or changing the label.
            case R.id.rb_big:
                toolbarIdle = false;
                fontSizeIndex++;
                fontSize += 2;
                if (fontSizeIndex <= 7) {
                    richEditor.setFontSize(fontSizeIndex);
                } else {
                    fontSizeIndex = 7;
                }

                if (fontSize <= 18) {
                    fontSizeText.setText(fontSize + "");
                } else {
                    fontSize = 18;
                }
                Log.i("tag", "sfsdkfs1:" + fontSizeIndex);
                break;

            // Shrinking clamps the same way at index 0 and size 6: from the start values, the
            // label reaches 6 after four taps and the index reaches 0 after five.
            case R.id.rb_small:
                toolbarIdle = false;
                fontSizeIndex--;
                fontSize -= 2;
                if (fontSizeIndex >= 0) {
                    richEditor.setFontSize(fontSizeIndex);
                } else {
                    fontSizeIndex = 0;
                }
                if (fontSize >= 6) {
                    fontSizeText.setText(fontSize + "");
                } else {
                    fontSize = 6;
                }
                Log.i("tag", "sfsdkfs2:" + fontSizeIndex);
                break;

            case R.id.action_bg_color:
                toolbarIdle = false;
                richEditor.setTextBackgroundColor(Color.YELLOW);
                break;

            case R.id.action_strikethrough:
                toolbarIdle = false;
                richEditor.setStrikeThrough();
                break;

            case R.id.action_align_left:
                toolbarIdle = false;
                richEditor.setAlignLeft();

                break;

            case R.id.action_align_center:
                toolbarIdle = false;
                richEditor.setAlignCenter();
                break;

            case R.id.action_align_right:
                toolbarIdle = false;
                richEditor.setAlignRight();
                break;

            case R.id.ll_picture_tuku:
                toolbarIdle = false;
                attachmentManager.pickImage();
                break;

            // The camera opens only when processingAuthorityNotification returns true for the
            // camera permission.
            case R.id.ll_picture_paizhao:
                toolbarIdle = false;
                boolean bc= processingAuthorityNotification("android.permission.CAMERA");
                if(bc){
                    attachmentManager.takePhoto();
                }

                break;

            // A tap on the content area closes an open panel, passing true to mark that the tap
            // came from the edit text.
            case R.id.et_content:
                dismissPanelIfShown(true);
                break;

            // Clearing the project also clears the task; the task's own clear button clears only
            // the task.
            case R.id.journal_open_clear1:
                projectClearButton.setVisibility(View.GONE);
                projectText.setText("");
                projId = "";
                wbsId = "";
                wbsText.setText("");
                wbsClearButton.setVisibility(View.GONE);
                break;

            case R.id.journal_open_clear2:
                wbsId = "";
                wbsText.setText("");
                wbsClearButton.setVisibility(View.GONE);
                break;

            // Opens the task picker in log mode with the current task and project; the choice
            // comes back through wbsRequestCode to applyWbsResult.
            case R.id.ll_wbs:
                FindTaskActvitiy.start(this, FindTaskActvitiy.logType, wbsId, projId, wbsRequestCode);
                break;

            // The shown date is normalized before the calendar preselects it; the chosen date
            // comes back through onDateSelected.
            case R.id.tv_reportdate:
                String date = DateUtil.normalizeDate(JournalAddActivity.this, reportDateText.getText().toString(), dateFormat);
                CalendarDialog mDialog = new CalendarDialog(this, this, 2, false);
                mDialog.showDate(date);
                mDialog.show();
                break;

            case R.id.tv_personadd_project:
            case R.id.ll_journaladd_project: //选择日志的项目
                if (Math.abs((int) System.currentTimeMillis() - 0) > 1000) {

                    Intent it = new Intent(JournalAddActivity.this, ProjectSearchActivity.class);
                    it.putExtra("UriType", "log");
                    startActivityForResult(it, projectRequestCode);
                }
                break;

            // Attachments are picked on a separate screen whose static attachUtils publishJournal
            // reads later.
            case R.id.ll_single_attachment:  // 选择附件
                JournalAttachmentActivity.launch(JournalAddActivity.this, "0");
                break;
            // The catalogue choice comes back under request 80 with the path and service type.
            case R.id.ll_add_mulu: //选择日志目录
                Intent it4 = new Intent(JournalAddActivity.this, JournalMuluActivity.class);
                it4.putExtra("move", "lujing");
                startActivityForResult(it4, 80);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int ReqCode, String[] permissions, int[] grantResults) {
        // Request 100 leads to the camera: a granted first result calls launchCamera, and anything
        // else shows the camera-permission toast.
        if (ReqCode == 100) {
            // 如果请求被拒绝，那么通常grantResults数组为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.Contact_CameraAuthority), Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(ReqCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch closes an open panel, or hides the keyboard when none is open; returning false
        // lets the touched view handle the event as well.
        if (!dismissPanelIfShown(false)) {
            KeyboardHelper.hideKeyboard(JournalAddActivity.this, richEditor);
        }
        return false;
    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {
        // JournalAddActivity200, also sent by sendResultBroadcast, and select_finish both close
        // this screen. LabelViewModel carries the share list under data; it replaces shareContacts
        // and publishes with type "2".
        if (action.equals("JournalAddActivity200")) {
            dismissDialog();
            finish();
        } else if (action.equals("select_finish")) {
            dismissDialog();
            finish();
        } else if (action.equals("LabelViewModel")) {
            if (bundle == null) {
                return;
            }
            shareContacts = (List<SortModel>) bundle.getSerializable("data");
            fixImageTags();
            publishJournal("2");
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("JournalAddActivity200");
        intentFilter.addAction("select_finish");
        intentFilter.addAction("LabelViewModel");
    }

    private void launchCamera() {
        // The capture file is named by the current time in milliseconds at the external storage
        // root; nothing happens if storage is not mounted.
        storageDir = externalStoragePath + "/" + System.currentTimeMillis() + ".jpg";
        final String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageFile = new File(storageDir);
            if (!imageFile.exists()) {
                try {
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(JournalAddActivity.this, "com.dorrafen.psa.fileProviders", imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                imageUri = Uri.fromFile(imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // The photo result comes back as request 70.
            startActivityForResult(intent, 70);
        }
    }

    private void loadIntentData() {
        // The default title fills its two placeholders with today's date as yyyy-MM-dd and an
        // empty string, and the report date starts at the current date; both are set before the
        // intent check, so they apply even without an intent.
        long nowTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 设置时间格式
        String date = sdf.format(new Date(nowTime)); // 当期日期
        titleEdit.setText(DialogHelper.formatPlaceholders(ResourceCache.getInstance(JournalAddActivity.this).getLocalizedString(R.string.journal_default_title), new String[]{date, ""}));
        reportDateText.setText(CommonUtils.getCurrentDate());
        Intent intent = getIntent();
        if (intent == null) return;

        signType = intent.getStringExtra("sign") == null ? "" : intent.getStringExtra("sign");
        attachmentText.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.attachname));
        // A copy launch takes path, parent, project, task and content from extras and the
        // validation call. A taskteam launch hides the project and task rows but still takes the
        // proj and wbs extras, so they are sent with the entry.
        if (copyType.equals(signType)) {
            applyIntentExtras(intent);
        } else if ("taskteam".equals(signType)) {
            projectLayout.setVisibility(View.GONE);
            projLayout.setVisibility(View.GONE);
            wbsLayout.setVisibility(View.GONE);
            wbsDivider.setVisibility(View.GONE);
            projId = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
            wbsId = intent.getStringExtra("wbs") == null ? "" : intent.getStringExtra("wbs");
        }
    }

    /**
     * Editor font size step, 0 to 7, changed by the size buttons.
     */
    int fontSizeIndex = 5;

    /**
     * Size shown in the label, 6 to 18 in steps of 2.
     */
    int fontSize = 14;

    /**
     * When inputFocused and toolbarIdle are both true, the header slides up by its measured height
     * over 250 ms, moving the editor with it. After the same 250 ms the header is set GONE, so it
     * does not spring back once the animation ends.
     */
    private void hideTopBar() {
        if (inputFocused && toolbarIdle) {
            TranslateAnimation hideAnimation = new TranslateAnimation(0, 0,
                    0, -topLayout.getMeasuredHeight());
            hideAnimation.setInterpolator(new LinearInterpolator());
            hideAnimation.setDuration(250);
            topLayout.startAnimation(hideAnimation);
            editorLayout.startAnimation(hideAnimation);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    topLayout.setVisibility(View.GONE);
                }
            }, 250);
        }
        // lastAnimTime changes only when the current time, cut to int, is more than 500 ms away
        // from the stored value.
        int s = (int) System.currentTimeMillis();
        Log.i("tag", "setActionAnimation==s==" + s);
        if (Math.abs(s - lastAnimTime) > 500) {
            lastAnimTime = s;
        }
    }

    /**
     * Last time stored by hideTopBar, as an int-cast millisecond value.
     */
    int lastAnimTime = 0;

    private void setupNavBar() {
        navBarLayout.setTitle(R.string.journal);
        navBarLayout.setHomeAsUp(this);
    }

    private void cropImage() {
        // The crop output is named bao_crop_ plus a timestamp and placed in the cropUtils folder
        // from getCropFilePath.
        long dateTaken = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMdd_hhmmss"); // 设置时间格式
        String name = "bao_crop_" + sdf.format(new Date(dateTaken));

        String fileCropPath = getCropFilePath(name);

        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uriForFile;
        // From Android N the input image is shared through FileProvider, while the output stays a
        // file URI in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            uriForFile = FileProvider.getUriForFile(JournalAddActivity.this, "com.dorrafen.psa.fileProviders", imageFile);
            imageUri = Uri.fromFile(new File(fileCropPath));
        } else {
            uriForFile = Uri.fromFile(imageFile);
            imageUri = Uri.fromFile(new File(fileCropPath));
        }
        intent.setDataAndType(uriForFile, "image/*");
        intent.putExtra("crop", "true");
        // Devices matched by the manufacturer check get their own aspect pair; all others crop to
        // a square.
        if (Build.MANUFACTURER.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }


        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // The crop returns under request 90, which onActivityResult passes only to the
        // PhotoPicker.
        startActivityForResult(intent, 90);
    }

    private void checkProjectWbs(String proj, String wbs) {
        // Asks the server to validate a project and task pair for type "3". The request is
        // asynchronous, so its response can still overwrite fields set after this call.
        String urlString = UrlBuilder.getInstance().buildUrlWithToken(JournalAddActivity.this, "/app/comm/validproj", "type", "3", "proj", proj, "wbs", wbs);
        AsyncHttpController.getInstance(JournalAddActivity.this).get(JournalAddActivity.this, urlString, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String code = ((JSONObject) obj).getString("code");

                    // Only code "2" changes anything. Each element of datas overwrites the fields,
                    // so the last one wins, and an empty array clears project and task; other
                    // codes leave the fields as they were.
                    if ("2".equals(code)) {
                        JSONArray array = ((JSONObject) obj).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                projId = json.getString("proj");
                                projectDesc = json.getString("projdesc");
                                wbsId = json.getString("wbs");
                                String wbsdesc = json.getString("wbsdesc");
                                projectText.setText(projectDesc);
                                if (!TextUtils.isEmpty(projectDesc)) {
                                    projectClearButton.setVisibility(View.VISIBLE);
                                } else {
                                    projectClearButton.setVisibility(View.GONE);
                                }
                                wbsText.setText(wbsdesc);
                            }
                        } else {
                            projId = "";
                            projectDesc = "";
                            wbsId = "";
                            projectText.setText("");
                            wbsText.setText("");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {

            }
        });
    }

    /**
     * Binds every view and applies display settings that do not depend on the launch; it must run
     * before any listener or setting touches these fields.
     */
    public void findViews() {

        topLayout = (LinearLayout) findViewById(R.id.ll_j_top);

        projLayout = (LinearLayout) findViewById(R.id.ll_proj);
        wbsLayout = (LinearLayout) findViewById(R.id.ll_wbs);
        singleWbsLayout = (LinearLayout) findViewById(R.id.ll_single_wbs);
        wbsText = (TextView) findViewById(R.id.tv_wbs);
        wbsClearButton = (ImageView) findViewById(R.id.journal_open_clear2);
        muluLayout = (LinearLayout) findViewById(R.id.ll_add_mulu);
        uluText = (TextView) findViewById(R.id.tv_personadd_mulu);
        titleEdit = (EditText) findViewById(R.id.et_personadd_title);
        projectText = (TextView) findViewById(R.id.tv_personadd_project);
        projectLayout = (LinearLayout) findViewById(R.id.ll_journaladd_project);
        projectClearButton = (ImageView) findViewById(R.id.journal_open_clear1);
        fontBottomLayout = (LinearLayout) findViewById(R.id.linear_font_bottom);
        editorLayout = (LinearLayout) findViewById(R.id.ll_editor);
        editorBgLayout = (LinearLayout) findViewById(R.id.ll_editorbgcolor);

        bulletButton = (ImageButton) findViewById(R.id.action_ul);
        numberButton = (ImageButton) findViewById(R.id.action_ol);
        indentButton = (ImageButton) findViewById(R.id.action_indent);
        outdentButton = (ImageButton) findViewById(R.id.action_outdent);
        insertImageButton = (ImageButton) findViewById(R.id.action_insert_image);
        fontButton = (ImageButton) findViewById(R.id.action_font);
        boldButton = (ImageButton) findViewById(R.id.action_bold);
        italicButton = (ImageButton) findViewById(R.id.action_italic);
        underlineButton = (ImageButton) findViewById(R.id.action_underline);
        strikeButton = (ImageButton) findViewById(R.id.action_strikethrough);
        bgColorButton = (ImageButton) findViewById(R.id.action_bg_color);
        alignLeftButton = (ImageButton) findViewById(R.id.action_align_left);
        alignCenterButton = (ImageButton) findViewById(R.id.action_align_center);
        alignRightButton = (ImageButton) findViewById(R.id.action_align_right);

        blackText = (TextView) findViewById(R.id.tv_black);
        greyText = (TextView) findViewById(R.id.tv_greay);
        redText = (TextView) findViewById(R.id.tv_red);
        greenText = (TextView) findViewById(R.id.tv_green);
        blueText = (TextView) findViewById(R.id.tv_blue);
        orangeText = (TextView) findViewById(R.id.tv_chengse);

        richEditor = (RichEditor) findViewById(R.id.editor);
        galleryLayout = (LinearLayout) findViewById(R.id.ll_picture_tuku);
        cameraLayout = (LinearLayout) findViewById(R.id.ll_picture_paizhao);
        fontLayout = (LinearLayout) findViewById(R.id.ll_font);
        pictureLayout = (LinearLayout) findViewById(R.id.ll_picture);
        pictureLayout.setVisibility(View.GONE);

        bulletLayout = (LinearLayout) findViewById(R.id.ll_ul);
        numberLayout = (LinearLayout) findViewById(R.id.ll_ol);
        indentLayout = (LinearLayout) findViewById(R.id.ll_indent);
        outdentLayout = (LinearLayout) findViewById(R.id.ll_outdent);
        insertImageLayout = (LinearLayout) findViewById(R.id.ll_insert_image);
        actionFontLayout = (LinearLayout) findViewById(R.id.ll_action_font);
        boldLayout = (LinearLayout) findViewById(R.id.ll_bold);
        italicLayout = (LinearLayout) findViewById(R.id.ll_italic);
        underlineLayout = (LinearLayout) findViewById(R.id.ll_underline);
        strikeLayout = (LinearLayout) findViewById(R.id.ll_strikethrough);
        bgColorLayout = (LinearLayout) findViewById(R.id.ll_bg_color);
        wbsDivider = findViewById(R.id.view_wbs);
        bigFontButton = (TextView) findViewById(R.id.rb_big);
        smallFontButton = (TextView) findViewById(R.id.rb_small);
        fontSizeText = (TextView) findViewById(R.id.tv_font_size);

        // A psaTypeCode of "1" hides the project row here; initDate hides the project and task
        // rows again from its own copy of the settings.
        configMap = CookieTool.getValues(this, ModuleCodes.displaySettingSp, new String[]{ModuleCodes.bookingCode, ModuleCodes.calendarCode, ModuleCodes.companyCode, ModuleCodes.leaveCode,
                ModuleCodes.overtimeCode, ModuleCodes.outWorkCode, ModuleCodes.psaTypeCode, ModuleCodes.timeClockCode, ModuleCodes.expenseCode,ModuleCodes.todoCode,ModuleCodes.timesheetCode});

        if(configMap.get(ModuleCodes.psaTypeCode) != null && configMap.get(ModuleCodes.psaTypeCode).equals("1")) {
            projectLayout.setVisibility(View.GONE);
        }

        // The catalogue label shows JournalParseData.currentStatus when it is set, and otherwise
        // the localized all-catalogues text.
        if(TextUtils.isEmpty(JournalParseData.currentStatus)) {
            uluText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_allmulu));
        }else{
            uluText.setText(JournalParseData.currentStatus);
        }
        TextView tv_font = (TextView) findViewById(R.id.tv_font);
        TextView tv_insert_image = (TextView) findViewById(R.id.tv_insert_image);
        TextView tv_picture_paizhao = (TextView) findViewById(R.id.tv_picture_paizhao);

        tv_font.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_daxiao));
        tv_insert_image.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.photo_library));
        tv_picture_paizhao.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.take_photo));
        wbsText.setText("");


    }

    /**
     * Rewrites the editor HTML into contentHtml, the body publishJournal sends; both save and
     * share call this right before publishing.
     */
    public void fixImageTags() {

        String content = richEditor.getHtml();
        // The reluctant (.*?) runs from each base64 image tag to its own " alt", so with several
        // inline images each is matched on its own and the text between is left alone; spaces
        // inside each span become '+'.
        String patternStr = "(\\<img src=\"data:image/jpeg;base64)(.*?)(\\\" alt)";
        Pattern r = Pattern.compile(patternStr);
        Matcher m = r.matcher(content);
        // Matcher.appendReplacement takes a StringBuffer in this API.
        StringBuffer sb = new StringBuffer(richEditor.getHtml().length());
        while (m.find()) {
            String group = m.group();
            // Example: <img src="data:image/jpeg;base64,ab cd" alt first becomes
            // <img+src="data:image/jpeg;base64,ab+cd"+alt, and the two fix-ups turn it into <img
            // src="data:image/jpeg;base64,ab+cd" alt.
            group = group.replace(" ", "+").replace("img+src", "img src").replace("+alt", " alt");
            // quoteReplacement makes any $ or backslash in the span be copied as text instead of
            // read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(group));
        }
        // appendTail copies the text after the last image, or the whole HTML when there is no
        // image.
        m.appendTail(sb);

        contentHtml = sb.toString();
        Log.i("tag", "hsfdsjfh:" + sb);
    }

    /**
     * Reads the jump extra: "100" sends JournalAddActivity100, and anything else sends
     * JournalAddActivity200, which this screen also receives; the screen finishes in both cases.
     */
    public void sendResultBroadcast() {
        Intent mi;
        if (getIntent().getStringExtra("jump").equals("100")) {
            mi = new Intent();
            mi.setAction("JournalAddActivity100");
            sendBroadcast(mi);
            finish();
        } else {
            mi = new Intent();
            mi.setAction("JournalAddActivity200");
            sendBroadcast(mi);
            finish();
        }
    }

    /**
     * Routes every toolbar, color, size, picture, project, task, catalogue, attachment and date
     * view to onClick.
     */
    public void bindClickListeners() {
        bulletButton.setOnClickListener(JournalAddActivity.this);
        numberButton.setOnClickListener(JournalAddActivity.this);
        indentButton.setOnClickListener(JournalAddActivity.this);
        outdentButton.setOnClickListener(JournalAddActivity.this);
        insertImageButton.setOnClickListener(JournalAddActivity.this);
        fontButton.setOnClickListener(JournalAddActivity.this);
        boldButton.setOnClickListener(JournalAddActivity.this);
        italicButton.setOnClickListener(JournalAddActivity.this);
        underlineButton.setOnClickListener(JournalAddActivity.this);
        strikeButton.setOnClickListener(JournalAddActivity.this);
        bgColorButton.setOnClickListener(JournalAddActivity.this);
        alignLeftButton.setOnClickListener(JournalAddActivity.this);
        alignCenterButton.setOnClickListener(JournalAddActivity.this);
        alignRightButton.setOnClickListener(JournalAddActivity.this);
        blackText.setOnClickListener(JournalAddActivity.this);
        greyText.setOnClickListener(JournalAddActivity.this);
        redText.setOnClickListener(JournalAddActivity.this);
        greenText.setOnClickListener(JournalAddActivity.this);
        blueText.setOnClickListener(JournalAddActivity.this);
        orangeText.setOnClickListener(JournalAddActivity.this);
        galleryLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
        projectText.setOnClickListener(this);
        bigFontButton.setOnClickListener(JournalAddActivity.this);
        smallFontButton.setOnClickListener(JournalAddActivity.this);
        muluLayout.setOnClickListener(this);
        projectClearButton.setOnClickListener(this);
        wbsLayout.setOnClickListener(this);
        wbsClearButton.setOnClickListener(this);
        attachmentLayout.setOnClickListener(this);
        reportDateText.setOnClickListener(this);
    }

    // 字体/图片面板与软键盘的切换
    public void setupFontPanel() {
        // Wires the panel popup to a FontToolbarController that knows the content view, the editor
        // and the panel view, with JournalEditorState as its state helper.
        fontPanelView = findViewById(R.id.journal_font);
        panelController = new FontPopupWindow(this);
        softInputHelper = new JournalEditorState(this);
        editorHelper = new FontToolbarController(this, softInputHelper);
        editorHelper.bindContentView(findViewById(R.id.journal_content));
        editorHelper.bindEditor(richEditor);
        editorHelper.bindPanelView(fontPanelView);
        panelController.setCallback(editorHelper);
    }

    /**
     * The picked date is shown in the user's date format; the publish and share paths turn it back
     * with normalizeDate.
     */
    @Override
    public void onDateSelected(String date, String extra, int type) {
        String formatted = DateUtil.formatDate(this, date, dateFormat);
        reportDateText.setText(formatted);
    }

    /**
     * bitmap转为base64
     */
    public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, baos);
        // NO_WRAP keeps the encoded text on one line, as a data URI needs, and lets the
        // fixImageTags pattern span it, since its dot does not match line breaks.
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Reacts to the keyboard showing and hiding; all view changes are posted to the handler.
     */
    @Override
    public void onSoftStateChanged(SoftListenerView.SoftState softState, int softHeight) {
        Log.i("tag", "setOnFocusChangeListener==2");
        Log.d("tag", "SoftState:" + softState + ";softHeight:" + softHeight);
        Log.d("tag", "EditVisflag:" + editorFocused + ";editPlus:" + toolbarExpanded);
        this.softHeight = softHeight;
        softKeyboardShown = (softState == SoftListenerView.SoftState.SHOW);
        // Keyboard shown: all panel flags reset, panels and bottom buttons hide, and the
        // formatting bar follows editor focus. hideTopBar runs with the flag values from before
        // they are reset just after it.
        if (softState == SoftListenerView.SoftState.SHOW) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    JournalAddActivity.this.toolbarExpanded = false;
                    JournalAddActivity.this.fontMode = false;
                    JournalAddActivity.this.insertImageMode = false;
                    JournalAddActivity.this.fontBottomLayout.setVisibility(editorFocused ? View.VISIBLE
                            : View.GONE);
                    JournalAddActivity.this.bottomButtonLayout.setVisibility(View.GONE);
                    JournalAddActivity.this.pictureLayout.setVisibility(View.GONE);
                    JournalAddActivity.this.fontLayout.setVisibility(View.GONE);
                    JournalAddActivity.this.fontPanelView.setVisibility(View.GONE);
                    JournalAddActivity.this.hideTopBar();
                    JournalAddActivity.this.inputFocused = false;
                    JournalAddActivity.this.toolbarIdle = true;
                }
            });
        } else if (softState == SoftListenerView.SoftState.HIDE) {
            // Keyboard hidden: the flags set by the font or image button decide the layout. After
            // an insert-image tap the panel, formatting bar and picture row show while the bottom
            // buttons and header go; with no panel requested, the panel and formatting bar go and
            // the bottom buttons and header come back.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    JournalAddActivity.this.fontPanelView.setVisibility(toolbarExpanded ? View.VISIBLE
                            : View.GONE);
                    JournalAddActivity.this.bottomButtonLayout.setVisibility(toolbarExpanded ? View.GONE
                            : View.VISIBLE);
                    JournalAddActivity.this.fontBottomLayout.setVisibility(toolbarExpanded ? View.VISIBLE
                            : View.GONE);
                    JournalAddActivity.this.pictureLayout.setVisibility(insertImageMode ? View.VISIBLE
                            : View.GONE);
                    JournalAddActivity.this.fontLayout.setVisibility(fontMode ? View.VISIBLE
                            : View.GONE);
                    JournalAddActivity.this.topLayout.setVisibility(toolbarExpanded ? View.GONE
                            : View.VISIBLE);
                    // inputFocused follows whether the editor still has focus.
                    if (richEditor.isFocused()) {
                        JournalAddActivity.this.inputFocused = true;
                    } else {
                        JournalAddActivity.this.inputFocused = false;
                    }
                    JournalAddActivity.this.toolbarIdle = true;
                }
            });
        }
    }

    /**
     * Applies a project and task model from the controller, and leaves the fields unchanged when
     * the model is null; the task clear button shows only for a non-empty task id.
     */
    @Override
    public void onModelReady(PwtModel model) {
        if (model != null) {
            projId = model.getProj();
            wbsId = model.getWbs();
            projectText.setText(model.getProjdesc());
            projectClearButton.setVisibility(View.VISIBLE);
            wbsText.setText(model.getWbsdesc());
            if (TextUtils.isEmpty(wbsId)) {
                wbsClearButton.setVisibility(View.GONE);
            } else {
                wbsClearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the Wbs under data, where a null id becomes empty. The label joins path and
     * description, so path A/B and description C give A/B/C, or just C when the path is empty.
     */
    private void applyWbsResult(Intent data) {
        Wbs wbsModel = (Wbs) data.getExtras().getSerializable("data");
        String id = wbsModel.getWbs() == null ? "" : wbsModel.getWbs();
        String displayText = TextUtils.isEmpty(wbsModel.getPath()) ? wbsModel.getWbsdesc() : (wbsModel.getPath() + "/" + wbsModel.getWbsdesc());
        wbsId = id;
        wbsText.setText(displayText);
        wbsClearButton.setVisibility(View.VISIBLE);
        // Removes the empty-field background from the task row.
        singleWbsLayout.setBackgroundResource(0);
    }

    /**
     * Fills the form for a copied entry. proj and wbs are read into locals that shadow the fields,
     * so the fields change only when the response to checkProjectWbs arrives.
     */
    private void applyIntentExtras(Intent intent) {
        JournalParseData.currentTitle = (intent.getStringExtra("parentid") == null) ? "" : intent.getStringExtra("parentid");
        catalogPath = (intent.getStringExtra("path") == null) ? "" : intent.getStringExtra("path");
        uluText.setText(catalogPath);
        String projId = (intent.getStringExtra("proj") == null) ? "" : intent.getStringExtra("proj");
        String wbsId = (intent.getStringExtra("wbs") == null) ? "" : intent.getStringExtra("wbs");

        reportDateText.setText(CommonUtils.getCurrentDate());

        checkProjectWbs(projId, wbsId);

        // Empties the list of an existing attachment layout, so the copy starts with no
        // attachments.
        MoreAttachLayoutUtils attachUtils = JournalAttachmentActivity.attachUtils;
        if (attachUtils != null) {
            attachUtils.setAttachList("", (List) null);
        }

        // A psaTypeCode of "1" hides the task row here as well.
        if (settingsMap.get(ModuleCodes.psaTypeCode) != null && settingsMap.get(ModuleCodes.psaTypeCode).equals("1")) {
            wbsLayout.setVisibility(View.GONE);
            wbsDivider.setVisibility(View.GONE);
        }

        try {
            // The body comes from JournalParseData.searchKeyword; any exception while setting it
            // is ignored.
            richEditor.setHtml(JournalParseData.searchKeyword);
        } catch (Exception e) {
            // ignored
        }
        // Both clear buttons are shown right away, before the validation response arrives.
        projectClearButton.setVisibility(View.VISIBLE);
        wbsClearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Crops a picked image to 700 by 700. The output goes to imageUri, which onActivityResult has
     * just set to the picked image's own URI, and return-data false asks for a file rather than a
     * bitmap in the result.
     */
    private void cropPickedImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 9998);
        intent.putExtra("aspectY", 9999);
        intent.putExtra("outputX", 700);
        intent.putExtra("outputY", 700);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 90);
    }

    /**
     * Builds a .jpg path in pictures/cropUtils under external storage and creates the folder when
     * it is missing; cropImage always passes a non-empty name.
     */
    public static String getCropFilePath(String title) {
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "pictures" + File.separator + "cropUtils";
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File file = null;
        if (!TextUtils.isEmpty(title)) {
            file = new File(filePath, title + ".jpg");
        }
        return file.getAbsolutePath();
    }

    /**
     * Sends the entry with type "1" for save or "2" for share, as a file upload through
     * ApiRequestSender with new attachments under photo, and this activity receives the response
     * as ResponseCallback. contentHtml must already be set by fixImageTags.
     */
    public void publishJournal(String type) {
        String cookie = CookieTool.getValue(JournalAddActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);


        url += "/app/log/publish";
        try {
            // The token is URL-encoded, so characters such as + or & in it cannot break the query.
            url += ("?token=" + URLEncoder.encode(cookie, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONArray personArray = new JSONArray();
        // Contacts without an employee id are skipped, so the share value can still be "[]".
        if (shareContacts != null && shareContacts.size() > 0) {
            for (SortModel member : shareContacts) {
                String employeeId = member.getEmployee();
                if (TextUtils.isEmpty(employeeId)) {
                    continue;
                }
                personArray.put(employeeId);
            }
        }
        // The token value is masked before logging, so ?token=abc is logged as ?token=***.
        Logger.getLogger(logTag).log("来到....." + url.replaceAll("token=[^&]*", "token=***"));

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("reqid", "");
        params.put("type", type);
        // With service "yes", parentid is currentTitle even when it is empty; otherwise it is
        // currentTitle, or currentReqId when currentTitle is empty.
        if (serviceType.equals("yes")) {
            params.put("parentid", JournalParseData.currentTitle);
        } else {
            if (TextUtils.isEmpty(JournalParseData.currentTitle)) {
                params.put("parentid", JournalParseData.currentReqId);
            } else {
                params.put("parentid", JournalParseData.currentTitle);
            }
        }
        params.put("title", titleEdit.getText().toString());
        params.put("content", contentHtml);
        params.put("proj", projId);
        params.put("share", personArray.toString());
        // An empty task falls back to the project id and overwrites the field: project P1 with no
        // task sends wbs P1, and wbsId stays P1 afterwards.
        if (TextUtils.isEmpty(wbsId)) {
            wbsId = projId;
        }
        params.put("wbs", wbsId);
        params.put("reportdate", DateUtil.normalizeDate(JournalAddActivity.this, reportDateText.getText().toString(), dateFormat));
        // New attachments come from the attachment screen's static utils, or an empty list when
        // that screen has no utils set.
        ArrayList addAttachList = new ArrayList<>();
        if (JournalAttachmentActivity.attachUtils != null) {
            addAttachList = JournalAttachmentActivity.attachUtils.getAddAttachList();
        }
        params.put("photoid", "[]");
        params.put("wxfile", MoreAttachLayout.getDocempArray());

        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(params);
        requestBean.setTag("POST_SUCCESS");
        ApiRequestSender.getInstance().uploadFiles("/app/log/publish", requestBean, this,
                new TypeToken<DataModel<LoanDocListModel>>() {
                }.getType(), "photo", addAttachList);
    }

    /**
     * When ModuleConfig.isLoggedIn is set, it is cleared and deleteVxFile is called. Code "0"
     * posts message 1429, which caches the project when needed, broadcasts and closes the screen.
     */
    @Override
    public void onFailure2(String code, Object obj) {
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }

        if (TextUtils.equals("0", code)) {
            Message msg = Message.obtain();
            msg.what = 1429;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * 面板显示时隐藏面板
     *
     * @param isEdittext
     */
    private boolean dismissPanelIfShown(boolean isEdittext) {
        // Returns true only when a panel was showing and has now been hidden, so the Back and
        // touch handlers stop there.
        if (panelController.isShowing()) {
            panelController.hide(isEdittext);
            return true;
        }
        return false;
    }
}
