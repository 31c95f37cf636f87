/*
 * Shows a dialog-sized window where the user enters a folder name, an optional description and a
 * document category, then creates a folder under the tree id passed in the launching intent.
 * Tapping the category view fetches that tree's categories, opens a lookup picker for a result,
 * and keeps the picked key in fileCategory. Save checks the name and then the category, marking
 * the first empty one with a red stroke. It then sends the fields through ApiRequestSender's
 * upload call with no files attached. When the request reports back through onFailure2 with "0", a
 * folder-added DocEvent is posted on EventBus and the window closes.
 */
package com.dorrafen.psa.activity.docbase.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.docbase.event.DocEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class DocAddFolderActivity extends Activity implements View.OnClickListener, ResponseCallback {

    protected TextView titleView;
    protected TextView folderNameLabel;
    protected EditText folderNameInput;
    protected EditText descriptionInput;
    protected TextView categoryView;
    protected TextView categoryLabel;
    protected TextView okButton;

    /**
     * Must be the same value that startLookup passes to startActivityForResult, because
     * onActivityResult reacts to this code and no other.
     */
    protected int requestCode = 100;
    /**
     * Key of the chosen category, null until a pick returns. submitFolder will not send while it
     * is empty, and startLookup hands it to the picker as the "cache" extra.
     */
    protected String fileCategory;
    /**
     * Holds the "treeid" extra, or "" when the extra is absent. It is sent both with the category
     * request and with the folder creation.
     */
    protected String treeId;

    @Override
    public void onCreate(Bundle bundle) {
        // The no-title feature has to be requested before setContentView, so these two lines
        // cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.doc_addfolder_layout);

        setupWindow();
        CommonUtils.fixOrientationOnOreo(this);
        super.onCreate(bundle);

        // Views are looked up first because initTexts and bindListeners dereference them.
        bindViews();
        initTexts();
        readTreeId();
        bindListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == this.requestCode) {
            // An intent with no data leaves the previous category and its marking unchanged.
            if (intent == null) {
                return;
            }

            Bundle bundle = intent.getExtras();
            LookupModel model = (LookupModel) bundle.getSerializable("model");
            categoryView.setText(model.getValue());
            fileCategory = model.getKey();

            // Removes the red stroke that submitFolder puts on the category view when no category
            // was chosen.
            categoryView.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                submitFolder();
                break;

            case R.id.tv_category:
                loadCategories();
                break;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The orientation request is dropped only on API 26 with a translucent theme. Every other
        // version or theme passes it on to super.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadCategories() {
        final String url = UrlBuilder.getInstance().buildUrlWithToken(this, DocEvent.URL_DOC_CATEGORY,
                "treeid", treeId);

        AsyncHttpController.getInstance(this).get(this, url, 1,
                true, false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object result) {
                        // Categories are used only when "code" is "2". Each object in "datas" may
                        // hold several keys, and every key/value pair becomes one LookupModel, so
                        // {"a":"Doc","b":"Img"} yields two entries. An empty "datas" still opens
                        // the picker with an empty list. Any parse exception ends the handler
                        // without opening it.
                        try {
                            JSONObject object = (JSONObject) result;
                            if ("2".equals(object.getString("code"))) {
                                List<LookupModel> models = new ArrayList<LookupModel>();
                                JSONArray jsonArray = object.getJSONArray("datas");
                                if (null != jsonArray && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (null != jsonObject && jsonObject.length() > 0) {
                                            Iterator<?> item = jsonObject.keys();
                                            while (item.hasNext()) {
                                                String temp = String.valueOf(item.next());
                                                String value = jsonObject.optString(temp);
                                                LookupModel model = new LookupModel();
                                                model.setKey(temp);
                                                model.setValue(value);
                                                models.add(model);
                                            }
                                        }
                                    }
                                }

                                startLookup(models);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object obj) {
                    }
                });
    }

    private void startLookup(List<LookupModel> models) {
        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        // The cast holds because loadCategories always builds an ArrayList.
        bundle.putSerializable("data", (Serializable) models);
        bundle.putString("cache", fileCategory);
        intent.putExtras(bundle);

        startActivityForResult(intent, requestCode);
    }

    private void readTreeId() {
        Intent i = getIntent();
        if (i != null) {
            // Replaces a missing extra with "" so the URL and the request parameters never carry
            // null.
            treeId = i.getStringExtra("treeid") == null ? "" : i.getStringExtra("treeid");
        }
    }

    private void initTexts() {
        descriptionInput.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
        titleView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Document_NewFolder));
        folderNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Document_FolderName));
        categoryLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Document_DocType));
        okButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.save));
    }

    private void bindViews() {
        folderNameInput = (EditText) findViewById(R.id.et_foldername);
        descriptionInput = (EditText) findViewById(R.id.et_input);
        folderNameLabel = (TextView) findViewById(R.id.tv_foldernameres);
        categoryLabel = (TextView) findViewById(R.id.tv_categoryres);
        categoryView = (TextView) findViewById(R.id.tv_category);
        okButton = (TextView) findViewById(R.id.tv_ok);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    private void bindListeners() {
        categoryView.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    private void setupWindow() {
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.CENTER;

        // On a 1080×1920 display this gives a 864×768 window, centred.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        p.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
        p.alpha = 1.0f; // 设置本身透明度
        p.dimAmount = 0.5f; // 设置黑暗度
        getWindow().setAttributes(p); // 设置生效
    }

    private void submitFolder() {
        EmptyFieldHighlighter validator = new EmptyFieldHighlighter();
        // Name is checked before category, so each tap marks at most one missing field. A name
        // made only of spaces counts as filled.
        validator.bind(folderNameInput, 0);
        if (TextUtils.isEmpty(folderNameInput.getText().toString())) {
            folderNameInput.setBackgroundResource(R.drawable.read_stroke);
            return;
        }

        if (TextUtils.isEmpty(fileCategory)) {
            categoryView.setBackgroundResource(R.drawable.read_stroke);
            return;
        }

        // LinkedHashMap keeps the parameters in the order written here.
        LinkedHashMap<String, String> content = CommonUtils.toMap(
                "treeid", treeId,
                "filecategory", fileCategory,
                "description", descriptionInput.getText().toString(),
                "filename", folderNameInput.getText().toString());

        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(content);
        requestBean.setTag("POST_SUCCESS");
        // The upload path is used with an empty file list under the part name "photo", so only the
        // text parameters are sent. The reply is parsed as DataModel<LoanDocListModel>.
        ApiRequestSender.getInstance().uploadFiles(DocEvent.URL_ADD_FOLDER, requestBean,
                this, new TypeToken<DataModel<LoanDocListModel>>() {
                }.getType(), "photo", new ArrayList<File>());
    }

    public static void start(Context context, String str) {
        // The id goes under "treeid", the key readTreeId reads back.
        Intent i = new Intent(context, DocAddFolderActivity.class);
        i.putExtra("treeid", str);

        context.startActivity(i);
    }

    @Override
    public void onResult(String pageName, String result, Object obj) {
    }

    @Override
    public void onFailure2(String paramString, Object paramObject) {
        // Only "0" is acted on. The event carries null data with TYPE_FOLDER_ADDED.
        // DocMainListActivity passes such non-share events on to the fragment of its visible tab,
        // and then this window finishes.
        if (TextUtils.equals("0", paramString)) {
            EventBus.getDefault().post(new DocEvent(null, DocEvent.TYPE_FOLDER_ADDED, 0));
            finish();
        }
    }
}
