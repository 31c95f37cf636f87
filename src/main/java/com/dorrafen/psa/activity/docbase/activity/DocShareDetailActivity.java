/*
 * Shows a dialog-sized screen for creating, viewing, cancelling or re-creating the share of one
 * document, driven by a DocMainListModel passed in the launch intent. onCreate sizes the window,
 * then runs findViews, setLabels, loadData and setListeners in that order; the labels and
 * localized messages must exist before loadData calls refreshView. refreshView picks one of three
 * button rows, and updateEditState then decides which fields show and whether they can be edited.
 * The share id and the isReShare flag together choose between the "new share" form and the status
 * view. Button clicks send requests tagged "0" (cancel) or "2" (create) through ApiRequestSender
 * with this activity as the callback, and onFailure2 uses that tag to update the view or close the
 * screen and post DocEvent messages over EventBus.
 */
package com.dorrafen.psa.activity.docbase.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.activity.docbase.event.DocEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.DocMainListModel;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements ResponseCallback so that requests sent with this activity report their replies to
 * onResult and onFailure2, where the request tag arrives as the flag.
 */
public class DocShareDetailActivity extends Activity implements View.OnClickListener, ResponseCallback {

    /*******全局**********/
    protected DocMainListModel shareModel;
    /**
     * dateFormat is read from the "config" preferences in loadData and is empty if unset; it is
     * used for every date shown. sign comes from the intent and is sent back in the DocEvent
     * posted after a share is created.
     */
    protected String dateFormat, sign;
    /**
     * Empty or null means the document has never been shared, which selects the creation form in
     * refreshView and updateEditState.
     */
    protected String shareId = "";
    /**
     * Filled in setLabels and null until it runs; they are read later by refreshView,
     * createShare's toast and onFailure2.
     */
    protected String cancelOverText, sharedText, shareDaysMessage, expiredText;
    /**
     * Only the value "1" makes the share and again-share buttons visible; any other value,
     * including the empty default from loadData, hides them.
     */
    protected String folderShare;


    /********标记************/
    protected boolean isNewShare = true;
    /**
     * Set by the again-share button so that a cancelled or expired share shows the creation form
     * again, and cleared when the create reply arrives with tag "2". isNewShare is fixed from the
     * share id in loadData and only matters in updateEditState's status branch.
     */
    protected boolean isReShare = false;

    /*****视图**********/
    protected TextView fileNameLabel;//文件名
    protected EditText fileNameEdit;
    protected View fileView;

    protected LinearLayout statusLayout;//分享状态
    protected TextView statusLabel;
    protected TextView statusValue;

    protected LinearLayout shareDateLayout;//分享日期
    protected TextView shareDateLabel;
    protected TextView shareDateValue;

    protected TextView shareDaysLabel;//分享天数
    protected EditText shareDaysEdit;
    protected View shareDayLayout;

    protected TextView endDateLabel;//截止日期
    protected TextView endDateValue;
    protected View endDateLayout;

    protected LinearLayout downloadPathLayout;//下载地址
    protected TextView downloadPathLabel;
    protected TextView downloadPathValue;
    protected ImageView copyIcon;

    /*******按钮************/
    protected TextView titleView;
    protected LinearLayout createShareLayout;//生成分享
    protected TextView createShareButton;

    protected LinearLayout twoButtonsLayout;//分享、取消分享
    protected TextView shareButton;
    protected TextView cancelButton;
    protected View shareView;

    protected LinearLayout againShareLayout;//重新分享
    protected TextView againShareButton;

    /**
     * The extra keys "sign", "data" and "foldershare" must match the keys read in loadData. The
     * model is read back with getSerializableExtra.
     */
    public static void start(Context context, String sign, DocMainListModel data, String foldershare) {
        Intent intent = new Intent(context, DocShareDetailActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("data", data);
        intent.putExtra("foldershare", foldershare);
        context.startActivity(intent);
    }

    //设置标签名
    private void setLabels() {
        ResourceCache strings = ResourceCache.getInstance(this);
        titleView.setText(strings.getLocalizedString(R.string.Document_ShareFile));

        fileNameLabel.setText(strings.getLocalizedString(R.string.Document_FileName));//文件名
        statusLabel.setText(strings.getLocalizedString(R.string.Document_Status));//分享状态
        shareDateLabel.setText(strings.getLocalizedString(R.string.Document_ShareDate));//分享日期
        shareDaysLabel.setText(strings.getLocalizedString(R.string.Document_ShareDays));//分享天数
        endDateLabel.setText(strings.getLocalizedString(R.string.Document_EndDate));//截止日期
        downloadPathLabel.setText(strings.getLocalizedString(R.string.Document_DownloadAddr));//下载链接

        createShareButton.setText(strings.getLocalizedString(R.string.Document_Share));
        againShareButton.setText(strings.getLocalizedString(R.string.Document_AgainShare));

        shareButton.setText(strings.getLocalizedString(R.string.Document_Share));
        cancelButton.setText(strings.getLocalizedString(R.string.Document_CancelShare));

        // These texts are kept in fields rather than put on views, because they are shown later
        // depending on the share status or on a reply.
        cancelOverText = strings.getLocalizedString(R.string.sc_cancleOver);
        sharedText = strings.getLocalizedString(R.string.Document_Shared);
        shareDaysMessage = strings.getLocalizedString(R.string.Document_ShareDaysMessage);
        expiredText = strings.getLocalizedString(R.string.Document_Expired);
    }

    //初始化视图
    private void findViews() {
        fileNameLabel = findViewById(R.id.tv_fileres);
        fileNameEdit = findViewById(R.id.et_file);
        fileView = findViewById(R.id.view_file);

        statusLayout = findViewById(R.id.ll_status);
        statusLabel = findViewById(R.id.tv_statusres);
        statusValue = findViewById(R.id.tv_status);

        shareDateLayout = findViewById(R.id.ll_sharedate);
        shareDateLabel = findViewById(R.id.tv_sharedateres);
        shareDateValue = findViewById(R.id.tv_sharedate);

        shareDaysLabel = findViewById(R.id.tv_sharedayres);
        shareDaysEdit = findViewById(R.id.et_shareday);
        shareDayLayout = findViewById(R.id.view_shareday);

        endDateLabel = findViewById(R.id.tv_enddateres);
        endDateValue = findViewById(R.id.tv_enddate);
        endDateLayout = findViewById(R.id.view_enddate);

        downloadPathLayout = findViewById(R.id.ll_downloadpath);
        downloadPathLabel = findViewById(R.id.tv_downloadpathres);
        downloadPathValue = findViewById(R.id.tv_downloadpath);

        copyIcon = findViewById(R.id.iv_copy);

        titleView = findViewById(R.id.tv_title);

        createShareLayout = findViewById(R.id.ll_createshare);
        createShareButton = findViewById(R.id.tv_createshareres);

        againShareLayout = findViewById(R.id.ll_againshare);
        againShareButton = findViewById(R.id.tv_againshareres);

        twoButtonsLayout = findViewById(R.id.ll_two);
        shareButton = findViewById(R.id.tv_shareres);
        cancelButton = findViewById(R.id.tv_cancelres);
        shareView = findViewById(R.id.view_share);
    }

    //设置视图外观
    private void setWindowLayout() {
        // On a 1080×1920 display the window becomes 864×768 pixels, centred, with the content
        // behind it dimmed by half.
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = this.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8倍
        p.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4倍
        p.alpha = 1.f; // 设置本身透明度
        p.dimAmount = 0.5f; // 设置黑暗度
        this.getWindow().setAttributes(p); // 设置生效
    }

    //取消分享，请求接口
    private void cancelShare() {
        // Only the share id and uuid are sent. Tag "0" is what lets onFailure2 recognise the reply
        // as a cancellation.
        LinkedHashMap<String, String> map = CommonUtils.toMap("shareid", shareModel.getShareid(),
                "uuid", shareModel.getUuid());
        RequestBean request = RequestBean.create();
        request.setParams(map);
        request.setTag("0");
        // Sent as an upload with an empty file list, so the request carries only the form
        // parameters.
        ApiRequestSender.getInstance().uploadFiles(DocEvent.CANCEL_SHARE_URL, request,
                this, null, "photo", new ArrayList<File>());
    }

    //生成分享请求接口
    private void createShare() {
        String shareDays = shareDaysEdit.getText().toString();
        // An empty field or exactly "0" days is rejected: the end-date preview falls back to
        // offset 0, the days toast appears and no request is sent.
        if (TextUtils.isEmpty(shareDays) || TextUtils.equals(shareDays, "0")) {
            endDateValue.setText(DateUtil.formatDate(this, CommonUtils.getDateOffset(0), dateFormat));
            ToastUtil.toastShortMessage(shareDaysMessage);
            return;
        }
        // The file name is checked only after the days pass, so with both fields empty only the
        // days toast appears.
        new EmptyFieldHighlighter().bind(this.fileNameEdit, 0);
        String filename = fileNameEdit.getText().toString();
        // An empty file name gets the read_stroke background as a marker, and the method returns
        // without a request.
        if (TextUtils.isEmpty(filename)) {
            fileNameEdit.setBackgroundResource(R.drawable.read_stroke);
            return;
        }

        // For example, "7" gives days = 7, so the end-date preview shows getDateOffset(7) in
        // dateFormat before the request goes out.
        int days = Integer.parseInt(shareDays);
        String endDate = CommonUtils.getDateOffset(days);
        endDateValue.setText(DateUtil.formatDate(this, endDate, dateFormat));

        // shareId is empty for a first share; during a re-share it still holds the existing id
        // loaded from the model.
        LinkedHashMap<String, String> map = CommonUtils.toMap("shareid", shareId,
                "uuid", shareModel.getUuid(), "filename", fileNameEdit.getText().toString(),
                "sharedays", shareDays);
        RequestBean request = RequestBean.create();
        request.setParams(map);
        // Tag "2" routes the reply to the create branch of onFailure2.
        request.setTag("2");
        ApiRequestSender.getInstance().uploadFiles(DocEvent.CREATE_SHARE_URL, request,
                this, null, "photo", new ArrayList<File>());
    }

    private void setListeners() {
        shareButton.setOnClickListener(this);
        createShareButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        againShareButton.setOnClickListener(this);
        copyIcon.setOnClickListener(this);

        // Recomputes the end-date preview while the user types the number of days, without sending
        // anything.
        shareDaysEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Next IME action recomputes the preview, and empty text counts as 0
                // days; for example, "30" shows the date 30 days out. Returning false leaves the
                // event unconsumed, so the default Next handling still runs.
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    String shareDays = shareDaysEdit.getText().toString();
                    int days = 0;
                    if (!TextUtils.isEmpty(shareDays)) {
                        days = Integer.parseInt(shareDays);
                    }
                    String endDate = CommonUtils.getDateOffset(days);
                    endDateValue.setText(DateUtil.formatDate(DocShareDetailActivity.this, endDate, dateFormat));
                }
                return false;
            }
        });
    }

    //根据不同的情况刷新视图
    private void refreshView() {
        // The creation form is shown when there is no share yet or after again-share was pressed.
        if (TextUtils.isEmpty(shareId) || isReShare) {//没有共享过
            createShareLayout.setVisibility(View.VISIBLE);
            againShareLayout.setVisibility(View.GONE);
            twoButtonsLayout.setVisibility(View.GONE);

            // A re-share prefills the previous share's file name and keeps whatever days are in
            // the field. A first share prefills the document's own file name and shows the
            // offset-0 end date.
            if (isReShare) {
                fileNameEdit.setText(shareModel.getSharefilename());

                String shareDays = shareDaysEdit.getText().toString();
                int days = 0;
                if (!TextUtils.isEmpty(shareDays)) {
                    days = Integer.parseInt(shareDays);
                }
                String endDate = CommonUtils.getDateOffset(days);
                endDateValue.setText(DateUtil.formatDate(DocShareDetailActivity.this, endDate, dateFormat));
            } else {
                fileNameEdit.setText(shareModel.getFilename());
                String endDate = CommonUtils.getDateOffset(0);
                endDateValue.setText(DateUtil.formatDate(DocShareDetailActivity.this, endDate, dateFormat));
            }
        } else {
            // For an existing share, every field is filled from the model, and the download path
            // is shown so it can be copied.
            fileNameEdit.setText(shareModel.getSharefilename());
            shareDateValue.setText(DateUtil.formatDate(this, shareModel.getSharedate(), dateFormat));
            shareDaysEdit.setText(shareModel.getSharedays());
            endDateValue.setText(DateUtil.formatDate(this, shareModel.getEnddate(), dateFormat));
            downloadPathValue.setText(shareModel.getDownloadpath());

            // Status "0" means active, "1" means cancelled, and any other value is shown as
            // expired.
            if (TextUtils.equals("0", shareModel.getStatus())) {//已经分享
                statusValue.setText(sharedText);
                createShareLayout.setVisibility(View.GONE);
                twoButtonsLayout.setVisibility(View.VISIBLE);
                againShareLayout.setVisibility(View.GONE);
                // The share button and its divider appear only when folderShare is "1"; cancel is
                // always offered for an active share.
                if (TextUtils.equals("1", folderShare)) {
                    shareButton.setVisibility(View.VISIBLE);
                    shareView.setVisibility(View.VISIBLE);
                }else {
                    shareButton.setVisibility(View.GONE);
                    shareView.setVisibility(View.GONE);
                }
            } else {
                if (TextUtils.equals("1", shareModel.getStatus())) {//取消分享
                    statusValue.setText(cancelOverText);
                } else {
                    statusValue.setText(expiredText);//已过期
                }

                createShareLayout.setVisibility(View.GONE);
                twoButtonsLayout.setVisibility(View.GONE);
                // With folderShare other than "1", no button row remains visible for a cancelled
                // or expired share.
                if (TextUtils.equals("1", folderShare)) {
                    againShareLayout.setVisibility(View.VISIBLE);
                } else {
                    againShareLayout.setVisibility(View.GONE);
                }
            }
        }

        //刷新视图可不可编辑
        updateEditState();
    }

    //设置可不可编辑
    private void updateEditState() {
        // Uses the same condition as refreshView, so the visible button row and the editable
        // fields always agree.
        if (TextUtils.isEmpty(shareId) || isReShare) {//新建共享文档
            statusLayout.setVisibility(View.GONE);
            shareDateLayout.setVisibility(View.GONE);
            downloadPathLayout.setVisibility(View.GONE);
            fileView.setVisibility(View.VISIBLE);
            shareDayLayout.setVisibility(View.VISIBLE);
            endDateLayout.setVisibility(View.VISIBLE);

            // setCompoundDrawables draws nothing unless the drawable has bounds, hence setBounds
            // to the minimum size. The starthao marker flags both labels as required.
            Drawable requireWrite = getResources().getDrawable(R.drawable.starthao);
            requireWrite.setBounds(0, 0, requireWrite.getMinimumWidth(), requireWrite.getMinimumHeight());
            fileNameLabel.setCompoundDrawables(requireWrite, null, null, null);
            shareDaysLabel.setCompoundDrawables(requireWrite, null, null, null);
            shareDaysEdit.setEnabled(true);
            fileNameEdit.setEnabled(true);
        } else {
            // The status view shows the status, share date and download rows and hides the
            // name-editing, days and end-date views.
            statusLayout.setVisibility(View.VISIBLE);
            shareDateLayout.setVisibility(View.VISIBLE);
            downloadPathLayout.setVisibility(View.VISIBLE);
            fileView.setVisibility(View.GONE);
            shareDayLayout.setVisibility(View.GONE);
            endDateLayout.setVisibility(View.GONE);
            // When isNewShare is false the marker is swapped for starthao_touming and both fields
            // are disabled, so the status view is read-only.
            if (isNewShare) {
                Drawable requireWrite = getResources().getDrawable(R.drawable.starthao);
                requireWrite.setBounds(0, 0, requireWrite.getMinimumWidth(), requireWrite.getMinimumHeight());
                fileNameLabel.setCompoundDrawables(requireWrite, null, null, null);
                shareDaysLabel.setCompoundDrawables(requireWrite, null, null, null);

                shareDaysEdit.setEnabled(true);
                fileNameEdit.setEnabled(true);
            } else {
                Drawable requireWrite = getResources().getDrawable(R.drawable.starthao_touming);
                requireWrite.setBounds(0, 0, requireWrite.getMinimumWidth(), requireWrite.getMinimumHeight());
                fileNameLabel.setCompoundDrawables(requireWrite, null, null, null);
                shareDaysLabel.setCompoundDrawables(requireWrite, null, null, null);
                shareDaysEdit.setEnabled(false);
                fileNameEdit.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id.
        switch (view.getId()) {
            case R.id.tv_createshareres://创建分享
                createShare();
                break;

            case R.id.tv_againshareres://再次分享
                // Again-share changes no data. It only sets the flag and redraws as the creation
                // form, and shareId stays, so createShare sends the existing id.
                isReShare = true;
                refreshView();
                break;

            case R.id.tv_cancelres://取消分享
                cancelShare();
                break;

            case R.id.tv_shareres://分享
                // Posts the download path as a SHARE_LINK event and closes; whatever receives the
                // event does the actual sharing.
                EventBus.getDefault().post(new DocEvent(shareModel.getDownloadpath(), DocEvent.SHARE_LINK,0));
                finish();
                break;

            case R.id.iv_copy:
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the download path as plain text with no label, then shows a confirmation
                // dialog.
                ClipData clipData = ClipData.newPlainText(null, shareModel.getDownloadpath());
                clipboardManager.setPrimaryClip(clipData);

                DialogHelper.getInstance().showListDialog(this, R.string.Message, ResourceCache.getInstance(this).getLocalizedString(R.string.Public_CopyPath), R.string.ok, null, false);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView installs the content; Android
        // throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.doc_sharedetail_layout);

        setWindowLayout();

        CommonUtils.fixOrientationOnOreo(this);

        super.onCreate(savedInstanceState);

        // findViews must come first because every later step touches the views, and setLabels must
        // precede loadData so that refreshView has its status texts.
        findViews();
        setLabels();
        loadData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {

        // Android 8.0 (API 26) rejects fixed orientation requests from translucent activities. On
        // that version alone, with a translucent theme, the call is skipped; everywhere else it
        // goes to super.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (CommonUtils.isTranslucentTheme(this)) {
                Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private void loadData() {
        // The date format comes from the shared "config" preferences and defaults to an empty
        // string.
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");

        Intent intent = getIntent();
        if (intent != null) {
            // The model is used right away for its share id, and TextUtils.isEmpty treats a null
            // id the same as an empty one.
            shareModel = (DocMainListModel) intent.getSerializableExtra("data");
            sign = intent.getStringExtra("sign") == null ? "" : intent.getStringExtra("sign");
            folderShare = intent.getStringExtra("foldershare") == null ? "" : intent.getStringExtra("foldershare");
            shareId = shareModel.getShareid();
            if (TextUtils.isEmpty(shareId)) {
                isNewShare = true;
            } else {
                isNewShare = false;
            }
        }

        // Draws the initial state from the loaded model and flags.
        refreshView();
    }

    /**
     * Left empty, so all reply handling happens in onFailure2, keyed by the request tag.
     */
    @Override
    public void onResult(String flag, String url, Object object) {
    }

    @Override
    public void onFailure2(String flag, Object errorMsg) {
        // For tag "0" (cancel), the model status is set to "1" so it matches the cancelled text.
        // Again-share appears only with folderShare "1", and a SHARE_CANCELED event carries the
        // download path.
        if (TextUtils.equals("0", flag)) {
            shareModel.setStatus("1");
            twoButtonsLayout.setVisibility(View.GONE);
            createShareLayout.setVisibility(View.GONE);
            statusValue.setText(cancelOverText);
            if (TextUtils.equals("1", folderShare)) {
                againShareLayout.setVisibility(View.VISIBLE);
            } else {
                againShareLayout.setVisibility(View.GONE);
            }

            EventBus.getDefault().post(new DocEvent(shareModel.getDownloadpath(), DocEvent.SHARE_CANCELED,0));
        } else if (TextUtils.equals("2", flag)) {
            // For tag "2" (create), isReShare is cleared and a DocEvent carrying sign and no path
            // is posted before the reply is parsed.
            isReShare = false;
            EventBus.getDefault().post(new DocEvent(null, sign, 0));
            //解析JSON
            Type type = new TypeToken<DataModel<DocMainListModel>>() {
            }.getType();
            // The reply text must be JSON holding a DataModel of DocMainListModel with at least
            // one entry, because the first entry becomes the new share and its download path is
            // posted as SHARE_LINK before the screen closes.
            DataModel<DocMainListModel> dataModel = (DataModel<DocMainListModel>) JsonUtil.fromJson(errorMsg.toString(), type);
            List<DocMainListModel> models = dataModel.getDatas();
            shareModel = models.get(0);
            EventBus.getDefault().post(new DocEvent(shareModel.getDownloadpath(), DocEvent.SHARE_LINK,0));
            finish();
        }
    }
}
