/*
 * Shows one phone book contact passed in as a serialized SortModel and lets the user call, text,
 * email, view the large photo, edit labels, open a one-to-one chat or, for protected contacts,
 * send a friend invitation. findViewById binds the views, sets protectedFlag and the chat button
 * state, then fills the fields from the model. refreshContactViews then blanks the details of a
 * protected contact who is not the logged-in employee and hides call and SMS buttons that have no
 * number. Network results for cancelling a share or sending an invite arrive on the shared
 * handler, which closes the screen. Label edits come back as a broadcast and are shown again in
 * oonReceive.
 */
package com.dorrafen.psa.activity.telephone;

import android.content.Context;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.easemodel.SortModel;
import com.hyphenate.easemodel.TelephoneLabelModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.ImageActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.DataHelper;
import com.dorrafen.psa.activity.label.LabelPersonDetailActivity;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.model.parsedata.TelephoneParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.RegionUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.widget.MessageDialog;
import com.tencent.chatuidemo.ui.ChatActivity;
import com.tencent.chatuidemo.utils.TencentChatTool;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TelephoneListActivity extends BaseActivity
        implements View.OnClickListener, MessageDialog.OnConfirmListener {
    private String logTag = TelephoneListActivity.class.getSimpleName();

    // 打电话和发短信
    private ImageView callWorkButton;
    private ImageView callPrivateButton;
    private ImageView smsWorkButton;
    private ImageView smsPrivateButton;

    private TextView sexText;// 姓名  性别
    private String actionType;// 打电话为1, 发短信为0
    /**
     * Holds the number from the last call or SMS tap so that onRequestPermissionsResult can repeat
     * the action once permission is granted.
     */
    private String phoneNumber = "";// 电话号码
    private TextView departmentText; // 部门
    private TextView positionText; // 职称
    private TextView inductionDateText; // 入职日期
    private TextView workPhoneText; // 工作电话
    private TextView privatePhoneText; // 私人电话

    private TextView workEmailText; // 工作邮箱
    private TextView privateEmailText; // 私人邮箱
    private TextView wechatText; // 微信
    private TextView skypeText;//skype id
    private TextView skypeLabelText;//skype 标题
    private ImageView photoImage; // 头像
    private EditText signatureEdit; // 个人签名

    private RelativeLayout photoLayout;
    private SortModel contactModel;// 联系人
    private Button sendMessageButton; //发送消息按钮

    ImageCacheConfig imSessionManager = new ImageCacheConfig(this);

    {
        // Runs at construction, after imSessionManager is assigned, because field initializers and
        // instance blocks execute in source order.
        new ImageLoader(this, imSessionManager.getMemoryCache(), imSessionManager.getDiskCache());
    }

    /**
     * Created at the start of updateChatButton and queried later by the send-message click to find
     * the protected contact's display name.
     */
    private PhoneBookDao contactRepository;
    /**
     * Chat identity of the logged-in user; only its emptiness is used, in updateChatButton, where
     * an empty value hides the chat button.
     */
    private String loginId = "";
    /**
     * Non-empty when the caller passed a "share" extra, which adds a cancel-share action to the
     * title bar.
     */
    private String shareFlag;
    /**
     * Created only in the protected send-message path; the handler and onConfirm dismiss it when
     * it exists.
     */
    private MessageDialog progressDialog;
    /**
     * Copied from the contact's isprotected value. "1" hides the details from other users and
     * turns the chat button into a friend invitation.
     */
    private String protectedFlag;

    private RelativeLayout phoneLayout;
    private RelativeLayout emailLayout;
    private RelativeLayout wechatLayout;
    private RelativeLayout skypeLayout;
    private TextView labelText;//标签
    private TextView labelResText;


    @Override
    protected int getLayoutId() {
        return R.layout.telephonelist_listitem;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // Same string that oonReceive compares against to recognise label updates.
        intentFilter.addAction(LabelPersonDetailActivity.class.getSimpleName());
    }

    @Override
    protected void findViewById() {
        // Extras must be present and carry the contact under "SortModel"; "share" is optional.
        Bundle bundle = getIntent().getExtras();
        contactModel = (SortModel) bundle.getSerializable("SortModel");
        shareFlag = bundle.getString("share");
        TelephoneListActivity.this.loginId = CookieTool.getValue(PSAApplication.getInstance(),
                CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.imId, Context.MODE_MULTI_PROCESS);

        Logger.getLogger(logTag).debug("sortModel=" + contactModel);
        // Views must be bound first, because hideChatButtonIfSelf and fillContactInfo write into
        // them, and initViews also sets protectedFlag through updateChatButton.
        initViews();
        // 如果是自己，隐藏发消息按钮
        hideChatButtonIfSelf();
        fillContactInfo(contactModel);
    }

    @Override
    protected void oonReceive(final String str, int resultCode, Bundle bundle) {
        // Replaces the contact's labels with the broadcast list and shows their names joined by
        // commas; for example, names Sales, VIP and North become "Sales,VIP,North". A null or
        // empty list leaves the label text blank.
        if (str.equals(LabelPersonDetailActivity.class.getSimpleName())) {
            List<TelephoneLabelModel> labels = (List<TelephoneLabelModel>) bundle.getSerializable("list");
            labelText.setText("");
            // Keeping the list on the model means the label editor opened from tv_label starts
            // from the updated labels.
            contactModel.setListLabel(labels);
            if (labels != null && labels.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < labels.size(); i++) {
                    builder.append(labels.get(i).getName());
                    // The separator goes between names only, never after the last one.
                    if (i != labels.size() - 1) {
                        builder.append(",");
                    }
                }
                labelText.setText(builder.toString());
            }
        }
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // refreshContactViews depends on protectedFlag and the phone texts set during
        // findViewById, so it must run after it.
        refreshContactViews();

    }

    /**
     * 保密联系人（非自己）时清空详细信息，并按号码隐藏打电话和发短信按钮
     */
    private void refreshContactViews() {
        // Logged-in employee id, read under the key "docemp"; it tells whether the shown contact
        // is the user.
        String docEmp = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp}).get("docemp");
        String employee = contactModel.getEmployee();
        // Details are blanked only when the contact is protected, has an employee id and is not
        // the logged-in user. For example, protectedFlag "1" with employee E2 and docEmp E1 clears
        // everything, while employee E1 keeps the details.
        if (!TextUtils.isEmpty(protectedFlag) && "1".equals(protectedFlag) && !TextUtils.isEmpty(employee)
                && !employee.equals(docEmp)) {
            departmentText.setText("");
            positionText.setText("");
            inductionDateText.setText("");
            workPhoneText.setText("");
            callWorkButton.setVisibility(View.INVISIBLE);
            smsWorkButton.setVisibility(View.INVISIBLE);
            privatePhoneText.setText("");
            smsPrivateButton.setVisibility(View.INVISIBLE);
            callPrivateButton.setVisibility(View.INVISIBLE);
            workEmailText.setText("");
            privateEmailText.setText("");
            wechatText.setText("");
            signatureEdit.setText("");
            workEmailText.setText("");
            skypeText.setText("");
        }
        // Checked after the clearing above, so a protected contact's blanked work number also
        // hides its call and SMS buttons.
        if (TextUtils.isEmpty(workPhoneText.getText().toString())) {
            smsWorkButton.setVisibility(View.INVISIBLE);
            callWorkButton.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(privatePhoneText.getText().toString())) {
            smsPrivateButton.setVisibility(View.INVISIBLE);
            callPrivateButton.setVisibility(View.INVISIBLE);
        }
        // SMS buttons are hidden whenever CommonUtils.isSmsDisabled reports true, even if numbers
        // exist; onClick and onRequestPermissionsResult check the same flag.
        if (CommonUtils.isSmsDisabled(this)) {
            smsPrivateButton.setVisibility(View.INVISIBLE);
            smsWorkButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initTitle(NavBarLayout navigatorLayout) {
        navigatorLayout.setTitle(R.string.tele_book);
        navigatorLayout.setHomeAsUp(this);

        // The cancel-share action appears only when the screen was opened with a share extra.
        if (!TextUtils.isEmpty(shareFlag)) {
            navigatorLayout.setDoneTextView(R.string.share_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelShare();
                }
            });
        }
        createProgressDialog(TelephoneListActivity.this);
    }

    /**
     * Asks the server to drop this contact from the user's shares. "add" is an empty array and
     * "remove" holds the one employee id, e.g. add=[] and remove=["E2"]. The result is delivered
     * to handler.
     */
    private void cancelShare() {

        TelephoneParseData parseData = new TelephoneParseData();


        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});

        // The session token goes on the updateshare path as a "token" query parameter.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/comm/updateshare", "token", values.get(CookieTool.SessionKeys.token));

        RequestParams params = new RequestParams();

        JSONArray campaign = new JSONArray();
        JSONArray members = new JSONArray();
        members.put(contactModel.getEmployee());

        params.put("add", campaign.toString());
        params.put("remove", members.toString());

        parseData.postUpdateShare(handler, url, params);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bitmap_phone:
                // actionType and phoneNumber are stored before the permission check, so the call
                // can be repeated from onRequestPermissionsResult if permission has to be
                // requested first.
                actionType = "1";
                phoneNumber = workPhoneText.getText().toString();
                if (processingAuthorityNotification(Manifest.permission.CALL_PHONE)) {
                    CommonUtils.callPhone(this, phoneNumber);
                }
                break;
            case R.id.iv_bitmap_phone1:
                actionType = "1";
                phoneNumber = privatePhoneText.getText().toString();
                if (processingAuthorityNotification(Manifest.permission.CALL_PHONE)) {
                    CommonUtils.callPhone(this, phoneNumber);
                }
                break;
            case R.id.iv_weixin_phone:
                actionType = "0";
                phoneNumber = workPhoneText.getText().toString();
                // The SMS setting is checked before the permission, so no permission prompt
                // appears when SMS is disabled.
                if (!CommonUtils.isSmsDisabled(this) && processingAuthorityNotification(Manifest.permission.SEND_SMS)) {
                    CommonUtils.sendSms(this, phoneNumber);
                }
                break;
            case R.id.iv_weixin_phone1:
                actionType = "0";
                phoneNumber = privatePhoneText.getText().toString();
                if (!CommonUtils.isSmsDisabled(this) && processingAuthorityNotification(Manifest.permission.SEND_SMS)) {
                    CommonUtils.sendSms(this, phoneNumber);
                }
                break;
            case R.id.tv_job_mailbox_count:
                sendEmail(workEmailText.getText().toString());
                break;
            case R.id.personal_mail:
                sendEmail(privateEmailText.getText().toString());
                break;
            case R.id.rll_big_bitmap: {
                Intent intent = new Intent(TelephoneListActivity.this,
                        ImageActivity.class);
                // The full-size image URL is the login base URL plus the contact's original photo
                // path, unlike the thumbnail in fillContactInfo, which uses getPhotopath.
                intent.putExtra("Photoorgpath",
                        CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/" + contactModel.getPhotoorgpath());
                intent.putExtra("PREVIEW_BIG_IMG", true);
                startActivity(intent);
                break;
            }
            case R.id.send_message:
                String employee = contactModel.getEmployee();
                // Without an employee id there is no one to chat with or invite.
                if (TextUtils.isEmpty(employee)) return;
                // Protected contacts get a friend invitation instead of a chat. A dialog names the
                // contact from the local phone book, and on confirm onConfirm receives the
                // employee id. If the local lookup finds nothing, no dialog is shown; in both
                // cases the method returns here.
                if ("1".equals(protectedFlag)) {
                    progressDialog = new MessageDialog((this));

                    SortModel contact = contactRepository.queryByEmployee(employee);
                    if (contact != null) {
                        progressDialog.show();
                        DialogHelper.getInstance();
                        String message = DialogHelper.formatPlaceholders(ResourceCache.getInstance(this).getLocalizedString(R.string.sure_add_friend),
                                new String[]{contact.getEmpname()});
                        progressDialog.setContent(message);
                        progressDialog.setOnConfirmListener(this, employee);
                    }
                    return;
                }
                // An open chat screen is finished before the new one is launched, so two chat
                // screens are not stacked.
                Activity chatActivity = ChatActivity.instance;
                if (chatActivity != null) {
                    chatActivity.finish();
                }
                String imid = contactModel.getImid();

                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C); //私聊
                chatInfo.setId(imid);
                chatInfo.setChatName(contactModel.getEmpname());
                Intent intent = new Intent(TelephoneListActivity.this, ChatActivity.class);

                intent.putExtra("chatInfo", chatInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
                // because that context is not an Activity.
                PSAApplication.getInstance().startActivity(intent);
                break;
            case R.id.tv_label:
                // The label editor reports its result as a broadcast, which oonReceive handles.
                LabelPersonDetailActivity.start(this, contactModel);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏发送消息按钮或者联系人自己与自己聊天
     */
    private void hideChatButtonIfSelf() {
        // Compares the chat SDK's logged-in user with the contact's imid. Appending "" turns a
        // null imid into the text "null", so a null imid does not match a null login user.
        String loginId = TIMManager.getInstance().getLoginUser();
        String imid = contactModel.getImid() + "";
        if (TextUtils.equals(loginId, imid))
            sendMessageButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        workPhoneText = (TextView) findViewById(R.id.tv_phone_count);
        privatePhoneText = (TextView) findViewById(R.id.tv_phone_count2);
        callWorkButton = (ImageView) findViewById(R.id.iv_bitmap_phone);
        callPrivateButton = (ImageView) findViewById(R.id.iv_bitmap_phone1);
        smsWorkButton = (ImageView) findViewById(R.id.iv_weixin_phone);
        smsPrivateButton = (ImageView) findViewById(R.id.iv_weixin_phone1);
        sexText = (TextView) findViewById(R.id.tv_phone_sex);
        inductionDateText = (TextView) findViewById(R.id.tv_phone_position);
        workEmailText = (TextView) findViewById(R.id.tv_job_mailbox_count);
        privateEmailText = (TextView) findViewById(R.id.personal_mail);
        wechatText = (TextView) findViewById(R.id.weixinhao);
        photoImage = (ImageView) findViewById(R.id.iv_bitmap_hide);
        photoLayout = (RelativeLayout) findViewById(R.id.rll_big_bitmap);
        signatureEdit = (EditText) findViewById(R.id.gexingqianming_show);
        departmentText = (TextView) findViewById(R.id.tv_bumen);
        positionText = (TextView) findViewById(R.id.tv_zhicheng);
        sendMessageButton = (Button) findViewById(R.id.send_message);
        phoneLayout = (RelativeLayout) findViewById(R.id.pri_rll_phone);
        emailLayout = (RelativeLayout) findViewById(R.id.pri_rll_email);
        wechatLayout = (RelativeLayout) findViewById(R.id.pri_rll_wechar);
        skypeLayout = (RelativeLayout) findViewById(R.id.pri_rll_skype);
        skypeText = (TextView) findViewById(R.id.skype_right);
        labelText = (TextView) findViewById(R.id.tv_label);
        labelResText = (TextView) findViewById(R.id.tv_labelres);
        // Only these views react to taps; onClick dispatches on their ids.
        callWorkButton.setOnClickListener(this);
        callPrivateButton.setOnClickListener(this);
        smsWorkButton.setOnClickListener(this);
        smsPrivateButton.setOnClickListener(this);
        workEmailText.setOnClickListener(this);
        privateEmailText.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
        labelText.setOnClickListener(this);
        //多语言
        initResCache();
        //是否显示发消息按钮
        updateChatButton();
    }

    /**
     * Decides whether the chat button is visible and what it says, and sets protectedFlag. Any
     * exception is swallowed. That leaves protectedFlag null and the button label from
     * initResCache unchanged.
     */
    private void updateChatButton() {
        // Created before the try, so the repository exists for the send-message click even if the
        // lookups below throw.
        contactRepository = new PhoneBookDao(this);
        try {
            Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                    new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
            // Looks up the logged-in employee's own phone book entry to compare its chat id with
            // the shown contact's.
            SortModel myContact = contactRepository.queryByEmployee(values.get("docemp"));
            if (TextUtils.equals(myContact.getImid(), contactModel.getImid())) {
                sendMessageButton.setVisibility(View.INVISIBLE);
            }

            // Chat is also hidden when the contact has no chat id, the user has no imId, or the
            // chat SDK is not logged in.
            if (contactModel == null || TextUtils.isEmpty(contactModel.getImid()) || TextUtils.isEmpty(loginId)
                    || !TencentChatTool.ISLOGINED) {
                sendMessageButton.setVisibility(View.INVISIBLE);
            }
            //如果是保密联系人
            protectedFlag = contactModel.getIsprotected();
            // This label overwrites the one set by initResCache, which runs earlier in initViews.
            if (!TextUtils.isEmpty(protectedFlag) && "1".equals(protectedFlag)) {
                sendMessageButton.setText(ResourceCache.getInstance(TelephoneListActivity.this).getLocalizedString(R.string.add_friend));
            } else {
                sendMessageButton.setText(ResourceCache.getInstance(TelephoneListActivity.this).getLocalizedString(R.string.sendmessage));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets the static captions from ResourceCache so they follow the app's selected language. It
     * needs sendMessageButton and labelResText already bound, so it must run after the lookups in
     * initViews.
     */
    private void initResCache() {
        TextView tv_work_phone = (TextView) findViewById(R.id.tv_work_phone);
        TextView tv_privat_phone = (TextView) findViewById(R.id.tv_privat_phone);
        TextView tv_job_mailbox = (TextView) findViewById(R.id.tv_job_mailbox);
        TextView tv_privat_mailbox = (TextView) findViewById(R.id.tv_privat_mailbox);
        TextView tv_weixin = (TextView) findViewById(R.id.weixin);
        TextView tv_gexingqianming = (TextView) findViewById(R.id.gexingqianming);
        skypeLabelText = (TextView) findViewById(R.id.skype);
        tv_work_phone.setText(ResourceCache.getInstance(TelephoneListActivity.this).getLocalizedString(R.string.work_phone));
        tv_privat_phone.setText(ResourceCache.getInstance(TelephoneListActivity.this).getLocalizedString(R.string.private_phone));
        tv_job_mailbox.setText(ResourceCache.getInstance(TelephoneListActivity.this).getLocalizedString(R.string.work_mail));
        tv_privat_mailbox.setText(ResourceCache.getInstance(TelephoneListActivity.this).getLocalizedString(R.string.private_mail));
        tv_weixin.setText(ResourceCache.getInstance(TelephoneListActivity.this).getLocalizedString(R.string.weixin));
        tv_gexingqianming.setText(ResourceCache.getInstance(TelephoneListActivity.this).getLocalizedString(R.string.gexingqianming));
        sendMessageButton.setText(ResourceCache.getInstance(TelephoneListActivity.this).getLocalizedString(R.string.sendmessage));
        skypeLabelText.setText(ResourceCache.getInstance(TelephoneListActivity.this).getLocalizedString(R.string.skype));
        labelResText.setText(ResourceCache.getInstance(TelephoneListActivity.this).getLocalizedString(R.string.Contacts_Tag));
    }


    /**
     * 发送电子邮件
     */
    private void sendEmail(String email) {
        // ACTION_SENDTO with a mailto URI limits the chooser to email handlers; an empty email
        // gives a bare "mailto:" with no recipient.
        Uri uri = Uri.parse("mailto:" + email);
        String[] strings = new String[]{email};
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

        intent.putExtra(Intent.EXTRA_CC, strings); //发给谁

        intent.putExtra(Intent.EXTRA_SUBJECT, ResourceCache.getInstance(this)
                .getLocalizedString(R.string.email_detail));                  //邮件标题
        intent.putExtra(Intent.EXTRA_TEXT, ResourceCache.getInstance(this).
                getLocalizedString(R.string.journal_comment));                 // 邮件内容
        startActivity(Intent.createChooser(intent,
                ResourceCache.getInstance(this).getLocalizedString(R.string.email_type)));
    }


    private void fillContactInfo(SortModel contactModel) {
        // The contact-detail rows are forced visible only in the special region; elsewhere they
        // keep the layout's visibility.
        if (RegionUtils.isSpecialRegion()) {
            phoneLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.VISIBLE);
            wechatLayout.setVisibility(View.VISIBLE);
            skypeLayout.setVisibility(View.VISIBLE);
        }
        SharedPreferences preferences = getSharedPreferences("config", MODE_MULTI_PROCESS);
        // The date format comes from the shared "config" preferences; the default is an empty
        // string.
        String dateFormat = preferences.getString("dateformat", "");
        // A null model leaves every field at its layout default, apart from the region rows set
        // above.
        if (contactModel == null) {
            return;
        }
        // Name and salutation are separated by two spaces, e.g. "Smith  Mr".
        sexText.setText(contactModel.getEmpname() + "  " + contactModel.getSalutation());
        departmentText.setText(contactModel.getDepartment());
        positionText.setText(contactModel.getPersition());
        // The hire date row is filled only when a date exists, in the form "<label>: <formatted
        // date>".
        if (!TextUtils.isEmpty(contactModel.getHiredate())) {
            inductionDateText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.induction_date)
                    + ": " + DateUtil.formatDate(this, contactModel.getHiredate(), dateFormat));
        }
        workPhoneText.setText(contactModel.getCompphone());
        privatePhoneText.setText(contactModel.getPrivatephone());
        workEmailText.setText(contactModel.getCompemail());
        workEmailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privateEmailText.setText(contactModel.getPrivateemail());
        privateEmailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        wechatText.setText(contactModel.getWebchat());
        signatureEdit.setText(contactModel.getSignature());
        // Not focusable, so the signature is shown read-only and no keyboard opens.
        signatureEdit.setFocusable(false);
        skypeText.setText(contactModel.getSkype());
        // With disk caching off, each load that misses Glide's memory cache fetches the photo from
        // the server again. A failed load shows the default contact icon.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.icon_contact1);
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(contactModel.getPhotopath())) {
            photoImage.setImageResource(R.drawable.icon_contact1);
        } else {
            Glide.with(this)
                    .load(url + "/" + contactModel.getPhotopath())
                    .apply(options)
                    .into(photoImage);

        }
        //标签
        List<TelephoneLabelModel> listLabel = contactModel.getListLabel();
        // Uses the same comma join as oonReceive; an empty list leaves the label text as the
        // layout has it.
        if (listLabel != null && listLabel.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < listLabel.size(); i++) {
                builder.append(listLabel.get(i).getName());
                if (i != listLabel.size() - 1) {
                    builder.append(",");
                }
            }
            labelText.setText(builder.toString());
        }
    }


    /**
     * Receives the results of the share-cancel and invite requests. It does nothing once the
     * activity is finishing. Otherwise it closes the progress dialog and finishes the screen on
     * what 1561 or 1288, and ignores other codes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {

            if (isFinishing()) return;
            // progressDialog stays null unless the protected send path created it, so the dismiss
            // is wrapped to let the switch still run.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            switch (message.what) {
                case 1561: {
                    CommonUtils.saveSetting("telephonedate8");
                    finish();
                    break;
                }
                case 1288: {
                    Intent intent = new Intent();
                    // Broadcasts the "share" action so that receivers registered for it can react,
                    // then closes the screen.
                    intent.setAction("share");
                    sendBroadcast(intent);

                    finish();
                    break;
                }
            }
        }
    };

    /**
     * Posts a friend invitation for one employee id. invitees is a one-element JSON array such as
     * ["E2"], reqid is empty and type is "2"; the result is delivered to handler.
     */
    private void sendInvite(String inviteId) {
        DataHelper parser = DataHelper.getInstance();
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String url = CookieTool.getValue(TelephoneListActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        StringBuilder builder = new StringBuilder().append(url).append("/app/comm/invate");
        // Captured before the token is appended, so the debug log shows the URL without the
        // session token.
        String logUrl = builder.toString();
        try {
            // UTF-8 is a charset that every Java platform must support, so the catch is not
            // expected to run; if it did, the request would go out without a token.
            builder.append("?token=").append(URLEncoder.encode(token, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        JSONArray employee = new JSONArray();
        employee.put(inviteId);
        params.add("invitees", employee.toString());
        params.add("reqid", "");
        params.add("type", "2");
        Logger.getLogger(logTag).debug("submit_url=" + logUrl + "params=" + params);
        parser.submitCustomerAction(handler, builder.toString(), params);
    }


    @Override
    public void onConfirm(String inviteId) {
        // The confirmation dialog is closed before the request starts, and the handler dismisses
        // it again when the result arrives.
        if (progressDialog != null) progressDialog.dismiss();
        sendInvite(inviteId);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 100 repeats the action that onClick recorded: actionType "1" calls
        // phoneNumber, and "0" sends an SMS unless SMS is disabled. Any other request code goes to
        // the base class.
        switch (requestCode) {
            case 100:
                // Only the first result is checked; for example, grantResults [PERMISSION_DENIED]
                // shows the toast asking the user to enable the permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限被授予
                    if ("1".equals(actionType)) {
                        CommonUtils.callPhone(this, phoneNumber);//打电话
                    } else if ("0".equals(actionType) && !CommonUtils.isSmsDisabled(this)) {
                        //发短信
                        CommonUtils.sendSms(this, phoneNumber);
                    }
                } else {
                    // 权限被拒绝,提醒用户,指导用户手动开启权限
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_access), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
