/*
 * Lets the user pick material quantities from a list fetched from the server, then hands the picks
 * back to the caller by broadcast. On start it reads the intent extras and sends one of two
 * requests, chosen by the sign extra: a delivery-details request or a material search. The handler
 * turns the reply into a list adapter sorted by pinyin. Each add or cut in the adapter comes back
 * as a CLICK_ADD_CUT broadcast, which updates three shared lists together: the fetched rows, the
 * picked rows shown in the popup, and the detail rows that are returned. Typing in the filter box
 * narrows the list, and confirming broadcasts the detail rows and finishes.
 */
package com.dorrafen.psa.activity.material;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.adapter.contact.MaterialChooseAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MaterialDetailListModel;
import com.dorrafen.psa.model.MterialEquipmentModel;
import com.dorrafen.psa.model.matrec.MatrecappsDetailModel;
import com.dorrafen.psa.model.parsedata.MaterialUseParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CartAnimationHelper;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class ChooseMaterialActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private ListView listView;
    /**
     * Logger name used for the request URL logs and for handler exceptions.
     */
    private String tag = "ChooseMaterialActivity";
    /**
     * Read from the login cookie in initData and URL-encoded into the query string of both
     * requests.
     */
    private String token = "";
    private String projId = "";
    private String wbsCode = "";
    private String category = "";
    /**
     * Sent as the start parameter of the material search; nothing in this class changes it, so it
     * stays 0.
     */
    private int startIndex = 0;
    /**
     * Scratch flag shared by addToDetails and addToSelected: each sets it on a matcode hit and
     * clears it before returning, so it must be false whenever either method starts.
     */
    boolean matched = false;
    private MaterialChooseAdapter adapter;

    private RelativeLayout okLayout;

    private TextView materialTypeText, materialCountsText, chosenCountText, emptyTypeText;
    private RelativeLayout materialTypeLayout, noCategoryLayout;
    private ImageView cartImage;
    private RelativeLayout goHoopingLayout;
    /**
     * Filled from intent extras in readIntentExtras; sign selects the delivery or search flow, and
     * needDate is normalised to the stored date format.
     */
    private String cateDesc = "", needDate = "", projectNames = "", sign = "", matDoc = "";
    private TextView titleText;
    /**
     * equipmentList stays null until the handler receives a 1429 reply; selectedModels holds the
     * rows with a nonzero count and backs the popup.
     */
    private List<MterialEquipmentModel> equipmentList, selectedModels = new ArrayList<MterialEquipmentModel>();
    private MaterialChoosePopup popupWindow;
    private EditText filterEdit;
    /**
     * Use uuids of the rows passed in the "mtlist" extra, sent as the useuuids parameter of the
     * delivery request.
     */
    private JSONArray useUuids = new JSONArray();
    /**
     * Performs the HTTP request and reports the result as messages to handler.
     */
    private MaterialUseParseData parseData = new MaterialUseParseData(this);
    /**
     * The rows broadcast on submit, one per matcode, with the chosen count stored as a string
     * quantity.
     */
    private List<MaterialDetailListModel> detailModels = new ArrayList<MaterialDetailListModel>();
    /**
     * Latest counts and seed from the last add or cut broadcast, passed to the popup when it is
     * shown or refreshed.
     */
    private int countsValue = 0, seedValue = 0;

    /**
     * Sets each row's sort letter from the first character of its description's pinyin,
     * uppercased: a description whose pinyin starts with "g" gets "G". A pinyin starting with
     * anything other than a letter, or an empty description, gets "#". Rows are changed in place
     * and the same list is returned.
     */
    private List<MterialEquipmentModel> filledData(List<MterialEquipmentModel> models) {
        // 为汉字转换为拼音
        for (int i = 0; i < models.size(); i++) {
            MterialEquipmentModel sortModel = models.get(i);
            String name = sortModel.getMatdesc();
            if (!TextUtils.isEmpty(name)) {
                String pinyin = pinyinHelper.toPinyin(name);
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
            } else {
                sortModel.setSortLetters("#");
            }
        }
        return models;

    }

    private CharacterParser pinyinHelper;
    private PinyinComparator pinyinComparator;

    /**
     * Lowercases the query one character at a time, then keeps rows whose description contains the
     * query as typed, whose pinyin starts with it, or whose lowercased description contains it.
     * For example "GA" becomes "ga" and matches rows whose pinyin begins "ga". A null or empty
     * query keeps every row.
     */
    private void filterData(String filterStr) {
        List<MterialEquipmentModel> filterDateList = new ArrayList<MterialEquipmentModel>();
        StringBuilder sb = new StringBuilder();
        String firstPy = null;
        if (filterStr != null) {
            for (int i = 0; i < filterStr.length(); i++) {
                char tempChar = filterStr.charAt(i);
                if (Character.isUpperCase(tempChar)) {
                    tempChar = Character.toLowerCase(tempChar);
                }
                sb.append(tempChar);
            }
            firstPy = sb.toString();
        }
        // Before the reply arrives there is no list to filter and no adapter to update.
        if (equipmentList == null) {
            return;
        }
        if (TextUtils.isEmpty(firstPy)) {
            // With an empty query the result is equipmentList itself, so the sort below reorders
            // the full list in place.
            filterDateList = equipmentList;
        } else {
            filterDateList.clear();
            for (MterialEquipmentModel sortModel : equipmentList) {
                String name = sortModel.getMatdesc();
                if (name.indexOf(firstPy.toString()) != -1 || pinyinHelper.toPinyin(name).startsWith(firstPy.toString()) || name.toLowerCase(Locale.CHINESE)
                        .contains(firstPy.toLowerCase(Locale.CHINESE))) {
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
        if (equipmentList == null || equipmentList.size() == 0) {
            // 如果没有初始化完，这里不处理，筛选没意义
            return;
        } else {
            // The adapter gets the filtered rows to show and the full list alongside them.
            adapter.setData(filterDateList, equipmentList);
        }

    }

    /**
     * Material codes from the "choosematcode" extra, sent as a JSON array in the material search.
     */
    private ArrayList<String> chosenCodes;
    /**
     * Taken from UserManager: "1" puts the project names in the title instead of the category
     * description, and the value is also sent as eqwsbase.
     */
    private String eqwsBase = "";

    @Override
    protected int getLayoutId() {
        return R.layout.choosematerialactivity_layout;
    }

    /**
     * Fills the static texts from ResourceCache; it needs the views found by bindViews, so it runs
     * at the end of that method.
     */
    private void initResCache() {
        TextView materialOkText = (TextView) findViewById(R.id.tv_material_ok);
        emptyTypeText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Application_list_is_empty));
        materialTypeText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.material_type));
        filterEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.proj_search));
        materialOkText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.picked_our));
    }

    @Override
    protected void findViewById() {
        bindViews();
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        if (action.equals("CLICK_ADD_CUT")) {
            int counts = bundle.getInt("counts", 0);
            int seed = bundle.getInt("seed", 0);
            countsValue = counts;
            seedValue = seed;
            // This local sign is the add/cut flag and hides the flow sign field inside this
            // method; a missing flag gives "", which applyAction ignores.
            String sign = bundle.getString("ADD_CUT_SIGN", "");
            MterialEquipmentModel models = (MterialEquipmentModel) bundle.getSerializable("MterialEquipmentModel");
            applyAction(counts, sign, seed, models);
            updateModelPosition(models);
            refreshPopup(counts, seed);
        }
    }

    /**
     * Left empty; the cleanup is done in onDestroy.
     */
    @Override
    protected void Destroy() {

    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog before the activity is torn down so it does not outlive the
        // activity's window.
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Besides finding the views, creates the pinyin helpers that filledData and filterData use.
     */
    private void bindViews() {
        listView = (ListView) findViewById(R.id.lv_right);
        materialTypeText = (TextView) findViewById(R.id.tv_material_type);
        materialCountsText = (TextView) findViewById(R.id.tv_material_counts);
        chosenCountText = (TextView) findViewById(R.id.tv_counts_choose);
        okLayout = (RelativeLayout) findViewById(R.id.material_choose_ok);
        materialTypeLayout = (RelativeLayout) findViewById(R.id.rll_material_type);
        noCategoryLayout = (RelativeLayout) findViewById(R.id.rll_material_type_noc);
        cartImage = (ImageView) findViewById(R.id.gouwuche);
        goHoopingLayout = (RelativeLayout) findViewById(R.id.rll_gohooping);
        titleText = (TextView) findViewById(R.id.tv_title_choose);
        filterEdit = (EditText) findViewById(R.id.filter_edit);
        emptyTypeText = (TextView) findViewById(R.id.tv_material_type_noc);

        pinyinHelper = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        initResCache();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // Registers only CLICK_ADD_CUT, the one action oonReceive handles.
        intentFilter.addAction("CLICK_ADD_CUT");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Used after an add: swaps the empty hint for the type bar, shows the confirm button and the
     * badge, and writes counts on the badge and seed on the counts text.
     */
    private void showSelectedState(int counts, int seed) {
        noCategoryLayout.setVisibility(View.GONE);
        materialTypeLayout.setVisibility(View.VISIBLE);
        okLayout.setVisibility(View.VISIBLE);
        chosenCountText.setVisibility(View.VISIBLE);
        chosenCountText.setText(String.valueOf(counts));
        materialCountsText.setText(String.valueOf(seed));
    }

    /**
     * Acts only while the popup is open. When both totals reach 0 the popup is dismissed, and its
     * counts are still updated afterwards.
     */
    private void refreshPopup(int counts, int seed) {
        if (popupWindow.isShowing()) {
            if (counts == 0 && seed == 0) { // 用户清空选择，关闭弹窗
                popupWindow.dismiss();
                popupWindow.updateCounts(this, selectedModels, countsValue, seedValue);
            } else {
                popupWindow.updateCounts(this, selectedModels, countsValue, seedValue);
            }
        }

    }

    /**
     * Both branches put the URL-encoded token in the query, show the progress dialog and hand the
     * handler to parseData; the reply arrives in handleMessage. start 0 with limit 9999 asks for
     * everything in one page.
     */
    private void requestMaterials() {
        String base_url = "";
        RequestParams params;
        String submit_url = "";
        base_url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        if (MT_DELIVERY_SIGN.equals(sign)) {
            submit_url = base_url + "/app/mtdelivery/finddetails";
            try {
                submit_url += "?token=" + URLEncoder.encode(token, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params = new RequestParams();
            // The uuid array is sent as a JSON string, "[]" when the "mtlist" extra was empty or
            // absent.
            params.put("useuuids", useUuids.toString());
            params.put("matdoc", matDoc);
            params.put("start", "0");
            params.put("limit", "9999");
            // Logs the URL without the token query.
            Logger logger = Logger.getLogger(tag);
            logger.log("我得到的submit_url=" + base_url + "/app/mtdelivery/finddetails");
            pDialog.show();
            parseData.getEquipment(handler, params, submit_url);
        } else {        // 非交付单业务流程
            // Chosen codes become a JSON array; a null or empty list yields "[]".
            JSONArray jsonArray = new JSONArray();
            if (chosenCodes != null && chosenCodes.size() > 0) {
                for (String s : chosenCodes) {
                    jsonArray.put(s);
                }
            }
            params = new RequestParams();
            submit_url = base_url + "/app/mtuse/findmats";
            try {
                submit_url += "?token=" + URLEncoder.encode(token, "utf-8");
                // Only proj is URL-encoded here; the other parameters are passed as they are.
                params.put("proj", URLEncoder.encode(projId, "utf-8"));
                params.put("wbs", wbsCode);
                params.put("category", category);
                params.put("start", startIndex);
                params.put("limit", "9999");
                params.put("choosematcode", jsonArray.toString());
                params.put("eqwsbase", eqwsBase);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Logger logger = Logger.getLogger(tag);
            logger.log("我得到的submit_url=" + base_url + "/app/mtuse/findmats");
            pDialog.show();
            parseData.getEquipment(handler, params, submit_url);
        }

    }

    /**
     * Used after a cut. At a count of 0 it returns to the empty state by hiding the type bar,
     * confirm button and badge; otherwise it only updates the two numbers. The next add brings the
     * views back through showSelectedState.
     */
    private void updateSelectedState(final int counts, final int seed) {
        if (counts == 0) {
            noCategoryLayout.setVisibility(View.VISIBLE);
            materialTypeLayout.setVisibility(View.GONE);
            okLayout.setVisibility(View.GONE);
            chosenCountText.setVisibility(View.GONE);
        } else {
            chosenCountText.setText(String.valueOf(counts));
            materialCountsText.setText(String.valueOf(seed));
        }
    }

    /**
     * position holds a row's chosen count; the first fetched row with the same matcode takes the
     * new count, and the list is redrawn.
     */
    private void updateModelPosition(MterialEquipmentModel models) {
        for (int i = 0; i < equipmentList.size(); i++) {
            if (equipmentList.get(i).getMatcode().equals(models.getMatcode())) {
                equipmentList.get(i).setPosition(models.getPosition());
                break;
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * For the picked row with the same matcode: a count of 0 removes it, a positive count is
     * copied, and a negative count changes nothing.
     */
    private void removeFromSelected(MterialEquipmentModel models) {
        if (selectedModels.size() > 0) {
            Iterator<MterialEquipmentModel> iterator = selectedModels.iterator();
            while (iterator.hasNext()) {
                MterialEquipmentModel model = iterator.next();
                if (models.getMatcode().equals(model.getMatcode())) {
                    if (models.getPosition() == 0) {
                        // 当物品选择数量 为 0 时，说明用户已不想领取，该物品已从详情列表中删除了，此处与详情列表中的删除对应
                        iterator.remove();
                        break;
                    } else if (models.getPosition() > 0) {
                        model.setPosition(models.getPosition());
                        break;
                    }
                }
            }
        }

    }

    /**
     * Same rules for the detail row: 0 removes it, and a positive count is written as useqty, so 3
     * becomes "3". In the delivery flow it is also written as mtrecqty.
     */
    private void removeFromDetails(MterialEquipmentModel models) {
        if (detailModels.size() > 0) {
            Iterator<MaterialDetailListModel> detailit = detailModels.iterator();
            while (detailit.hasNext()) {
                MaterialDetailListModel detailListModel = detailit.next();
                if (models.getMatcode().equals(detailListModel.getMatcode())) {
                    if (models.getPosition() == 0) {
                        // 当物品选择数量 为 0 时，说明用户已不想领取，该物品已从详情列表中删除了
                        detailit.remove();
                        break;
                    } else if (models.getPosition() > 0) {
                        detailListModel.setUseqty(String.valueOf(models.getPosition()));
                        if (MT_DELIVERY_SIGN.equals(sign)) {
                            detailListModel.setMtrecqty(String.valueOf(models.getPosition()));
                        }
                        break;
                    }
                }
            }
        }

    }

    /**
     * Updates the detail row with the same matcode, or appends a new one built from the picked row
     * with needDate and the username from the "config" preferences. The delivery flow also copies
     * the mt-prefixed fields.
     */
    private void addToDetails(MterialEquipmentModel models) {
        if (detailModels.size() > 0) {
            for (MaterialDetailListModel listModel : detailModels) {
                if (models.getMatcode().equals(listModel.getMatcode())) {
                    listModel.setUseqty(String.valueOf(models.getPosition()));
                    if (MT_DELIVERY_SIGN.equals(sign)) {
                        listModel.setMtrecqty(String.valueOf(models.getPosition()));
                    }
                    matched = true;
                    break;
                }
            }
            // No row matched, so this material is new to the details and gets a fresh row.
            if (!matched) { // 当初始化详情列表中已有该物品信息，只需要修改数量，在物品没添进来的情况下就需要进行另一番处理了
                MaterialDetailListModel detailModel = new MaterialDetailListModel(needDate, models.getMatcode(), models.getMatdesc(), models.getUnitcost(),
                        models.getUom(), models.getUomdesc(), String.valueOf(models.getPosition()), "",
                        getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("username", ""));
                detailModel.setPercost(models.getPercost());
                detailModel.setCatecode(models.getCatecode());
                if (MT_DELIVERY_SIGN.equals(sign)) {
                    detailModel.setMtuseuuid(models.getUseuuid());
                    detailModel.setMtreqdate(models.getReqdate());
                    detailModel.setMtmatcode(models.getMatcode());
                    detailModel.setMtmatdesc(models.getMatdesc());
                    detailModel.setMtrecqty(String.valueOf(models.getPosition()));
                    detailModel.setMtuom(models.getUom());
                    detailModel.setMtuomdesc(models.getUomdesc());
                    detailModel.setMtuseuser(models.getUseuser());
                    detailModel.setMtnotes(models.getNotes());
                    detailModel.setMtunitcost(models.getUnitcost());
                    detailModel.setMtpercost(models.getPercost());
                    detailModel.setMtremainqty(models.getRemainqty());
                }
                detailModels.add(detailModel);
            } else {
                // Reset so the next call starts with matched false.
                matched = false;
            }
        } else {
            // With no detail rows yet there is nothing to match, so a new row is always appended.
            MaterialDetailListModel detailModel = new MaterialDetailListModel(needDate, models.getMatcode(), models.getMatdesc(), models.getUnitcost(),
                    models.getUom(), models.getUomdesc(), String.valueOf(models.getPosition()), "",
                    getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("username", ""));
            detailModel.setPercost(models.getPercost());
            detailModel.setCatecode(models.getCatecode());
            if (MT_DELIVERY_SIGN.equals(sign)) {
                detailModel.setMtuseuuid(models.getUseuuid());
                detailModel.setMtreqdate(models.getReqdate());
                detailModel.setMtmatcode(models.getMatcode());
                detailModel.setMtmatdesc(models.getMatdesc());
                detailModel.setMtrecqty(String.valueOf(models.getPosition()));
                detailModel.setMtuom(models.getUom());
                detailModel.setMtuomdesc(models.getUomdesc());
                detailModel.setMtuseuser(models.getUseuser());
                detailModel.setMtnotes(models.getNotes());
                detailModel.setMtunitcost(models.getUnitcost());
                detailModel.setMtpercost(models.getPercost());
                detailModel.setMtremainqty(models.getRemainqty());
            }
            detailModels.add(detailModel);
        }

    }

    /**
     * Created on the thread that builds the activity, so parseData's replies are handled there.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Replies arriving after finish are dropped so no dialog opens on a closing activity.
            if (isFinishing())
                return;
            // Every reply closes the progress dialog opened in requestMaterials, including what
            // values not handled below.
            dismissDialog();
            String message;
            switch (msg.what) {
            case 1285:
                try {
                    // arg1 is passed to the dialog as its message argument.
                    int what = msg.arg1;
                    DialogHelper.getInstance().showLoadingDialog(ChooseMaterialActivity.this, R.string.error, what, R.string.ok);
                } catch (Exception e) {
                    Logger.getLogger(tag).log(e.getMessage());
                }
                break;
            case 905: // 系统异常
                try {
                    DialogHelper.getInstance().showListDialog(ChooseMaterialActivity.this, R.string.error,
                            ResourceCache.getInstance(ChooseMaterialActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok,
                            null, false);
                } catch (Exception e) {
                }
                break;
            case 1430:
                try {
                    // obj is expected to be a FailureMsgBean, whose desc is shown.
                    FailureMsgBean failureBean = (FailureMsgBean) msg.obj;
                    message = failureBean.getDesc();
                    DialogHelper.getInstance().showListDialog(ChooseMaterialActivity.this,
                            R.string.error, message, R.string.ok, null,
                            false);
                } catch (Exception e) {
                }
                break;
            case 1429: // 加载equipment
                // obj is the fetched row list, which replaces equipmentList before the adapter is
                // built.
                equipmentList = (List<MterialEquipmentModel>) msg.obj;
                setupAdapter();
                break;
            }
        }
    };

    /**
     * Assigns sort letters, then builds a new adapter that gets the full list as both of its lists
     * and flies a clicked row's view toward the cart image. Clear reuses it to redraw from
     * scratch.
     */
    private void setupAdapter() {
        equipmentList = filledData(equipmentList);
        adapter = new MaterialChooseAdapter(ChooseMaterialActivity.this, equipmentList, equipmentList, sign);

        listView.setAdapter(adapter);
        adapter.setAnimationCallback(new CartAnimationHelper.AddAnimationListener() {
            @Override
            public void onPositionReady(ImageView view, int[] start) {
                cartAnimator.showFlyAnimation(view, start, this, cartImage);
            }
        });
    }

    // 适配器中物品的点击事件
    private void applyAction(int counts, String sign, int seed, MterialEquipmentModel models) {
        // "add" updates the details, then the picked list, then shows the selected state; "cut"
        // does the same with removals; any other flag does nothing.
        if (sign.equals("add")) {
            addToDetails(models);
            addToSelected(models);
            showSelectedState(counts, seed);
        } else if (sign.equals("cut")) {
            removeFromDetails(models);
            removeFromSelected(models);
            updateSelectedState(counts, seed);
        }

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        createProgressDialog(this);
        initData();
        if (sign.equals("MTDELIVERY")) {
            navBarLayout.setTitle(R.string.MatRec_NavTitleSimple);
        }
        requestMaterials();

    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        navBarLayout = layout;
        navBarLayout.setTitle(R.string.material_applyfor);
        navBarLayout.setHomeAsUp(this);

    }

    /**
     * eqwsBase is read before readIntentExtras because the title depends on it, and
     * readIntentExtras runs before initListeners because the popup is built with sign.
     */
    private void initData() {
        cartAnimator = new CartAnimationHelper(this);
        token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        eqwsBase = UserManager.getInstance().getEqwsbase();
        readIntentExtras();
        initListeners();
    }

    private void initListeners() {
        okLayout.setOnClickListener(this);
        goHoopingLayout.setOnClickListener(this);
        materialTypeLayout.setOnClickListener(this);
        // 弹窗创建
        popupWindow = new MaterialChoosePopup(this, popupClickListener, sign);
        filterEdit.addTextChangedListener(this);

    }

    /**
     * Copies the count onto the picked row with the same matcode, or appends the received model
     * object when none matches.
     */
    private void addToSelected(MterialEquipmentModel models) {
        if (selectedModels.size() > 0) {
            for (MterialEquipmentModel model : selectedModels) {
                if (models.getMatcode().equals(model.getMatcode())) {
                    model.setPosition(models.getPosition());
                    matched = true;
                    break;
                }
            }
            if (!matched) { // 选择的物品列表中没添进来的情况也要处理一下
                selectedModels.add(models);
            } else {
                matched = false;
            }
        } else {
            selectedModels.add(models);
        }
    }

    /**
     * Current time in milliseconds, truncated to int, at the last accepted confirm click; starts
     * at 0.
     */
    protected int lastClickTime = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rll_material_type:
            // The type bar toggles the popup only while it is visible, that is, once something has
            // been picked.
            if (materialTypeLayout.getVisibility() == View.VISIBLE) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAtLocation((View) findViewById(R.id.rll_material_type), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                    popupWindow.isShowing();
                    popupWindow.showItems(ChooseMaterialActivity.this, selectedModels, countsValue, seedValue);
                }
            }
            break;
        case R.id.material_choose_ok:
            // Clicks within 1000 ms of the last accepted one are ignored: if a click is accepted
            // at 5000, one at 5600 differs by 600 and is dropped, and one at 6200 is accepted.
            int currentTimeMillis = (int) System.currentTimeMillis();
            if (Math.abs(currentTimeMillis - lastClickTime) > 1000) {
                lastClickTime = currentTimeMillis;
                submitSelection();
            }

            break;
        case R.id.rll_gohooping:
            // The cart area opens the popup only while the badge is visible.
            if (chosenCountText.getVisibility() == View.VISIBLE) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAtLocation((View) findViewById(R.id.rll_gohooping), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                    popupWindow.isShowing();
                    popupWindow.showItems(ChooseMaterialActivity.this, selectedModels, countsValue, seedValue);
                }
            }
            break;
        }
    }

    /**
     * Handles the popup's buttons; confirm here submits without the click-time check.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.material_choose_ok_pop:
                submitSelection();
                break;
            case R.id.rll_clear:
                // Clear returns to the empty state, empties both lists, and sets every fetched
                // row's count to 0. It then rebuilds the adapter over the full list, so any text
                // left in the filter box is not applied again.
                noCategoryLayout.setVisibility(View.VISIBLE);
                materialTypeLayout.setVisibility(View.GONE);
                okLayout.setVisibility(View.GONE);
                chosenCountText.setVisibility(View.GONE);
                // 清空选择的物品以及Intent列表
                detailModels.clear();
                selectedModels.clear();
                for (int i = 0; i < equipmentList.size(); i++) {
                    equipmentList.get(i).setPosition(0);
                }
                setupAdapter();
                popupWindow.dismiss();
                break;
            case R.id.rll_gohooping_pop:
            case R.id.rll_material_type_pop:
                popupWindow.dismiss();
                break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the open popup first; a further back finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 响应返回键
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Broadcasts the detail rows under the "MterialEquipmentModel" key with action
     * "ChooseMaterialActivity", closes the popup and finishes. The cast works because the list is
     * an ArrayList, which is Serializable.
     */
    private void submitSelection() {
        Intent intent = new Intent();
        intent.setAction("ChooseMaterialActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("MterialEquipmentModel", (Serializable) detailModels);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        finish();
    }

    @SuppressWarnings("unchecked")
    private void readIntentExtras() {
        // Missing string extras default to "". The uuids of the "mtlist" rows are gathered for the
        // delivery request, and needDate is normalised through DateUtil with the "dateformat"
        // stored in the "config" preferences.
        Bundle intentExtras = getIntent().getExtras();
        projId = intentExtras.getString("proj", "");
        wbsCode = intentExtras.getString("wbs", "");
        category = intentExtras.getString("category", "");
        cateDesc = intentExtras.getString("catedesc", "");
        needDate = intentExtras.getString("needdate", "");
        projectNames = intentExtras.getString("projects", "");
        sign = intentExtras.getString("sign", "");
        matDoc = intentExtras.getString("matdoc", "");
        chosenCodes = intentExtras.getStringArrayList("choosematcode");
        matrecDetails = (List<MatrecappsDetailModel>) intentExtras.getSerializable("mtlist");
        if (matrecDetails != null && matrecDetails.size() > 0) {
            for (MatrecappsDetailModel matrecdetail : matrecDetails) {
                useUuids.put(matrecdetail.getUseuuid());
            }
        }
        if ("1".equals(eqwsBase)) {
            titleText.setText(projectNames);
        } else {
            titleText.setText(cateDesc);
        }

        SharedPreferences setuserinformation = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String dateFormat = setuserinformation.getString("dateformat", "");
        needDate = DateUtil.normalizeDate(this, needDate, dateFormat);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs the filter again on every text change.
        filterData(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * 用于动画的对象
     */
    protected CartAnimationHelper cartAnimator;
    /**
     * Rows from the "mtlist" extra; only their use uuids are used here.
     */
    private List<MatrecappsDetailModel> matrecDetails;
    /**
     * Value of sign that selects the delivery branch of the request and the extra mt-prefixed
     * fields of the detail rows.
     */
    public static String MT_DELIVERY_SIGN = "mtdelivery";
    /**
     * Sign under which the choose adapters cap each row's count by its remain quantity: the
     * delivery flow, whose rows carry the remain quantity of their document.
     */
    public static String REMAIN_LIMIT_MODE = MT_DELIVERY_SIGN;
    /**
     * Holds the same value as MT_DELIVERY_SIGN.
     */
    public static String SOURCE_CATEGORY = MT_DELIVERY_SIGN;

}
