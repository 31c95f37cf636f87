/*
 * Edits one news label: it fills three pickers (category, topic, initiator) from cached lookup
 * lists, sends the chosen values to NewsActionService on Save or Delete, and when the
 * LabelCallback reports success it broadcasts the result and finishes. initDate runs
 * getIntentData, then loadLookupData, then bindListeners. That order matters: loadLookupData reads
 * labelModel and the ids that getIntentData sets, and it creates buttonBar, which bindListeners
 * then wires up. The ids classId, bindToId and newsEmpId are shared state. onActivityResult
 * updates them from the picker result, and the save handler and onSuccess read them. On screen
 * "-1" means All, while the request sends an empty string instead.
 */
package com.dorrafen.psa.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.NewsCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.home.callback.LabelCallback;
import com.dorrafen.psa.home.menu.NewsConstants;
import com.dorrafen.psa.home.model.NewsLabelListModel;
import com.dorrafen.psa.home.model.NewsListModel;
import com.dorrafen.psa.home.news.NewsActionService;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.accessory.ToastUtil2;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 标签编辑页面
 */
public class NewsLabelDetailActivity extends BaseActivity implements View.OnClickListener,LabelCallback {
    protected EditText labelNameEdit;//标签name
    protected TextView labelNameTitle;//标签name 标题名称
    protected TextView classIdTitle;//新闻分类标题名字
    protected TextView classIdValue;//新闻分类
    protected TextView newsIdTitle;//新闻主题标题
    protected TextView newsIdValue;//新闻主题
    protected TextView newsEmpIdTitle;//新闻发起人标题
    protected TextView newsEmpIdValue;//新闻发起人
    protected LinearLayout bottomButtons;//保存删除按钮
    /**
     * Holds the tag id of the last bottom button pressed (28 for save, 2 for delete); onSuccess
     * reads it to choose which broadcast to send, because the callback does not say which request
     * finished.
     */
    protected int pendingAction;//当前点击的按钮类型

    /**
     * Null when the page was opened to add a label, otherwise the label being edited; onSuccess
     * fills it (creating it on add) and broadcasts it.
     */
    protected NewsLabelListModel labelModel;//传递的model

    /**
     * Created in loadLookupData, so it stays null until initDate has reached that step.
     */
    public BottomButtonBar buttonBar;
    protected NewsActionService presenter;//网络请求的相关业务处理

    //字典
    protected List<LookupModel> eventTypeOptions = new ArrayList<>();//新闻分类
    /**
     * Each topic list starts with the shared All entry (key "-1") followed by its cached lookup
     * entries; which list is used depends on classId.
     */
    protected List<LookupModel> appOptions = new ArrayList<>();//表单应用
    protected List<LookupModel> saleOptions = new ArrayList<>();//销售管理
    protected List<LookupModel> projectOptions = new ArrayList<>();//项目管理
    protected List<LookupModel> deliveryOptions = new ArrayList<>();//交付管理
    protected List<LookupModel> hrOptions = new ArrayList<>();//人力资源
    protected List<LookupModel> purchaseOptions = new ArrayList<>();//采购管理
    /**
     * Initiator choices: All, then a system notification entry when any cached news item has
     * srctype "1", then one entry per distinct initiator id.
     */
    protected List<LookupModel> empOptions = new ArrayList<>();//新闻发起人


    /**
     * Request codes that openLookupPicker passes to startActivityForResult and that
     * onActivityResult matches again to tell the three pickers apart.
     */
    protected int requestClassCode = 100;//新闻分类
    protected int requestBindCode = 101;//新闻主题
    protected int requestEmpCode = 102;//新闻发起人

    //定义标签分类id
    protected String classTypeApp = "0";//表单应用
    /**
     * Category keys compared with classId to choose the topic list; classTypeApp ("0") is also the
     * default category for a new label.
     */
    protected String classTypeSale = "1";//销售管理
    protected String classTypeProject = "2";//项目管理
    protected String classTypeDelivery = "3";//交付管理
    protected String classTypeHr = "4";//人力资源
    protected String classTypePurchase = "5";//采购管理

    /**
     * Current selections as lookup keys; for topic and initiator, "-1" stands for All until a save
     * turns it into an empty string.
     */
    protected String classId;
    protected String bindToId;
    protected String newsEmpId;//新闻发送人id




    @Override
    protected int getLayoutId() {
        return R.layout.news_label_detail;
    }

    /**
     * Pass null to add a new label; the model travels as a Serializable extra under "model", which
     * getIntentData reads back.
     */
    public static void start(Context context, NewsLabelListModel model) {
        Intent starter = new Intent(context, NewsLabelDetailActivity.class);
        starter.putExtra("model", model);
        context.startActivity(starter);
    }

    @Override
    protected void findViewById() {
        // The service is created here, before initDate, so that bindListeners can register this
        // activity as its LabelCallback.
        presenter = new NewsActionService(this);
        labelNameEdit = (EditText) findViewById(R.id.et_labelname);
        labelNameTitle = (TextView) findViewById(R.id.tv_labelnameres);
        classIdTitle = (TextView) findViewById(R.id.tv_classidres);
        classIdValue = (TextView) findViewById(R.id.tv_classid);
        newsIdTitle = (TextView) findViewById(R.id.tv_newsidres);
        newsIdValue = (TextView) findViewById(R.id.tv_newsid);
        newsEmpIdTitle = (TextView) findViewById(R.id.tv_newsempidres);
        newsEmpIdValue = (TextView) findViewById(R.id.tv_newsempid);
        bottomButtons = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bindTextLabels();
    }

    private void bindTextLabels() {
        labelNameTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.News_Name));
        classIdTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.News_NewsClassification));
        newsIdTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.News_News));
        newsEmpIdTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.News_InitiateEmployees));
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        loadLookupData();
        bindListeners();
    }

    private void bindListeners() {
        classIdValue.setOnClickListener(this);
        newsIdValue.setOnClickListener(this);
        newsEmpIdValue.setOnClickListener(this);
        buttonBar.setButtonClickListener(buttonListener);
        presenter.setLabelCallback(this);
        // The name is capped at 10 bytes in GB2312, where a Chinese character takes two bytes, so
        // it allows about five such characters or ten ASCII letters.
        limitByteLength(labelNameEdit, 10);//限制编辑框的字节长度(按GB2312编码计算)
    }

    /**
     * 加载字典数据
     */
    private void loadLookupData() {
        //获取字典数据
        eventTypeOptions = LookupCache.getInstance(this).getLookupList("dynamicEventType");//新闻分类
        List<LookupModel> dynamicAppOptions = LookupCache.getInstance(this).getLookupList("dynamicAppOpt");//表单应用
        List<LookupModel> dynamicSaleOptions = LookupCache.getInstance(this).getLookupList("dynamicSaleOpt");//销售管理
        List<LookupModel> dynamicProjectOptions = LookupCache.getInstance(this).getLookupList("dynamicProjectOpt");//项目管理
        List<LookupModel> dynamicDeliveryOptions = LookupCache.getInstance(this).getLookupList("dynamicDelivOpt");//交付管理
        List<LookupModel> dynamicHrOptions = LookupCache.getInstance(this).getLookupList("dynamicHrOpt");//人力资源
        List<LookupModel> dynamicPurchaseOptions = LookupCache.getInstance(this).getLookupList("dynamicPurOpt");//采购管理
        //字典添加"ALL"选项
        LookupModel allModel = new LookupModel("", "-1", ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all));
        appOptions.add(allModel);
        saleOptions.add(allModel);
        projectOptions.add(allModel);
        deliveryOptions.add(allModel);
        hrOptions.add(allModel);
        purchaseOptions.add(allModel);

        // The cached entries are appended after All, into this activity's own lists, so All is
        // always the first choice.
        appOptions.addAll(dynamicAppOptions);
        saleOptions.addAll(dynamicSaleOptions);
        projectOptions.addAll(dynamicProjectOptions);
        deliveryOptions.addAll(dynamicDeliveryOptions);
        hrOptions.addAll(dynamicHrOptions);
        purchaseOptions.addAll(dynamicPurchaseOptions);
        //根据newscache获取newsmodel，然后通过newsmodel[获取新闻发送人]
        List<LookupModel> newsEmpOptions = new ArrayList<>();
        List<String> newsEmpIdList = new ArrayList<>();//新闻发起人id集合，用于统计新闻发起人去重
        // Set once any cached news item has srctype "1"; only then is the system notification
        // choice offered.
        boolean isAddedSystom = false;//用来设置是否添加系统通知数据

        NewsCache newsCache = NewsCache.getInstance(this);
        for (Map.Entry<String, NewsListModel> entry : newsCache.getNewsMap().entrySet()) {
            NewsListModel model = entry.getValue();//新闻model
            if (!isAddedSystom && "1".equals(model.getSrctype())) {//srctype=1，系统通知
                isAddedSystom = true;
            }
            // newsEmpIdList keeps each initiator id once, so a person who started several news
            // items is listed once; items without an initiator id are skipped.
            if (!TextUtils.isEmpty(model.getNewsempid()) && !newsEmpIdList.contains(model.getNewsempid())) {
                newsEmpIdList.add(model.getNewsempid());
                //根据id返回名字
                String empname = TelePhoneUtils.getIntance().getEmpname(model.getNewsempid());
                LookupModel lookupModel = new LookupModel("", model.getNewsempid(), empname);
                newsEmpOptions.add(lookupModel);
            }
        }
        empOptions.add(allModel);
        //添加  系统通知
        if (isAddedSystom) {
            // The system entry's key is "SYSTOM", and that is the value newsEmpId takes when this
            // entry is picked.
            LookupModel systemNotice = new LookupModel("", "SYSTOM", ResourceCache.getInstance(this).getLocalizedString(R.string.SystemNotification));
            empOptions.add(systemNotice);
        }
        empOptions.addAll(newsEmpOptions);

        //筛选显示按钮
        bottomButtons.setVisibility(View.VISIBLE);
        // Existing views are cleared so the bar is rebuilt from scratch for the current mode.
        bottomButtons.removeAllViews();
        buttonBar = new BottomButtonBar(this, bottomButtons);
        // A new label gets only Save (tag id 28); an existing one also gets Delete (tag id 2) and
        // has its name filled in. onButtonClick and onSuccess switch on these ids.
        if (labelModel == null) {//如果传递过来的model为空，那边就是新增，只要保存按钮
            buttonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
        } else {
            //传递过来有model，表示修改，此时有删除 和保存按钮

            labelNameEdit.setText(labelModel.getLabelname());
            buttonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
            buttonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
        }
        //分类id转化为汉字
        classIdValue.setText(LookupCache.getLookupValue(this, eventTypeOptions, classId));

        //不同的分类显示不同的主题id
        if (classTypeApp.equals(classId)) {//表单应用
            newsIdValue.setText(LookupCache.getLookupValue(this, appOptions, bindToId));
        } else if (classTypeSale.equals(classId)) {//销售管理
            newsIdValue.setText(LookupCache.getLookupValue(this, saleOptions, bindToId));
        } else if (classTypeProject.equals(classId)) {//项目管理
            newsIdValue.setText(LookupCache.getLookupValue(this, projectOptions, bindToId));
        } else if (classTypeDelivery.equals(classId)) {//交付管理
            newsIdValue.setText(LookupCache.getLookupValue(this, deliveryOptions, bindToId));
        } else if (classTypeHr.equals(classId)) {//人力资源
            newsIdValue.setText(LookupCache.getLookupValue(this, hrOptions, bindToId));
        } else if (classTypePurchase.equals(classId)) {//采购管理
            newsIdValue.setText(LookupCache.getLookupValue(this, purchaseOptions, bindToId));
        }
        //新闻发送人id转化为汉字
        newsEmpIdValue.setText(LookupCache.getLookupValue(this, empOptions, newsEmpId));
    }

    /**
     * 获取intent携带的数据
     */
    private void getIntentData() {
        // A missing extra means add mode: the category defaults to classTypeApp, and topic and
        // initiator default to "-1" (All).
        labelModel = (NewsLabelListModel) getIntent().getSerializableExtra("model");
        if (labelModel == null) {//表示新增标签，默认为表单应用类型，主题-1本分类所有
            classId =  classTypeApp;
            bindToId = "-1";
            newsEmpId = "-1";
        } else {//修改，没有新增
            classId = labelModel.getClassid();//分类id
            bindToId = labelModel.getBindto();//主题id
            newsEmpId = labelModel.getNewsempid();//新闻发起人id
            // Empty stored ids become "-1" so that they match the All entry in the pickers and in
            // loadLookupData.
            if (TextUtils.isEmpty(bindToId)) {
                bindToId = "-1";
            }
            if (TextUtils.isEmpty(newsEmpId)) {
                newsEmpId = "-1";
            }
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.News_Tabs);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void Destroy() {


    }

    @Override
    protected void oonReceive(String action, int what, Bundle bundle) {

    }

    @Override
    protected boolean registerReceiver() {
        // This page sends label broadcasts but handles none, which matches its empty oonReceive.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker result carries the chosen LookupModel under "model". A null Intent, as when
        // the picker closes without a result, is ignored and the old choice is kept.
        if (requestCode == requestClassCode) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            LookupModel model = (LookupModel) bundle.getSerializable("model"); // 获取Intent中的值
            // Changing the category resets bindToId to "-1", so no old topic id is kept under the
            // new category.
            if (!TextUtils.equals(model.getKey(), classId)) {
                bindToId = "-1";
                newsIdValue.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all));
            }
            // Picking the same category keeps the topic. For example, moving from "0" to "1"
            // resets bindToId to "-1" and shows All, while choosing "0" again leaves the topic as
            // it was.
            classId = model.getKey();
            classIdValue.setText(model.getValue());
        } else if (requestCode == requestBindCode) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            LookupModel model = (LookupModel) bundle.getSerializable("model"); // 获取Intent中的值
            bindToId = model.getKey();
            newsIdValue.setText(model.getValue());
        } else if (requestCode == requestEmpCode) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            LookupModel model = (LookupModel) bundle.getSerializable("model"); // 获取Intent中的值
            newsEmpId = model.getKey();
            newsEmpIdValue.setText(model.getValue());
        }
    }

    @Override
    public void onClick(View v) {
        // The topic picker opens the list for the current classId, so after a category change it
        // shows that category's topics; an unknown classId opens nothing.
        switch (v.getId()) {
            case R.id.tv_classid://新闻分类
                openLookupPicker(eventTypeOptions, classId, requestClassCode);
                break;
            case R.id.tv_newsid://主题
                if (classTypeApp.equals(classId)) {//表单应用
                    openLookupPicker(appOptions, bindToId, requestBindCode);
                } else if (classTypeSale.equals(classId)) {//销售管理
                    openLookupPicker(saleOptions, bindToId, requestBindCode);
                } else if (classTypeProject.equals(classId)) {//项目管理
                    openLookupPicker(projectOptions, bindToId, requestBindCode);
                } else if (classTypeDelivery.equals(classId)) {//交付管理
                    openLookupPicker(deliveryOptions, bindToId, requestBindCode);
                } else if (classTypeHr.equals(classId)) {//人力资源
                    openLookupPicker(hrOptions, bindToId, requestBindCode);
                } else if (classTypePurchase.equals(classId)) {//采购管理
                    openLookupPicker(purchaseOptions, bindToId, requestBindCode);
                }
                break;
            case R.id.tv_newsempid://新闻发起人
                openLookupPicker(empOptions, newsEmpId, requestEmpCode);
                break;
        }
    }

    /**
     * Handles the bottom bar. The tag id is stored in pendingAction before dispatching, so
     * onSuccess knows which request it is answering.
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            ActionTag tag = (ActionTag) v.getTag();
            pendingAction = tag.getId();

            switch (tag.getId()) {
                case 28://保存
                    EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
                    highlighter.bind(labelNameEdit, 0);
                    // Save stops here when the name is empty: the field gets a red border and no
                    // request is sent.
                    if (TextUtils.isEmpty(labelNameEdit.getText().toString())) {
                        labelNameEdit.setBackgroundResource(R.drawable.read_stroke);
                        return;
                    }
                    RequestParams params = new RequestParams();
                    // A new label sends an empty labelid; an existing label sends its own id.
                    if (labelModel == null) {
                        params.put("labelid", "");
                    } else {
                        params.put("labelid", labelModel.getLabelid());
                    }
                    params.put("labelname", labelNameEdit.getText().toString());
                    params.put("classid", classId);

                    //主题和发起人为-1(全部)时传空
                    if ("-1".equals(bindToId)) {
                        // The fields themselves are changed, so from here on they hold an empty
                        // string for All.
                        bindToId = "";
                    }
                    if ("-1".equals(newsEmpId)) {
                        newsEmpId = "";
                    }
                    params.put("bindto", bindToId);
                    params.put("newsempid", newsEmpId);

                    presenter.saveLabels(params);
                    break;
                case 2://删除
                    // Delete sends the single id inside a JSON array string under labelids, for
                    // example ["12"], which is the same shape the list page uses for batch
                    // deletes. Delete is only added when labelModel is set.
                    RequestParams deleteParams = new RequestParams();
                    JSONArray labelIds = new JSONArray();
                    labelIds.put(labelModel.getLabelid());
                    deleteParams.put("labelids", labelIds.toString());
                    presenter.deleteLabel(deleteParams);
                    break;
            }
        }
    };


    /**
     * Called through LabelCallback. On save it builds or updates labelModel and broadcasts
     * ACTION_LABEL_SAVED, with 1 for add and 0 for edit both as the what argument and as "type" in
     * the bundle. On delete it broadcasts ACTION_LABEL_DELETED. The page finishes in every case.
     */
    @Override
    public void onSuccess(String message) {
        //  成功后发送广播通知标签列表刷新

        if (pendingAction == 28) {//保存
            boolean isAdd = false;
            if (labelModel == null) {//新增标签
                isAdd = true;//是新增
                labelModel = new NewsLabelListModel();
            }
            // The success message is stored as the label id, so a newly added label carries the id
            // from the save response.
            labelModel.setLabelid(message);

            labelModel.setLabelname(labelNameEdit.getText().toString());
            // The same "-1" to empty conversion as in the request, so the broadcast model matches
            // what was sent.
            if ("-1".equals(bindToId)) {
                bindToId = "";
            }
            if ("-1".equals(newsEmpId)) {
                newsEmpId = "";
            }
            labelModel.setBindto(bindToId);
            labelModel.setClassid(classId);
            labelModel.setNewsempid(newsEmpId);

            Bundle bundle = new Bundle();
            bundle.putSerializable("model", labelModel);
            bundle.putInt("type", isAdd ? 1 : 0);
            mySendBroadcast(NewsConstants.ACTION_LABEL_SAVED, isAdd ? 1 : 0, bundle);
        } else if (pendingAction == 2) {//删除
            Bundle bundle = new Bundle();
            // The id goes in a list because the list page's receiver handles ACTION_LABEL_DELETED
            // as a batch of ids under "labelid".
            ArrayList<String> strings = new ArrayList<>();
            strings.add(labelModel.getLabelid());
            bundle.putStringArrayList("labelid", strings);
            mySendBroadcast(NewsConstants.ACTION_LABEL_DELETED, 0, bundle);
        }
        finish();
    }

    /**
     * 跳转到选择页面
     *
     * @param optionList      需要选择的数据
     * @param selectedValue   选择的id
     * @param selectedOptions 请求码
     */
    private void openLookupPicker(List<LookupModel> optionList, String selectedValue, int selectedOptions) {
        // Sends the options under "data" and the current key under "cache" to
        // SelectCustomerLookupActivity; its chosen model returns to onActivityResult with the
        // given request code.
        Intent intent = new Intent(NewsLabelDetailActivity.this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) optionList);
        bundle.putString("cache", selectedValue);
        intent.putExtras(bundle);
        startActivityForResult(intent, selectedOptions);
    }

    /**
     * 限制编辑框内容按GB2312编码的字节数不超过指定长度
     * @param editText 编辑框
     * @param maxLen   最大字节数
     */
    public void limitByteLength(final EditText editText, final int maxLen) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After each edit, text over maxLen bytes in GB2312 loses its last character and
                // the cursor moves to the end. With maxLen 10, a sixth Chinese character makes 12
                // bytes, and one character is cut to get back to 10. setText runs this watcher
                // again, so text that is still too long loses one more character each round.
                String editable = s.toString();
                int size=0;
                try {
                    String netNumber = "GB2312";
                    size = editable.getBytes(netNumber).length;
                } catch (UnsupportedEncodingException e) {
                    // If the encoding is unavailable, size stays 0 and no limit is applied.
                    e.printStackTrace();
                }
                if (size > maxLen) {//若超出指定位数
                    editable = editable.substring(0, s.length()-1);
                    editText.setText(editable);
                    editText.setSelection(editText.length());//设置编辑框光标位置
                    //给出吐司提示
                    ToastUtil2.show(DialogHelper.formatPlaceholders(ResourceCache.getInstance(NewsLabelDetailActivity.this).getLocalizedString(R.string.MaxLengthTip),  new String[]{"" + maxLen}));
                }
            }
        });
    }

}
