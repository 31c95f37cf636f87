/*
 * Holds one shared helper that builds and shows the app's dialogs and also offers small date,
 * amount, time and size utilities. The helper lives in a static singleton, and most dialogs are
 * stored in fields such as commonDialog, loadingDialog, privacyDialog and expensesDialog. Each new
 * dialog of a kind replaces the last one of that kind, and dismissDialog or dismissPrivacyDialog
 * close only the latest. Several dialogs store their text field in docDescEdit, so getInputText
 * reads whichever of them was built most recently. Two static methods sync a list of cloud
 * attachments with ModuleConfig, which other screens read.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.imageselector.entry.Image;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.busdoc.dialog.BusdocAlertDialog;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.expenses.CheckLookupDialog;
import com.dorrafen.psa.activity.expenses.ExpensePurposeDialog;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.ErrorWarnDialog;
import com.dorrafen.psa.dialog.ProgressDialog2;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.Approve_TrailBean;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.base.net.HttpClientManager;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;
import com.dorrafen.psa.tool.filelist.util.FileUtils;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callers normally reach it through getInstance. All instance fields are shared by every screen
 * that uses the singleton, so two dialogs opened back to back overwrite each other's references.
 */
public class DialogHelper {
    
    /**
     * Holds the most recent dialog built by the rename, upload, comment, notify, window-menu or
     * timesheet methods; dismissDialog acts only on this reference.
     */
    private com.dorrafen.psa.dialog.ProgressDialog2 commonDialog;
    /**
     * Caches the last value read by getInputText; nothing else in this class reads it.
     */
    private String inputText = null;
    /**
     * Set by each dialog that has a text box. getInputText must be called only after one of those
     * dialogs has been built, because before that this field is null.
     */
    private EditText docDescEdit = null;
    /**
     * Switch state of the notify dialog: "0" is off and "1" is on. Its click handler flips it, and
     * getNotifyManagerFlag reports it after the dialog closes.
     */
    private String notifyManagerFlag = "0";
    /**
     * SharedPreferences file name that saveSelect writes and getSelectValue reads, so the
     * timesheet choice persists between launches.
     */
    public String prefsName = "SETTIMESHEETMESSAGEDIALOG";
    /**
     * Set by showSetTimesheetDialog and redrawn by setTimesheetOption, which therefore needs that
     * dialog to be built first.
     */
    private ImageView selectImage;
    private TextView noMessageText;
    private com.dorrafen.psa.dialog.TipDialog loadingDialog = null;
    /**
     * Download target folder on external storage; showDownloadDialog saves files here and puts
     * this path into its success message.
     */
    private String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dorrafen/file/";
    /**
     * Kept after showLookupPopup so isExpensesShowing can later read its remember-choice state.
     */
    private com.dorrafen.psa.activity.expenses.CheckLookupDialog expensesDialog;
    private com.dorrafen.psa.dialog.SizedProgressDialog privacyDialog;
    /**
     * One-shot flag read by showCommentDialog to choose the endorse title. That method resets it
     * to false, so it must be set again before each endorse dialog.
     */
    public static boolean endorsing = false;
    
    public interface CallBackListener{
        void onCallBackListener(View view);
    }
    private CallBackListener callBackListener;
    /**
     * Shared click handler for the rows built by showWindowsMenu. It forwards the clicked row,
     * whose tag holds its index, to the registered callback and then closes commonDialog. If no
     * callback is registered, a click does nothing and the menu stays open.
     */
    public View.OnClickListener callbackClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            if(null != callBackListener){
                callBackListener.onCallBackListener(view);
                dismissDialog();
            }
        }
    };
    public static DialogHelper instance = new DialogHelper();

    /**
     * Returns the eagerly created static instance; because the field is public and not final, code
     * elsewhere could replace it.
     */
    public static DialogHelper getInstance() {
        return instance;
    }
    
    /**
     * Fetches the cloud attachment list for the logged-in employee and stores it in
     * ModuleConfig.attachments, skipping ids that are listed in ModuleConfig.attachmentNames.
     * Then, based on ModuleConfig.serverUrl, it tells the attachment layout or the file screen to
     * refresh.
     */
    public static void loadVxFiles(){//把微信云上的图片拉下来
        final String docemp = CookieTool.getValues(PSAApplication.getInstance(),CookieTool.SessionKeys.login,new String[]{CookieTool.SessionKeys.token,CookieTool.SessionKeys.docEmp}).get("docemp");
        final String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(PSAApplication.getInstance(),
                "/app/comm/vxfilelist", new String[0]);
        com.dorrafen.psa.http.AsyncHttpController.getInstance(PSAApplication.getInstance()).get(PSAApplication.getInstance(), url,1,true,false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object json) {
                try {
                    // Only a response whose "code" is "2" and whose "datas" array is non-empty
                    // changes state; any other reply, and any exception while parsing, leaves
                    // ModuleConfig untouched.
                    if ("2".equals(((JSONObject) json).getString("code"))) {
                        JSONArray jsonArray = ((JSONObject) json).getJSONArray("datas");
                        if(jsonArray!= null && jsonArray.length() > 0){

                            // fastjson maps each JSON object to a MoreAttachModel. Each model is
                            // then stamped with the session's employee id, because the list
                            // response does not supply one here.
                            List<MoreAttachModel> moreAttachList =new ArrayList<>(JSON.parseArray(jsonArray.toString(), MoreAttachModel.class));
                            for (MoreAttachModel moreAttach:moreAttachList) {
                                moreAttach.setDocemp(docemp);
                            }

                            // A fresh list replaces ModuleConfig.attachments. The loop below walks
                            // moreAttachList but removes from this separate list, which avoids a
                            // ConcurrentModificationException. For example, if three files arrive
                            // and one id is in attachmentNames, two remain.
                            ModuleConfig.attachments = new ArrayList<>();
                            ModuleConfig.attachments.addAll(moreAttachList);
                            if(ModuleConfig.attachmentNames != null && ModuleConfig.attachmentNames.size() > 0) {
                                //剔除批量删除的附件
                                for (MoreAttachModel moreAttach : moreAttachList){
                                    for(String attachid: ModuleConfig.attachmentNames){//根据微信云id的list剔除已删除的微信文件
                                        if(TextUtils.equals(attachid,moreAttach.getAttachid())){
                                            ModuleConfig.attachments.remove(moreAttach);
                                        }
                                    }
                                }
                            }

                            // A value of "0" refreshes through MoreAttachLayout directly, and "1"
                            // sends the "WXFILEAPP_FILE" broadcast for a receiver to pick up; any
                            // other value stores the list but notifies no one.
                            if(TextUtils.equals("0",ModuleConfig.serverUrl)){
                                MoreAttachLayout.setVXFile();
                            }else if(TextUtils.equals("1",ModuleConfig.serverUrl)){
                                Intent intent = new Intent();
                                intent.setAction("WXFILEAPP_FILE");
                                PSAApplication.getInstance().sendBroadcast(intent);
                            }
                        }

                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onHaiSuccessOther(Object json) {

            }
        });
    }

    /**
     * Clears both ModuleConfig attachment lists right away, before the server replies, and then
     * asks the server to delete the employee's cloud files. A failed or non-"0" reply is ignored,
     * so the local lists stay cleared either way.
     */
    public static void deleteVxFile(){//删除微信云上的文件
        ModuleConfig.attachments = null;
        ModuleConfig.attachmentNames = null;
        Map<String, String> dataMap = CookieTool.getValues(PSAApplication.getInstance(),CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token,CookieTool.SessionKeys.docEmp});
        com.dorrafen.psa.tool.UrlBuilder urlbuilder = com.dorrafen.psa.tool.UrlBuilder.getInstance();
        String url = urlbuilder.getBaseUrl(PSAApplication.getInstance()) + "/app/comm/vxfiledelete";
        RequestParams params = new RequestParams();
        // The body sends the session's employee id and token as form fields, not in the URL as the
        // list request does.
        params.put("docemp",dataMap.get("docemp"));
        params.put("token",dataMap.get("token"));
        com.dorrafen.psa.http.AsyncHttpController.getInstance(PSAApplication.getInstance()).post(PSAApplication.getInstance(), url, params, 1, true,false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object json) {
                        try {
                            String error = ((JSONObject) json).getString("code");
                            if("0".equals(error)){
                                Log.i("tag","postVXFile==微信云文件删除成功");
                            }
                        }catch(Exception e){}

                    }

                    @Override
                    public void onHaiSuccessOther(Object json) {

                    }
                });
    }


    /**
     * Returns the state of the switch in the last notify dialog that showed one; before any such
     * dialog it returns "0".
     */
    public String getNotifyManagerFlag() {
    	
        return notifyManagerFlag;
    }
    
    //返回费用选择框中的记住选项
    public boolean isExpensesShowing() {
        // Despite its name, it returns the remember-choice state of the last popup from
        // showLookupPopup, and false if no popup has been created yet.
        boolean choice = false;
        if (null != expensesDialog) {
            choice = expensesDialog.getRememberChoice();
        }
        return choice;
    }

    /**
     * Synchronized on the singleton, as dismissDialog and dismissPrivacyDialog are. It reports
     * only the tip stored by showLoadingDialog or showErrorDialog, whichever ran last.
     */
    public synchronized boolean isLoadingShowing() {
    	
        if (loadingDialog != null) {
            return loadingDialog.isShowing();
        }
        return false;
    }
    
    /**
     * Returns true only when the active network is Wi-Fi; with no active network it returns false.
     */
    public static boolean isWifi(Context context) {
    	
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	
    	NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();  
    	
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
            return true;  
        }  
    	
        return false;  
    }

    //有网络时只在errorCode为0时弹框
    public void showLoadingDialog(Context context, int titleId, int errorCode, int btnId) {
        // Offline, it always shows the no-network text, whatever the errorCode. Online, it shows a
        // dialog only for errorCode 0 and returns silently for any other code, so loadingDialog
        // then keeps its previous value.
        String content = null;
        if (!isNetworkAvailable(context)) {
            content = context.getResources().getString(R.string.no_net);
        } else {
            switch (errorCode) {
                case 0:
                    content = context.getResources().getString(R.string.asyncHttpClient_0);
                    break;
                default:
                    return;
            }
        }
        // Stored in loadingDialog so that isLoadingShowing can report it. The tip can be closed
        // only with its button, because touches outside it are ignored.
        this.loadingDialog = new com.dorrafen.psa.dialog.TipDialog(context);
        loadingDialog.setTitleText(ResourceCache.getInstance(context).getLocalizedString(titleId));
        loadingDialog.setContentText(content);
        loadingDialog.setCancelButton(ResourceCache.getInstance(context).getLocalizedString(btnId), null);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.showDialog(loadingDialog);
    }
    
    /**
     * commit writes the value synchronously, so getSelectValue sees it right away. The value is 0
     * or 1, as passed by setTimesheetOption.
     */
    public void saveSelect(Context context, int answer) {
    	
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putInt("select", answer).commit();
        return;
    }
    
    public void showToast(Context context, Object msg) {
    	
        // Appending "" turns any object, null included, into text, so a null message shows as
        // "null".
        Toast toast = Toast.makeText(context, msg + "", 1000);
        toast.show();
    }
    
    /**
     * Shows a list of failure messages with an OK button bound to listener. The cancel button is
     * shown only when isShowCancle is true, and it has no listener of its own.
     */
    public void showFailureDialog(final Context context, List<FailureMsgBean> failMsgList,
            View.OnClickListener listener, boolean isShowCancle, boolean isCancledOutTouch) {
        ErrorWarnDialog dialog = new ErrorWarnDialog(context);
        dialog.setFailureMsgs(failMsgList);
        dialog.setConfirmButton(ResourceCache.getInstance(context).getLocalizedString(R.string.ok), listener);
        dialog.setCancelButton(isShowCancle,
                ResourceCache.getInstance(context).getLocalizedString(R.string.cancel), null);
        dialog.setCanceledOnTouchOutside(isCancledOutTouch);
        dialog.showDialog(dialog);
    }
    
    public String getInputText() {
    	
        // Reads the live text of the most recent dialog's text box, so it must be called while
        // that dialog is still the latest one, usually from its confirm listener.
        inputText = docDescEdit.getText().toString();
        return inputText;
    }
    
    public static boolean isNetworkAvailable(Context mContext) {
    	
        // Counts a network as available when it is either available or connected. The result is
        // false when the connectivity service or the active network is null.
        boolean netWorkisAvailable = false;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && (info.isAvailable() || info.isConnected())) {
                netWorkisAvailable = true;
            }
        }
        return netWorkisAvailable;
    }
    
    public static String nextDay(String mDate) {
    	
        // Parses a "yyyy-MM-dd" date and adds one day. Calendar is lenient by default, so the last
        // day of a month rolls over to the first day of the next month, and the last day of the
        // year rolls into the next year.
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            date = (new SimpleDateFormat("yyyy-MM-dd")).parse(mDate);
        } catch (Exception e) {
        }
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        return (new SimpleDateFormat("yyyy-MM-dd")).format(calendar.getTime());
    }
    
    //以";"分隔的多条信息编号后逐行显示
    public void showListDialog(Context context, int titleId, String text, int confirmBtn,
            View.OnClickListener listener, boolean isCancledOutTouch) {
    	
        // Splits text on ";" and numbers the parts when there are two or more. "a;b" becomes
        // "1.a\n2.b\n" and is left-aligned. A single part is shown unnumbered with the default
        // alignment. Trailing empty parts are dropped by split, so "a;" counts as one part.
        com.dorrafen.psa.dialog.TipDialog dialog = new com.dorrafen.psa.dialog.TipDialog(context);
        String[] strings = text.split(";");
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            if (strings.length == 1) {
                buffer.append(strings[i]);
            } else if (strings.length > 1) {
                buffer.append((i + 1) + "." + strings[i] + "\n");
                dialog.setContentGravity(Gravity.LEFT | Gravity.CENTER);
            }
        }
        
        dialog.setContentText(buffer.toString());
        dialog.setTitleText(ResourceCache.getInstance(context).getLocalizedString(titleId));
        // The single button is a cancel-style button with the given label and listener; this
        // dialog has no confirm button.
        dialog.setCancelButton(ResourceCache.getInstance(context).getLocalizedString(confirmBtn), listener);
        dialog.setCanceledOnTouchOutside(isCancledOutTouch);
        dialog.showDialog(dialog);
    }
    
    //按行号奇偶返回列表行背景色
    public Map<Integer, Integer> getRowColorsAlt(Context context, int i) {
    	
        // Returns a one-entry map from row index i to a background color: even rows get
        // gloable_bgColor and odd rows get White. A negative odd index gives -1 for i % 2, so it
        // also falls into the odd branch.
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        int[] colors = new int[] { context.getResources().getColor(R.color.gloable_bgColor),
                context.getResources().getColor(R.color.White) };
        if (i % 2 == 0) {
            map.put(i, colors[0]);
        } else {
            map.put(i, colors[1]);
        }
        return map;
    }
    
    public void showFileUploadDialogAlt(Context context, FileInfo fileInfo, 
    			View.OnClickListener confirmListener, View.OnClickListener cancelListener, 
        			boolean isCancledOutTouch, boolean isfromImage, File file, Image image) {
    	
        // Same upload preview as showFileUploadDialog, except that the message box and its
        // underline are hidden. getInputText still reads that hidden box, which starts empty.
        View layout = View.inflate(context, R.layout.fileupload_layout, null);
        
        docDescEdit = (EditText) layout.findViewById(R.id.et_content);
        View view_under = layout.findViewById(R.id.view_under);
        
        TextView tv_uploadres = (Button) layout.findViewById(R.id.btn_uploadres);
        TextView tv_cancleres = (Button) layout.findViewById(R.id.btn_cancleres);
        TextView tv_filename = (TextView) layout.findViewById(R.id.tv_filename);
        TextView tv_filesize = (TextView) layout.findViewById(R.id.tv_filesize);
        ImageView iv_file =  (ImageView) layout.findViewById(R.id.iv_file);

        docDescEdit.setVisibility(View.GONE);
        view_under.setVisibility(View.GONE);

        // On the image path, image must be non-null even when file is given, because its name and
        // size fill the text fields; file only takes priority for the preview picture.
        if(isfromImage){
            if (null != file) {
                Glide.with(context).load(file).into(iv_file);
            } else if (null != image) {
                Glide.with(context).load(new File(image.getPath())).into(iv_file);
            }
            tv_filename.setText(image.getName());
            tv_filesize.setText(FileUtils.formatSize(image.getSize()));
        }else{
            // When FileUtils.endsWithAny matches the name against the suffix array, the picked
            // file itself is loaded as the preview; otherwise the icon for its file type is drawn,
            // fitted to the view.
            if(FileUtils.endsWithAny(fileInfo.getName(),new String[]{})) {//用户选择的是图片时
                Glide.with(context).load(fileInfo.getPath()).into(iv_file);
            } else {//其他取手机文件类型图标
                Glide.with(context)
                        .load(FileUtils.getFileIconRes(context, fileInfo.getName()))
                        .apply(new RequestOptions().fitCenter())
                        .into(iv_file);
            }
            tv_filename.setText(fileInfo.getName());
            tv_filesize.setText(FileUtils.formatSize(fileInfo.getSize()));

        }
        
        tv_uploadres.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.journal_send));
        tv_cancleres.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
        tv_uploadres.setOnClickListener(confirmListener);
        // When no cancel listener is given, cancel just closes commonDialog. A caller's own
        // listener has to close the dialog itself.
        if(cancelListener == null) {
            tv_cancleres.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        } else {
            tv_cancleres.setOnClickListener(cancelListener);
        }
        commonDialog = new ProgressDialog2(context);
        commonDialog.setContentView(layout);
        commonDialog.setCanceledOnTouchOutside(isCancledOutTouch);
        commonDialog.showDialog(commonDialog);
    }
    
    /**
     * Same numbered-list layout as showListDialog, but it adds a confirm button and a cancel
     * button, each with its own listener, and enables the dialog's image.
     */
    public void showListDialogWithCancel(Context context, int titleId, String text, int confirmBtn,
            View.OnClickListener successlistener, View.OnClickListener cancellistener, boolean isCancledOutTouch) {
    	
        com.dorrafen.psa.dialog.TipDialog dialog = new com.dorrafen.psa.dialog.TipDialog(context);
        String[] strings = text.split(";");
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            if (strings.length == 1) {
                buffer.append(strings[i]);
            } else if (strings.length > 1) {
                buffer.append((i + 1) + "." + strings[i] + "\n");
                dialog.setContentGravity(Gravity.LEFT | Gravity.CENTER);
            }
        }
        
        dialog.setContentText(buffer.toString());
        dialog.setTitleText(ResourceCache.getInstance(context).getLocalizedString(titleId));
        dialog.setConfirmButton(ResourceCache.getInstance(context).getLocalizedString(confirmBtn), successlistener);
        dialog.setCancelButton(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel), cancellistener);
        dialog.enableImage();
        dialog.setCanceledOnTouchOutside(isCancledOutTouch);
        dialog.showDialog(dialog);
    }
    
    public void showErrorDialog(Context context, int titleId, int errorCode, int btnId) {
    	
        // Unlike showLoadingDialog, this always shows a dialog. Offline it shows the no-network
        // text. Online, 0 has its own text, 404 and 500 share the system-error text, and 503
        // shares the generic text with every other code.
        String content = null;
        if (!isNetworkAvailable(context)) {
            content = context.getResources().getString(R.string.no_net);
        } else {
            switch (errorCode) {
                case 0:
                    content = context.getResources().getString(R.string.asyncHttpClient_0);
                    break;
                case 404:
                    content = context.getResources().getString(R.string.systen_exception);
                    break;
                case 500:
                    content = context.getResources().getString(R.string.systen_exception);
                    break;
                case 503:
                    content = context.getResources().getString(R.string.asyncHttpClient_other);
                    break;
                default:
                    content = context.getResources().getString(R.string.asyncHttpClient_other);
                    break;
            }
        }
        // Shares the loadingDialog field with showLoadingDialog, so isLoadingShowing also reports
        // this error tip.
        this.loadingDialog = new com.dorrafen.psa.dialog.TipDialog(context);
        loadingDialog.setTitleText(ResourceCache.getInstance(context).getLocalizedString(titleId));
        loadingDialog.setContentText(content);
        loadingDialog.setCancelButton(ResourceCache.getInstance(context).getLocalizedString(btnId), null);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.showDialog(loadingDialog);
    }
    
    public int getSelectValue(Context context) {
    	
        // Reads the same file that saveSelect writes, but opens it with MODE_MULTI_PROCESS. It
        // returns 0 when nothing has been saved yet.
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        return prefs.getInt("select", 0);
    }
    
    public void showConfirmDialog(Context context, String messageId, int titleId, int confirmBtn, int cancelBtn,
            View.OnClickListener cancleLister, View.OnClickListener confirmLister, boolean isCancledOutTouch) {
    	
        // The message is raw text, not a resource id. A titleId of 0 leaves the title unset. Both
        // button ids nonzero gives both buttons the given labels, both zero gives the default
        // cancel and OK labels, and one zero and one nonzero sets neither button here.
        com.dorrafen.psa.dialog.TipDialog dialog = new com.dorrafen.psa.dialog.TipDialog(context);
        if (titleId != 0)
            dialog.setTitleText(ResourceCache.getInstance(context).getLocalizedString(titleId));
        dialog.setContentText(messageId);
        if (confirmBtn != 0 && cancelBtn != 0) {
            dialog.setCancelButton(ResourceCache.getInstance(context).getLocalizedString(confirmBtn), cancleLister);
            dialog.setConfirmButton(ResourceCache.getInstance(context).getLocalizedString(cancelBtn), confirmLister);
        } else if (confirmBtn == 0 && cancelBtn == 0) {
            dialog.setCancelButton(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel), cancleLister);
            dialog.setConfirmButton(ResourceCache.getInstance(context).getLocalizedString(R.string.ok), confirmLister);
        }
        dialog.setCanceledOnTouchOutside(isCancledOutTouch);
        dialog.showDialog(dialog);
    }
    
    //按行号奇偶返回列表行背景色
    public Map<Integer, Integer> getRowColorsPlain(Context context, int i) {
    	
        // Reverses the pattern of getRowColorsAlt and uses a different tint: even rows get White
        // and odd rows get blue_item. For example, row 0 maps to White and row 3 maps to
        // blue_item.
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        int[] colors = new int[] { context.getResources().getColor(R.color.blue_item),
                context.getResources().getColor(R.color.White) };
        if (i % 2 == 0) {
            map.put(i, colors[1]);
        } else {
            map.put(i, colors[0]);
        }
        return map;
    }

    /**
     * Accepts an untyped list, whereas showApproveList takes List<Approve_TrailBean>; both hand
     * the list to the same trail dialog.
     */
    public void showApproveTrail(List trail, Context context) {
    	
        com.dorrafen.psa.dialog.approve.ApproveTrailDialog dialog = new com.dorrafen.psa.dialog.approve.ApproveTrailDialog(
                context);
        dialog.setApproveTrails(trail);
        dialog.showDialog(dialog);
    }
    
    //取第0-1位和第3-4位字符拼接，末尾补"0000"
    public static String formatDateKey(String str) {
        // Requires at least five characters whenever the string is non-empty, or substring throws.
        // For example, "08:30" becomes "08" + "30" + "0000" = "08300000". Null or empty input
        // returns "".
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        return str.substring(0, 2) + str.substring(3, 5) + "0000";
    }

    public String formatAmount(String amount) {

        // Strips thousands commas and then formats with exactly two decimals. For example,
        // "1,234.5" gives "1234.50" and "7" gives "7.00". Empty input returns "", and non-numeric
        // text throws NumberFormatException.
        double amountValue = 0.00;
        if (TextUtils.isEmpty(amount)) {
            return "";
        } else {
            if (amount.contains(",")) {
                amountValue = Double.parseDouble(amount.replaceAll(",", "").trim());
            } else {
                amountValue = Double.parseDouble(amount);
            }
        }
        // DecimalFormat rounds half-even and uses the default locale's decimal symbol, so the
        // separator in the result follows the device locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        String result = decimalFormat.format(amountValue);//format 返回的是字符串
        return result;
    }
    
    /**
     * Closes the dialog from showPrivacyDialog if it is showing; it does nothing before that
     * dialog has been created or after it is closed.
     */
    public synchronized void dismissPrivacyDialog() {
        
        if (privacyDialog != null) {
            if (privacyDialog.isShowing()) {
                privacyDialog.dismiss();
            }
        }
    }

    /**
     * Builds a comment box whose text getInputText reads, usually from confirmListener. When P1,
     * P2 and P3 are all non-empty, the box is prefilled from the TimeSheetEntryon string with the
     * three values in its "%@" slots.
     */
    public void showCommentDialog(Context context, String P1, String P2, String P3,
            View.OnClickListener confirmListener, boolean isCancledOutTouch, boolean isApprCmnt) {
    	View layout = View.inflate(context, R.layout.dialog_docdesc, null);
        docDescEdit = (EditText) layout.findViewById(R.id.write_docdes);
        if (!TextUtils.isEmpty(P1) && !TextUtils.isEmpty(P2) && !TextUtils.isEmpty(P3)) {
            String message = formatPlaceholders(context.getResources().getString(R.string.TimeSheetEntryon), P1, P2, P3);
            docDescEdit.setText(message);
        }

        Button btn_confirm = (Button) layout.findViewById(R.id.btn_docdescOk);
        Button btn_cancle = (Button) layout.findViewById(R.id.btn_docdescCancle);
        TextView txt_title = (TextView) layout.findViewById(R.id.show_title);

        //endorsing = true表示副签
        if (endorsing) {
            txt_title.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Endorse_Msg));
        } else {
            if (isApprCmnt) {
                txt_title.setText(ResourceCache.getInstance(context)
                        .getLocalizedString(R.string.Public_ApproveComments));
            } else {
                txt_title.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Comments));
            }
        }
        endorsing = false;

        btn_confirm.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
        btn_cancle.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));

        // The confirm listener does not close the dialog, so callers must call dismissDialog
        // themselves; the cancel button closes it.
        btn_confirm.setOnClickListener(confirmListener);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        commonDialog = new ProgressDialog2(context);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been added.
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.setContentView(layout);
        commonDialog.setCanceledOnTouchOutside(isCancledOutTouch);
        commonDialog.show();
    }
    
    //flag为"1"时显示通知开关
    public void showNotifyDialog(Context context, String flag, String title, String tip,
            String notifymsg, View.OnClickListener confirmListener, boolean isCancledOutTouch) {
    	
        // When flag is "1", the notify switch row is shown and the switch is reset to off. With
        // any other flag the row stays hidden and notifyManagerFlag keeps whatever the previous
        // dialog left.
        View layout = View.inflate(context, R.layout.dialog_contant, null);

        if ("1".equals(flag)) {
            final LinearLayout ll_notifymanager = (LinearLayout) layout.findViewById(R.id.ll_notifymanager);
            ll_notifymanager.setVisibility(View.VISIBLE);
            final ImageView notifyIcon = (ImageView) layout.findViewById(R.id.img_notify);
            TextView mTxtNotifyManager = (TextView) layout.findViewById(R.id.tv_notifymanagerres);
            
            mTxtNotifyManager.setText(notifymsg);
            
            notifyManagerFlag = "0";
            // Each tap flips the shared flag between "0" and "1" and swaps the switch image to
            // match.
            ll_notifymanager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(notifyManagerFlag)) {
                        notifyManagerFlag = "1";
                        notifyIcon.setBackgroundResource(R.drawable.switchbutton_on);
                    } else {
                        notifyManagerFlag = "0";
                        notifyIcon.setBackgroundResource(R.drawable.switchbutton_off);
                    }
                }
            });
            
        }
        docDescEdit = (EditText) layout.findViewById(R.id.write_docdes);
        docDescEdit.setHint(tip);
        
        Button btn_confirm = (Button) layout.findViewById(R.id.btn_docdescOk);
        Button btn_cancle = (Button) layout.findViewById(R.id.btn_docdescCancle);
        TextView txt_title = (TextView) layout.findViewById(R.id.show_title);
        
        txt_title.setText(title);
        
        btn_confirm.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
        btn_cancle.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
        
        // The confirm button closes the dialog before it calls the listener. commonDialog is
        // already gone by then, but docDescEdit still points at this dialog's box, so getInputText
        // works inside the listener.
        if (confirmListener != null) {
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    confirmListener.onClick(v);
                }
            });
        }else{
        	btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        
        commonDialog = new ProgressDialog2(context);
        commonDialog.setContentView(layout);
        commonDialog.setCanceledOnTouchOutside(isCancledOutTouch);
        commonDialog.show();
        
    }

	/**
	 * Shows a cloud attachment that is about to be sent, with an optional message. The size comes
	 * from the model as text and is shown unformatted, and the preview is one of two fixed icons
	 * chosen from the attachment type.
	 */
	public void showAttachUploadDialog(Context context, MoreAttachModel attachModel, 
				View.OnClickListener confirmListener, View.OnClickListener cancelListener, 
					boolean isCancledOutTouch) {
		
		View layout = View.inflate(context, R.layout.fileupload_layout, null);
		
		docDescEdit = (EditText) layout.findViewById(R.id.et_content);
		TextView tv_uploadres = (TextView) layout.findViewById(R.id.btn_uploadres);
		TextView tv_cancleres = (TextView) layout.findViewById(R.id.btn_cancleres);
		TextView tv_filename = (TextView) layout.findViewById(R.id.tv_filename);
		TextView tv_filesize = (TextView) layout.findViewById(R.id.tv_filesize);
		ImageView iv_file =  (ImageView) layout.findViewById(R.id.iv_file);
		
		docDescEdit.setHint(ResourceCache.getInstance(context).getLocalizedString(R.string.chats_message));
		
		if (FileUtils.endsWithAny(attachModel.getAttachtype(), new String[]{})) {
			Glide.with(context).load(R.drawable.attach_photo3).into(iv_file);
		} else{
			Glide.with(context).load(R.drawable.attach_wend).into(iv_file);
		}
		
		tv_filename.setText(attachModel.getAttachname());
		tv_filesize.setText(attachModel.getAttachsize());
		
		tv_uploadres.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.journal_send));
		tv_cancleres.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
		tv_uploadres.setOnClickListener(confirmListener);
		if (cancelListener == null) {
			tv_cancleres.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
				}
			});
		} else {
			tv_cancleres.setOnClickListener(cancelListener);
		}
		commonDialog = new ProgressDialog2(context);
		commonDialog.setContentView(layout);
		commonDialog.setCanceledOnTouchOutside(isCancledOutTouch);
		commonDialog.showDialog(commonDialog);
	}
	
    /**
     * Shows an upload preview with a message box, and getInputText reads that message. On the
     * image path, image must be non-null; otherwise fileInfo must be non-null. A null
     * cancelListener means cancel just closes the dialog.
     */
    public void showFileUploadDialog(Context context, FileInfo fileInfo, 
			View.OnClickListener confirmListener, View.OnClickListener cancelListener, 
				boolean isCancledOutTouch, boolean isfromImage, File file, Image image) {
    	
        View layout = View.inflate(context, R.layout.fileupload_layout, null);
        
        docDescEdit = (EditText) layout.findViewById(R.id.et_content);
        
        TextView tv_uploadres = (TextView) layout.findViewById(R.id.btn_uploadres);
        TextView tv_cancleres = (TextView) layout.findViewById(R.id.btn_cancleres);
        TextView tv_filename = (TextView) layout.findViewById(R.id.tv_filename);
        TextView tv_filesize = (TextView) layout.findViewById(R.id.tv_filesize);
        ImageView iv_file =  (ImageView) layout.findViewById(R.id.iv_file);
        
        docDescEdit.setHint(ResourceCache.getInstance(context).getLocalizedString(R.string.chats_message));
        
        if(isfromImage){
        	if (null != file) {
				Glide.with(context).load(file).into(iv_file);
			} else if (null != image) {
				Glide.with(context).load(new File(image.getPath())).into(iv_file);
			}
			tv_filename.setText(image.getName());
			tv_filesize.setText(FileUtils.formatSize(image.getSize()));
        }else{
        	if(FileUtils.endsWithAny(fileInfo.getName(),new String[]{})) {//用户选择的是图片时
				Glide.with(context).load(fileInfo.getPath()).into(iv_file);
			} else {//其他取手机文件类型图标
				Glide.with(context)
						.load(FileUtils.getFileIconRes(context, fileInfo.getName()))
						.apply(new RequestOptions().fitCenter())
						.into(iv_file);
			}
			tv_filename.setText(fileInfo.getName());
			tv_filesize.setText(FileUtils.formatSize(fileInfo.getSize()));
        	
        }
        
        tv_uploadres.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.journal_send));
        tv_cancleres.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
        tv_uploadres.setOnClickListener(confirmListener);
        if(cancelListener == null) {
            tv_cancleres.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        } else {
            tv_cancleres.setOnClickListener(cancelListener);
        }
        commonDialog = new ProgressDialog2(context);
        commonDialog.setContentView(layout);
        commonDialog.setCanceledOnTouchOutside(isCancledOutTouch);
        commonDialog.showDialog(commonDialog);
    }

    /**
     * Prefills the box with editname; the confirm listener reads the new name through
     * getInputText. A null cancelListener means cancel just closes the dialog.
     */
    public void showRenameDialog(Context context, String editname, View.OnClickListener confirmListener,
            View.OnClickListener cancelListener, boolean isCancledOutTouch) {
        View layout = View.inflate(context, R.layout.busdoc_changename_layout, null);
        docDescEdit = (EditText) layout.findViewById(R.id.et_content);
        Button btn_confirm = (Button) layout.findViewById(R.id.btn_uploadres);
        Button btn_cancle = (Button) layout.findViewById(R.id.btn_cancleres);
        TextView txt_title = (TextView) layout.findViewById(R.id.tv_title);
        txt_title.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.journal_rename));
        docDescEdit.setHint(ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_Changename));
        docDescEdit.setText(editname);

        btn_confirm.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
        btn_cancle.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));

        btn_confirm.setOnClickListener(confirmListener);
        if (cancelListener == null) {
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        } else {
            btn_cancle.setOnClickListener(cancelListener);
        }
        commonDialog = new ProgressDialog2(context);
        commonDialog.setContentView(layout);
        commonDialog.setCanceledOnTouchOutside(isCancledOutTouch);
        commonDialog.showDialog(commonDialog);
    }
    
    //下载文件到fileDir并显示进度
    public void showDownloadDialog(final Context context, final String url, final String fileName, 
    				final View.OnClickListener confirmListener, boolean isCancledOutTouch) {
    	
		// Downloads url into fileDir under fileName and shows progress. The progress dialog is
		// local to this method, so dismissDialog does not close it; only completion or its own
		// cancel link does.
		View layout = View.inflate(context, R.layout.busdoc_down_layout, null);
		TextView txt_title = (TextView) layout.findViewById(R.id.tv_title);
		final TextView txt_file_name = (TextView) layout.findViewById(R.id.tv_progress);
		final TextView txt_cancle = (TextView) layout.findViewById(R.id.tv_cancel);
		txt_title.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_Downing));
		txt_cancle.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_DownCancel));
		// These texts are looked up now and captured as finals, because the callbacks below run
		// later and can use only final locals.
		final String down_success = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_DownSuccess);
		final String down_failed = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_DownFailed);
		
		final com.dorrafen.psa.dialog.ProgressBarDialog dialog = new com.dorrafen.psa.dialog.ProgressBarDialog(context);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(isCancledOutTouch);
		dialog.showDialog(dialog);
		
		com.dorrafen.psa.base.request.ApiRequestSender sender = com.dorrafen.psa.base.request.ApiRequestSender.getInstance();
		com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean bean = com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean.create();
		bean.setSavePath(fileDir);
		bean.setFileName(fileName);
		// This tag links the request to cancelByTag in the cancel handler below; the two strings
		// must match, or cancel only hides the dialog.
		bean.setTag("docments");
		sender.sendRequest(url, bean, new com.dorrafen.psa.net.callback.FileTransferListener() {
			@Override
			public void onSize(long size) {
				
			}

			@Override
			public void onCode(int code) {
				// The value passed here is shown directly as a percentage, for example 42 shows
				// "42%".
				txt_file_name.setText(code + "%");
			}

			@Override
			public void onException(Exception e) {
				// A failure only shows a toast; the progress dialog stays open until the user
				// cancels it.
				ToastUtil.toastShortMessage(down_failed);
			}

			@Override
			public void onFile(File file) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The success text has one "%@" slot, which formatPlaceholders fills with the
				// download folder.
				ToastUtil.toastShortMessage(formatPlaceholders(down_success, fileDir));
			}
		});
		
		txt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.dorrafen.psa.base.net.HttpClientManager.getInstance().cancelByTag("docments");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
    
    //文件名含"http"时URL解码并取最后一个"/"之后的部分
    public static String getFileDisplayName(File file) {
    	// Only names containing "http" are URL-decoded and cut after the last "/". For example,
    	// "http%2Fdir%2Freport.pdf" decodes to "http/dir/report.pdf" and becomes "report.pdf".
    	// Other names are returned unchanged.
    	String displayName = file.getName();
    	if(displayName.contains("http")) {
	    	try {
				displayName = URLDecoder.decode(file.getName() , "utf-8");
				if (displayName.contains("/")) {
		    		displayName = displayName.substring(displayName.lastIndexOf("/") + 1);
		    	}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    	}
    	return displayName;
    }
    
    /**
     * Builds one full-width clickable row per string resource id in titleId. Each row is tagged
     * with an ActionTag holding its index, so the callback registered through setCallBackListener
     * can tell which row was tapped.
     */
    public void showWindowsMenu(Context context , final int[] titleId , boolean isEvent){
    	View layout = View.inflate(context, R.layout.windowsdialog_layout, null);
    	LinearLayout ll_windows = (LinearLayout)layout.findViewById(R.id.ll_windows);
    	
    	int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.item_height);

        int padding = 1 ;
    	// A single LayoutParams object is shared by every row, and each row is item_height pixels
    	// tall.
    	LinearLayout.LayoutParams LLparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
    	for(int i = 0 ; i < titleId.length ; i++){
    		int j = i ;
                ActionTag tag = new ActionTag();
                tag.setIndex(j);
            	WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,itemHeight);
            	ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            	LinearLayout linear = new LinearLayout(context);
            	linear.setBackground(context.getResources().getDrawable(R.drawable.pressed_statusme));
            	TextView textView = new TextView(context);
            	textView.setText(ResourceCache.getInstance(context).getLocalizedString(titleId[i]));
            	textView.setTextColor(context.getResources().getColor(R.color.Black));
            	textView.setTextSize(16);
            	textView.setGravity(Gravity.CENTER);
            	textView.setLayoutParams(params);
            	linear.addView(textView);
            	linear.setPadding(0, padding, 0, 0);
            	linear.setTag(tag);
            	linear.setLayoutParams(LLparams);
            	// All rows share callbackClickListener, which forwards to the registered callback
            	// and then closes the menu.
            	linear.setOnClickListener(callbackClickListener);
            	ll_windows.addView(linear);
    	}
    	 
    	commonDialog = new ProgressDialog2(context);
    	commonDialog.setContentView(layout);
    	commonDialog.setCanceledOnTouchOutside(isEvent);
    	commonDialog.showDialog(commonDialog);
    }
    
    /**
     * Shows a yes/no prompt with a remember checkbox. The checkbox icon reflects the saved choice,
     * where 0 means unchecked. Taps on the icon or its label go to clickListener, which is
     * expected to call setTimesheetOption to redraw and save the choice.
     */
    public void showSetTimesheetDialog(final Context context , int titleIds , int messageId , int nomessageId , View.OnClickListener listener ,
    						final View.OnClickListener clickListener , boolean touchCencle){
 
    	View view = View.inflate(context, R.layout.dialog_settimesheet_layout, null);
    	selectImage = (ImageView) view.findViewById(R.id.iv_select);
    	noMessageText = (TextView) view.findViewById(R.id.tv_nomessageres);
    	TextView txt_title = (TextView) view.findViewById(R.id.show_title);
    	TextView message = (TextView) view.findViewById(R.id.write_docdes);
    	txt_title.setText(ResourceCache.getInstance(context).getLocalizedString(titleIds));
    	noMessageText.setText(ResourceCache.getInstance(context).getLocalizedString(nomessageId));
    	message.setText(ResourceCache.getInstance(context).getLocalizedString(messageId));
        Button btn_docdescOk = (Button) view.findViewById(R.id.btn_docdescOk);
        Button btn_docdescCancle = (Button) view.findViewById(R.id.btn_docdescCancle);
       
        btn_docdescOk.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Public_Yes));
        btn_docdescCancle.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Public_No));
    	
    	  int select = getSelectValue(context);
  		//设置dialog上面提示信息选项的图标样式
          if (select == 0) {
         	 selectImage.setBackground(context.getResources().getDrawable(R.drawable.setnotss));
          } else {
         	 selectImage.setBackground(context.getResources().getDrawable(R.drawable.setts));
          }
          
          noMessageText.setOnClickListener(clickListener);
          
          selectImage.setOnClickListener(clickListener);
          
          // listener handles "yes" but does not close the dialog; "no" only closes it.
          btn_docdescOk.setBackgroundResource(R.color.global_orange);
          btn_docdescOk.setOnClickListener(listener);
          
          btn_docdescCancle.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  dismissDialog();
              }
          });
          commonDialog = new ProgressDialog2(context);
          commonDialog.setContentView(view);
          commonDialog.setCanceledOnTouchOutside(touchCencle);
          commonDialog.show();
    }
    
    /**
     * Option 0 saves 0 and shows the unchecked icon; any other value saves 1 and shows the checked
     * icon. It relies on selectImage from the last showSetTimesheetDialog.
     */
    public void setTimesheetOption(int option , Context context) {
		if (option == 0) {
			selectImage.setBackground(context.getResources().getDrawable(R.drawable.setnotss));
			saveSelect(context, 0);
		} else {
			selectImage.setBackground(context.getResources().getDrawable(R.drawable.setts));
			saveSelect(context, 1);
		}
    }
    
    /**
     * Register the callback before showWindowsMenu rows are tapped; a null callback makes row taps
     * do nothing.
     */
    public void setCallBackListener(CallBackListener callBackListener){
          this.callBackListener = callBackListener ;
    }

    /**
     * Closes only the latest dialog stored in commonDialog, and only if it is still showing, so
     * repeat calls are harmless.
     */
    public synchronized void dismissDialog() {
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
    }

    public void showOkCancelDialog(Context context, int contentIds, int titleIds,int successBtnIds ,
          int cancleBtnIds, View.OnClickListener cancleLister, View.OnClickListener confirmLister, boolean isCancledOutTouch) {
  	
  // Same button rules as showConfirmDialog, but the content comes from a string resource id. Both
  // ids nonzero uses the given labels, both zero uses the defaults, and a mix sets neither button.
  com.dorrafen.psa.dialog.TipDialog dialog = new com.dorrafen.psa.dialog.TipDialog(context);
  if(titleIds != 0)dialog.setTitleText(ResourceCache.getInstance(context).getLocalizedString(titleIds));
  dialog.setContentText(ResourceCache.getInstance(context).getLocalizedString(contentIds));
  if(successBtnIds != 0 && cancleBtnIds != 0){
  	dialog.setCancelButton(ResourceCache.getInstance(context).getLocalizedString(successBtnIds), cancleLister);
  	dialog.setConfirmButton(ResourceCache.getInstance(context).getLocalizedString(cancleBtnIds), confirmLister);
  }else if(successBtnIds == 0 && cancleBtnIds == 0){
  	dialog.setCancelButton(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel), cancleLister);
  	dialog.setConfirmButton(ResourceCache.getInstance(context).getLocalizedString(R.string.ok), confirmLister);
  }
  dialog.setCanceledOnTouchOutside(isCancledOutTouch);
  dialog.showDialog(dialog);
  }

    public void showMessageDialog(Context context, String desc, int titleIds,int successBtnIds ,
            int cancleBtnIds, View.OnClickListener cancleLister, View.OnClickListener confirmLister, boolean isCancledOutTouch) {

        // Same as showOkCancelDialog, but the content is raw text instead of a resource id.
        com.dorrafen.psa.dialog.TipDialog dialog = new com.dorrafen.psa.dialog.TipDialog(context);
        if(titleIds != 0)dialog.setTitleText(ResourceCache.getInstance(context).getLocalizedString(titleIds));
        dialog.setContentText(desc);
        if(successBtnIds != 0 && cancleBtnIds != 0){
            dialog.setCancelButton(ResourceCache.getInstance(context).getLocalizedString(successBtnIds), cancleLister);
            dialog.setConfirmButton(ResourceCache.getInstance(context).getLocalizedString(cancleBtnIds), confirmLister);
        }else if(successBtnIds == 0 && cancleBtnIds == 0){
            dialog.setCancelButton(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel), cancleLister);
            dialog.setConfirmButton(ResourceCache.getInstance(context).getLocalizedString(R.string.ok), confirmLister);
        }
        dialog.setCanceledOnTouchOutside(isCancledOutTouch);
        dialog.showDialog(dialog);
    }

    public void showApproveList(List<Approve_TrailBean> trail, Context context) {
    	
        com.dorrafen.psa.dialog.approve.ApproveTrailDialog dialog = new com.dorrafen.psa.dialog.approve.ApproveTrailDialog(
                context);
        dialog.setApproveTrails(trail);
        dialog.showDialog(dialog);
    }
    
    //底部弹出，高度为屏幕高度的40%
    public void showLookupDialog(Context context, String title,
                                 List<LookupModel> list, boolean hasCancel, ExpensePurposeDialog.PurposeSelectListener listener) {

        // Pins the dialog to the bottom of the screen at full width and 40% of the screen height.
        // For example, a 2000-pixel-tall display gives a height of 800. The purpose list and
        // listener are set after show.
        ExpensePurposeDialog dialog = new ExpensePurposeDialog(context, R.style.DialogTheme);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenHeight = display.getHeight();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_menu_animStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int)(screenHeight * 0.4);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setPurposes(list);
        dialog.setListener(listener);
    }

    //底部弹出，高度自适应
    public void showLookupPopup(Context context, String title,
                                List<LookupModel> list, boolean hasCancel, CheckLookupDialog.OnLookupSelectedListener listener, boolean exist) {

        // Pins the popup to the bottom at full width with a height that fits its content. It keeps
        // the popup in expensesDialog so isExpensesShowing can read its remember choice
        // afterwards. The data, tip visibility and listener are set after show.
        expensesDialog = new CheckLookupDialog(context, R.style.DialogTheme);

        Window window = expensesDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_menu_animStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        expensesDialog.setCanceledOnTouchOutside(true);
        expensesDialog.show();
        expensesDialog.setTipsVisible(exist);
        expensesDialog.setData(title, list, hasCancel);
        expensesDialog.setListener(listener);
    }
    
    public int dpToPx(Context context, float dp) {

        // Rounds half up. For example, 10dp at a density of 2.75 gives 27.5 + 0.5 = 28 pixels.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }
    
    public int getQuarterWidth(Context context) {
    	
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Truncates toward zero; a 1080-pixel-wide screen gives 270.
        return (int)(metrics.widthPixels / 4f);
    }
    
	/**
	  * <p>
	  * 格式化带占位符的string字符串
	  * <p>
	  * 示例：<code>formatPlaceholders("机器ID为%@, 机器名称为%@, 机器价格为%@", "1", "machine", "$9.99")</code>
	  * 
	  * @param text 待格式化字符串
	  * @param placeholders 格式化参数
	  */
	public static String formatPlaceholders(final String text, final String... placeholders) {
		// Replaces "%@" slots one at a time, from left to right, with the placeholders in order.
		// Extra placeholders are ignored, and extra slots stay as "%@". quoteReplacement keeps "$"
		// and "\" in a value literal. Null or empty text returns "".
		String result = "";
		if (TextUtils.isEmpty(text)) return result;
		result = text;
		for (int i = 0; i < placeholders.length; i++) {
			if (result.contains("%@")) {
				result = result.replaceFirst("%@", java.util.regex.Matcher.quoteReplacement(placeholders[i]));
			}
		}

		return result;
	}

    /**
     * A one-button variant: only OK is shown, wired to confirmLister, and a titleId of 0 leaves
     * the title unset.
     */
    public void showMessageDialogSimple(Context context, String desc, int titleIds ,View.OnClickListener confirmLister, boolean isCancledOutTouch) {

        com.dorrafen.psa.dialog.TipDialog dialog = new com.dorrafen.psa.dialog.TipDialog(context);
        if(titleIds != 0)dialog.setTitleText(ResourceCache.getInstance(context).getLocalizedString(titleIds));
        dialog.setContentText(desc);
        dialog.setConfirmButton(ResourceCache.getInstance(context).getLocalizedString(R.string.ok), confirmLister);
        dialog.setCanceledOnTouchOutside(isCancledOutTouch);
        dialog.showDialog(dialog);
    }


    /**
     * 只管读取本地 visibleRequired 并控制设置项可见性
     */
    public static Map<String, String> loadAndToggleVisibility(Context context, String settingKey, String visibleRequired, TextView textView) {
        // Loads the settings map for settingKey and hides textView when the entry named by
        // visibleRequired is missing or empty; otherwise it shows textView. The map is returned so
        // the caller can read the other entries.
        Map<String, String> settingMap = CookieTool.loadConfigArray(context, settingKey, "");
        if (TextUtils.isEmpty(settingMap.get(visibleRequired))) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        return settingMap;
    }

    public static void saveSetting(Context context, String settingKey, String jsonStr) {
        // Hands jsonStr to CookieTool.loadConfigArray as its third argument, which is the same
        // call loadAndToggleVisibility makes with an empty string.
        CookieTool.loadConfigArray(context, settingKey, jsonStr);
    }

    /**
     * 计算加班时段中不与班次重叠部分的时长（小时）
     */
    public static String calcOverlapHours(String sTime, String eTime, String startTime, String endTime) {
        // Each time string must have more than four characters. The first two are hours and the
        // next two are minutes, which are turned into seconds since midnight. Shorter or empty
        // strings count as 0, that is, midnight.
        long sTime1 = 0, eTime1 = 0, sTime2 = 0, eTime2 = 0;
        if (!TextUtils.isEmpty(sTime) && sTime.length() > 4) {
            sTime1 = Integer.parseInt(sTime.substring(0, 2)) * 3600 + Integer.parseInt(sTime.substring(2, 4)) * 60;
        }
        if (!TextUtils.isEmpty(eTime) && eTime.length() > 4) {
            eTime1 = Integer.parseInt(eTime.substring(0, 2)) * 3600 + Integer.parseInt(eTime.substring(2, 4)) * 60;
        }
        if (!TextUtils.isEmpty(startTime) && startTime.length() > 4) {
            sTime2 = Integer.parseInt(startTime.substring(0, 2)) * 3600 + Integer.parseInt(startTime.substring(2, 4)) * 60;
        }
        if (!TextUtils.isEmpty(endTime) && endTime.length() > 4) {
            eTime2 = Integer.parseInt(endTime.substring(0, 2)) * 3600 + Integer.parseInt(endTime.substring(2, 4)) * 60;
        }

        String overlapHours = "";
        // The overtime span is sTime..eTime and the shift is startTime..endTime. For example,
        // overtime 07:00-09:00 against a shift of 08:00-17:00 takes the first branch and gives
        // formatHours(25200, 28800) = "1.00". Overtime 06:00-20:00 against the same shift takes
        // the enclosing branch: 21600 to 72000 - 61200 + 28800 = 39600 seconds gives "5.00", that
        // is, 2 hours before and 3 after.
        if (eTime1 > sTime2 && eTime2 > sTime1) {
            if (sTime1 <= sTime2 && eTime1 > sTime2 && eTime1 <= eTime2) {
                //加班在班次中：途中有部分重叠
                overlapHours = formatHours(sTime1, sTime2);
            } else if (sTime1 >= sTime2 && eTime1 <= eTime2) {
                //加班完全重叠在班次中
                overlapHours = formatHours(0, 0);
            } else if (sTime1 >= sTime2 && sTime1 < eTime2 && eTime1 > eTime2) {
                //加班末部分重叠在班次中
                overlapHours = formatHours(eTime2, eTime1);
            } else if (sTime1 < sTime2 && eTime1 > eTime2) {
                //班次包在加班中：两边部分重叠
                overlapHours = formatHours(sTime1, eTime1 - eTime2 + sTime2);
            } else {
                // This "0" lacks the two decimals that formatHours gives, so callers may see both
                // "0" and "0.00" for no time.
                overlapHours = "0";
            }
        } else {
            // With no overlap, the whole overtime span counts. An overtime span that ends before
            // it starts, such as one crossing midnight, gives "0".
            overlapHours = formatHours(sTime1, eTime1);
        }

        return overlapHours;
    }

    private static String formatHours(long sec1, long sec2) {
        // A reversed span returns "0". Otherwise the seconds are divided by 3600 and formatted
        // with two decimals; for example, 5400 seconds gives "1.50".
        if (sec2 < sec1) {
            return "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The quotient goes through float before formatting, so very long spans may lose precision
        // in the last digit.
        return decimalFormat.format((float) (Double.valueOf(sec2 - sec1)/3600));
    }


    /**
     * 隐私协议弹框
     */
    public void showPrivacyDialog(final Context context, View.OnClickListener startlistener,View.OnClickListener endlistener) {


        // The language comes from the saved language cookie. When none is saved, the device
        // country is compared with ThirdLoginUtil.localCountryCode to pick "1" on a match and "0"
        // otherwise. "0" selects the English texts and labels below.
        String language = CookieTool.getValue(context, CookieTool.LanguageKeys.languageCookieName,
                CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(language)) {
            String local_country = Locale.getDefault().getCountry();
            if (ThirdLoginUtil.localCountryCode.equalsIgnoreCase(local_country)) {
                language = "1";
            } else {
                language = "0";
            }
        }

        View layout = View.inflate(context, R.layout.dialog_privacy_layout, null);
        TextView txt_title = (TextView) layout.findViewById(R.id.show_title);
        TextView write_docdes = (TextView) layout.findViewById(R.id.write_docdes);

        String text ;
        String text01;
        String text02;
        String text03;

        // Only language "0" sets English welcome text, title and button labels here; other
        // languages use the localized agreement and privacy link texts.
        if (TextUtils.equals(language,"0")) {
            text02 = "Hello, you are welcome to run the Dorrafen PSA APP."+"<br/><br/>"+"To protect user's rights, we must update the appliacation per the business situation and law regulations.";
            text01 = ResourceCache.getInstance(context).getLocalizedString(R.string.System_UserAgreement);
            text03 = ResourceCache.getInstance(context).getLocalizedString(R.string.System_Privacy);
            text = "When you run this application, your personal information could be collected and used by the APP.";
            txt_title.setText("Message");
        }else{
            text02 = "";
            text01 = ""+ResourceCache.getInstance(context).getLocalizedString(R.string.System_UserAgreement)+"";
            text03 =""+ResourceCache.getInstance(context).getLocalizedString(R.string.System_Privacy)+"";
            text = "您在使用本软件过程中我们可能会收集、使用您的个人信息。";
            txt_title.setText("");
        }


        StringBuilder builder = new StringBuilder();
        // The agreement and privacy links are written as HTML anchors whose href values are
        // TypedClickableSpan type constants. Html.fromHtml turns them into URLSpans, which are
        // then swapped for typed spans.
        builder.append(text02+
                "<a style=\"text-decoration:none;\" href='"+ TypedClickableSpan.USER_TYPE +"'>"+
                text01+
                "");
        if (TextUtils.equals(language,"0")) {
            builder.append("  and  ");
        }else {
            builder.append("");
        }
        builder.append(
                "<a style=\"text-decoration:none;\" href='"+ TypedClickableSpan.PRIVATE_TYPE +"'>"+
                text03+
                        ""+
                        text);

        write_docdes.setText(Html.fromHtml(builder.toString()));
        // The movement method makes link taps work. It also makes the TextView keep its text as a
        // Spannable, which the cast below relies on.
        write_docdes.setMovementMethod(LinkMovementMethod.getInstance());

                CharSequence text_ = write_docdes.getText();

                    int end = text_.length();
                    Spannable spannable = (Spannable) write_docdes.getText();
                    URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
                //构建SpannableString对象
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text_);
                //清除所有设置
                    spannableStringBuilder.clearSpans();
                    //重新设置需要的超链接
                    for (URLSpan urlSpan : urlSpans) {
                        TypedClickableSpan webUrlSpan = new TypedClickableSpan(context,urlSpan.getURL(),language);
                        spannableStringBuilder.setSpan(webUrlSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    write_docdes.setText(spannableStringBuilder);

        // Removes the colored highlight that TextView draws behind a link while it is pressed.
        write_docdes.setHighlightColor(Color.TRANSPARENT);//去掉超链接背景色
        //设置按钮
        Button btn_confirm = (Button) layout.findViewById(R.id.btn_docdescOk);
        Button btn_cancle = (Button) layout.findViewById(R.id.btn_docdescCancle);

        if (TextUtils.equals(language,"0")){
            btn_confirm.setText("Accept");
            btn_cancle.setText("Deny");
        }else {
            btn_confirm.setText("");
            btn_cancle.setText("");
        }

        // Neither listener closes the dialog, so callers close it with dismissPrivacyDialog.
        btn_confirm.setOnClickListener(startlistener);
        btn_cancle.setOnClickListener(endlistener);


        // Stored so dismissPrivacyDialog can close it; touches outside it are ignored, so the user
        // must press one of the two buttons.
        privacyDialog = new com.dorrafen.psa.dialog.SizedProgressDialog(context);
        privacyDialog.setContentView(layout);
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.showDialog(privacyDialog);
    }

    /**
     * Shows a static alert whose width is 75% of the screen ratio setting. Only OK forwards to
     * listener; the cancel handler adds no action of its own. builder is called first, before any
     * setter.
     */
    public static void showUploadTipDialog(Context context , final View.OnClickListener listener){

        final BusdocAlertDialog alert = new BusdocAlertDialog(context);

        alert.builder();
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(true);
        alert.setTitle(ResourceCache.getInstance(context).getLocalizedString(R.string.Message));
        alert.setDesc(ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_UploadTip));
        alert.setWidthRatio(0.75f);
        alert.setPositiveButton(ResourceCache.getInstance(context).getLocalizedString(R.string.ok),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        alert.setNegativeButton(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel),new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        alert.show();

    }

    /**
     * Parses a "yyyy-MM-dd" date and shifts its month by position, which may be negative. A
     * lenient Calendar carries the change into the year. Because the day is kept, a day that does
     * not exist in the target month rolls forward into the following month.
     */
    public static String addMonths(String mDate, int position) {
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try{
            date = new SimpleDateFormat("yyyy-MM-dd").parse(mDate);
        }catch(Exception ex){
        }
        calendar.setTime(date);
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH)+position);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

}
