/*
 * Lets the user choose products and quantities for one contract and then posts the choice to the
 * server. At start it reads the session token and contract id and requests the product list. The
 * handler stores the result and rebuilds the list adapter, tagging each product with a sort letter
 * taken from the pinyin of its description. Each quantity change arrives as a "CLICK_ADD_CUT"
 * broadcast and updates, in order, the cart list that gets serialized for submission, the
 * selection list shown in the popup, the matching row of productList, the summary bar and the
 * popup. Text typed in the filter box filters and re-sorts the list on every keystroke. A
 * successful submit broadcasts to the contract list and closes the screen.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.dorrafen.psa.activity.crm.contract.adapter.ContractProductRightAdapter;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.tool.CartAnimationHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContractChooseProductActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    protected String logTag = "ContractChooseProductActivity";
    protected String token = "";
    protected String contractId = "";
    protected ContractRepository dataManager = ContractRepository.getInstance();
    /**
     * Full product list from the server, replaced whole by the handler; each entry's position
     * field is used as its chosen quantity, so clearing sets it back to 0.
     */
    protected List<ContractProductModel> productList = new ArrayList();
    /**
     * Models shown in the popup, at most one per prodid when added through addSelectedItem, kept
     * in step with cartProductList by the add and cut handling.
     */
    protected List<ContractProductModel> selectedProductList = new ArrayList();
    /**
     * Entries that buildCartJson sends on submit; their count and amount are kept as strings, for
     * example position 3 becomes "3".
     */
    protected List<ConProductModel> cartProductList = new ArrayList();
    /**
     * Totals are taken as-is from the latest broadcast bundle rather than computed here, and are
     * passed to the popup.
     */
    protected int selectedCount = 0;
    protected double selectedAmount = 0.0D;
    /**
     * Scratch flag shared by addToCart and addSelectedItem: each sets it on a prodid match and
     * resets it to false before returning, so it must be false when either one starts.
     */
    protected boolean itemMatched = false;
    /**
     * Messages that arrive after the activity starts finishing are dropped; every other message
     * first dismisses the progress dialog shown by loadProductList or submitProducts.
     */
    protected Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!ContractChooseProductActivity.this.isFinishing()) {
                ContractChooseProductActivity.this.dismissDialog();
                String error;
                switch (msg.what) {
                    // product list loaded
                    case 1429:
                        // The handler replaces the list object itself, so the old adapter still
                        // points at the old list until refreshAdapter builds a new one.
                        ContractChooseProductActivity.this.productList = (List) msg.obj;
                        ContractChooseProductActivity.this.refreshAdapter();
                        break;
                    // error text
                    case 1430:
                        try {
                            error = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(ContractChooseProductActivity.this, R.string.error, error, R.string.ok, null, false);
                        } catch (Exception e) {
                            ;
                        }
                        break;
                    // products submitted
                    case 1561:
                        Intent intent = new Intent();
                        intent.setAction("contractListActivity");
                        ContractChooseProductActivity.this.sendBroadcast(intent);
                        ContractChooseProductActivity.this.finish();
                        break;
                    // submit failed
                    case 1568:
                        try {
                            // msg.obj must be a FailureMsgBean; any other type throws a
                            // ClassCastException, which the catch below absorbs, so no dialog
                            // appears.
                            error = ((FailureMsgBean) msg.obj).getDesc();
                            DialogHelper.getInstance().showListDialog(ContractChooseProductActivity.this, R.string.error, error, R.string.ok, null, false);
                        } catch (Exception e) {
                            ;
                        }
                        break;
                    // error given as a string resource
                    case 1285:
                        try {
                            // In this case arg1 holds a string resource id rather than text.
                            int msgId = msg.arg1;
                            DialogHelper.getInstance().showLoadingDialog(ContractChooseProductActivity.this, R.string.error, msgId, R.string.ok);
                        } catch (Exception e) {
                            Logger.getLogger(ContractChooseProductActivity.this.logTag).debug(e.getMessage());
                        }
                }

            }
        }
    };
    protected RelativeLayout goShoppingLayout;
    protected RelativeLayout emptyLayout;
    protected RelativeLayout materialTypeLayout;
    protected RelativeLayout chooseOkLayout;
    protected TextView chooseCountView;
    protected TextView materialTypeView;
    protected TextView materialCountsView;
    protected TextView emptyHintView;
    protected ListView productListView;
    protected EditText filterEdit;
    protected CharacterParser characterParser;
    protected PinyinComparator pinyinComparator;
    protected ContractProductPopup productPopup;
    protected ContractProductRightAdapter productAdapter;
    /**
     * Handles clicks inside the popup; its confirm case does the same as the confirm case in
     * onClick.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.material_choose_ok_pop:
                    ContractChooseProductActivity.this.submitProducts();
                    if (ContractChooseProductActivity.this.productPopup.isShowing()) {
                        ContractChooseProductActivity.this.productPopup.dismiss();
                    }
                    break;
                case R.id.rll_clear:
                    // Clearing returns the bar to its empty state and empties both selection
                    // collections, then sets every product's quantity to 0 so the rows show
                    // nothing chosen.
                    ContractChooseProductActivity.this.emptyLayout.setVisibility(View.VISIBLE);
                    ContractChooseProductActivity.this.materialTypeLayout.setVisibility(View.GONE);
                    ContractChooseProductActivity.this.chooseOkLayout.setVisibility(View.GONE);
                    ContractChooseProductActivity.this.chooseCountView.setVisibility(View.GONE);
                    ContractChooseProductActivity.this.cartProductList.clear();
                    ContractChooseProductActivity.this.selectedProductList.clear();

                    for (int i = 0; i < ContractChooseProductActivity.this.productList.size(); ++i) {
                        ContractChooseProductActivity.this.productList.get(i).setPosition(0);
                    }

                    // A new adapter is built from productList so that the rows pick up the zeroed
                    // quantities.
                    ContractChooseProductActivity.this.refreshAdapter();
                    ContractChooseProductActivity.this.productPopup.dismiss();
                    break;
                case R.id.rll_gohooping_pop:
                    ContractChooseProductActivity.this.productPopup.dismiss();
                    break;
                case R.id.rll_material_type_pop:
                    ContractChooseProductActivity.this.productPopup.dismiss();
                    break;
                default:
                    break;
            }

        }
    };
    protected ImageView cartImageView;
    protected CartAnimationHelper cartAnimator;

    public ContractChooseProductActivity() {
    }

    /**
     * Finds the first cart entry with the same prodid; a quantity of 0 removes it, and a positive
     * quantity overwrites its count and amount. A negative quantity fits neither branch, so the
     * scan goes on to the next entries and ends with no change.
     */
    private void updateCartItem(ContractProductModel product) {
        if (this.cartProductList.size() > 0) {
            Iterator it = this.cartProductList.iterator();

            while (true) {
                ConProductModel cartItem;
                do {
                    if (!it.hasNext()) {
                        return;
                    }

                    cartItem = (ConProductModel) it.next();
                } while (!product.getProdid().equals(cartItem.getProdid()));

                if (product.getPosition() == 0) {
                    it.remove();
                    return;
                }

                if (product.getPosition() > 0) {
                    cartItem.setCount(String.valueOf(product.getPosition()));
                    cartItem.setAmount(String.valueOf(product.getTotalsAmount()));
                    return;
                }
            }
        }
    }

    /**
     * Same matching rules as updateCartItem, applied to the popup's selection list: quantity 0
     * removes the first match, and a positive quantity copies quantity and amount into it.
     */
    private void updateSelectedItem(ContractProductModel product) {
        if (this.selectedProductList.size() > 0) {
            Iterator it = this.selectedProductList.iterator();

            while (true) {
                ContractProductModel selectedItem;
                do {
                    if (!it.hasNext()) {
                        return;
                    }

                    selectedItem = (ContractProductModel) it.next();
                } while (!product.getProdid().equals(selectedItem.getProdid()));

                if (product.getPosition() == 0) {
                    it.remove();
                    return;
                }

                if (product.getPosition() > 0) {
                    selectedItem.setPosition(product.getPosition());
                    selectedItem.setTotalsAmount(product.getTotalsAmount());
                    return;
                }
            }
        }
    }

    /**
     * Matches by prodid, not by object reference, and updates only the first match. The adapter is
     * notified even when nothing matched.
     */
    private void updateProductItem(ContractProductModel product) {
        for (int i = 0; i < this.productList.size(); ++i) {
            if (this.productList.get(i).getProdid().equals(product.getProdid())) {
                this.productList.get(i).setPosition(product.getPosition());
                this.productList.get(i).setTotalsAmount(product.getTotalsAmount());
                break;
            }
        }

        this.productAdapter.notifyDataSetChanged();
    }

    private void submitProducts() {
        // The token is read again from preferences here instead of using the token field, and it
        // is URL-encoded into the query string.
        String loginSubmitUrl = CookieTool.getValue(this, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String url_AAA = CookieTool.getValue(this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String loginSubmitUrlAfter = "";
        loginSubmitUrlAfter = url_AAA + "/app/contract/addproducts";

        try {
            // UTF-8 is always supported on Java, so the catch below is not expected to run.
            loginSubmitUrlAfter = loginSubmitUrlAfter + "?token=" + URLEncoder.encode(loginSubmitUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The body carries contractid and the cart as a JSON string, for example
        // [{"prodid":"P1","count":"3"}].
        JSONArray product = this.buildCartJson();
        RequestParams params = new RequestParams();
        params.put("contractid", this.contractId);
        params.put("product", product.toString());
        Logger.getLogger(this.logTag).debug("submit_url=" + url_AAA + "/app/contract/addproducts" + "params=" + params);
        // The handler dismisses this dialog when the response message arrives.
        this.pDialog.show();
        this.dataManager.postContractDetail(this.messageHandler, loginSubmitUrlAfter, params);
    }

    /**
     * Changes the given models in place and returns the same list. For example, a description
     * whose pinyin begins with "z" is tagged "Z", while a description that starts with a digit, or
     * an empty description, is tagged "#".
     */
    private List<ContractProductModel> filledData(List<ContractProductModel> products) {

        //每循环一次获得list中每个位置的model，获得model的地址，然后改
        for (int i = 0; i < products.size(); ++i) {
            ContractProductModel product = products.get(i);
            String description = product.getProddesc();
            if (!TextUtils.isEmpty(description)) {
                String str = this.characterParser.toPinyin(description);
                String firstLetter = str.substring(0, 1).toUpperCase();
                if (firstLetter.matches("[A-Z]")) {
                    product.setSortLetters(firstLetter.toUpperCase());
                } else {
                    product.setSortLetters("#");
                }
            } else {
                product.setSortLetters("#");
            }
        }

        return products;
    }

    /**
     * Lowercases the keyword character by character, so "AB" becomes "ab". A product is kept if
     * its description contains the keyword, if the pinyin of the description starts with it, or if
     * the description contains it when case is ignored.
     */
    private void filterData(String keyword) {
        List filteredList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        if (keyword != null) {
            for (int index = 0; index < keyword.length(); ++index) {
                char ch = keyword.charAt(index);
                if (Character.isUpperCase(ch)) {
                    sb.append(Character.toLowerCase(ch));
                } else {
                    sb.append(ch);
                }
            }

            keyword = sb.toString();
        }

        if (!TextUtils.isEmpty(keyword)) {
            filteredList.clear();

            for (int i = 0; i < this.productList.size(); ++i) {
                ContractProductModel product = this.productList.get(i);
                String name = product.getProddesc();
                if (name.indexOf(keyword.toString()) != -1 || this.characterParser.toPinyin(name).startsWith(keyword.toString()) || name.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE))) {
                    filteredList.add(product);
                }
            }
        } else {
            // With an empty keyword, filteredList is productList itself, so the sort below
            // reorders productList in place.
            filteredList = this.productList;
        }

        Collections.sort(filteredList, this.pinyinComparator);
        // When productList is empty the adapter is not touched, so its earlier contents stay on
        // screen.
        if (this.productList != null && this.productList.size() != 0) {
            this.productAdapter.setData(filteredList, this.productList);
        }

    }

    /**
     * Opens the popup anchored at the cart area and loads it with the current selection and the
     * totals from the last broadcast; if it is already open, it closes it.
     */
    private void togglePopup() {
        if (this.productPopup.isShowing()) {
            this.productPopup.dismiss();
        } else {
            this.productPopup.showAtLocation((View) this.findViewById(R.id.rll_gohooping), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            this.productPopup.isShowing();
            this.productPopup.setupData(this, this.selectedProductList, this.selectedCount, this.selectedAmount);
        }

    }

    /**
     * Only prodid and count are sent; amounts stay on the device. An entry whose put throws is
     * left out and the rest are still sent.
     */
    private JSONArray buildCartJson() {
        JSONArray cartArray = new JSONArray();
        if (this.cartProductList != null) {
            for (int i = 0; i < this.cartProductList.size(); ++i) {
                try {
                    JSONObject cartObj = new JSONObject();
                    cartObj.put("prodid", this.cartProductList.get(i).getProdid());
                    cartObj.put("count", this.cartProductList.get(i).getCount());
                    cartArray.put(cartObj);
                } catch (Exception e) {
                    ;
                }
            }
        }

        return cartArray;
    }

    protected int getLayoutId() {
        return R.layout.contractchooseproductactivity_layout;
    }

    protected boolean registerReceiver() {
        return true;
    }

    /**
     * bindViews must run first, because setListeners and initResCache use the views it stores.
     */
    protected void findViewById() {
        this.bindViews();
        this.setListeners();
        this.initResCache();
    }

    private void bindViews() {
        this.productListView = (ListView) this.findViewById(R.id.lv_right);
        this.materialTypeView = (TextView) this.findViewById(R.id.tv_material_type);
        this.materialCountsView = (TextView) this.findViewById(R.id.tv_material_counts);
        this.chooseCountView = (TextView) this.findViewById(R.id.tv_counts_choose);
        this.chooseOkLayout = (RelativeLayout) this.findViewById(R.id.material_choose_ok);
        this.materialTypeLayout = (RelativeLayout) this.findViewById(R.id.rll_material_type);
        this.emptyLayout = (RelativeLayout) this.findViewById(R.id.rll_material_type_noc);
        this.cartImageView = (ImageView) this.findViewById(R.id.gouwuche);
        this.goShoppingLayout = (RelativeLayout) this.findViewById(R.id.rll_gohooping);
        this.filterEdit = (EditText) this.findViewById(R.id.filter_edit);
    }

    private void initResCache() {
        this.emptyHintView = (TextView) this.findViewById(R.id.tv_material_type_noc);
        TextView tv_material_ok = (TextView) this.findViewById(R.id.tv_material_ok);
        this.emptyHintView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.not_choose_any_products));
        this.materialTypeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sum));
        tv_material_ok.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.picked_our));
    }

    private void setListeners() {
        this.chooseOkLayout.setOnClickListener(this);
        this.goShoppingLayout.setOnClickListener(this);
        this.materialTypeLayout.setOnClickListener(this);
        // The popup is created here, and both onClick and onKeyDown use it without a null check.
        this.productPopup = new ContractProductPopup(this, this.popupClickListener);
        this.filterEdit.addTextChangedListener(this);
    }

    /**
     * Builds a new adapter on each call and passes productList as both of its lists. The add
     * animation flies an image toward the cart icon, using the cartAnimator that initFields
     * creates before the first load.
     */
    private void refreshAdapter() {
        this.productList = this.filledData(this.productList);
        this.productAdapter = new ContractProductRightAdapter(this, this.productList, this.productList);
        this.productListView.setAdapter(this.productAdapter);
        this.productAdapter.setAnimationListener(new CartAnimationHelper.AddAnimationListener() {
            @Override
            public void onPositionReady(ImageView imageView, int[] i) {
                ContractChooseProductActivity.this.cartAnimator.showFlyAnimation(imageView, i, this, ContractChooseProductActivity.this.cartImageView);
            }
        });
    }

    /**
     * The progress dialog and the fields (token, contractId) must exist before loadProductList
     * shows the dialog and builds its URL.
     */
    protected void initDate(Bundle savedInstanceState) {
        this.createProgressDialog(this);
        this.initFields();
        this.loadProductList();
    }

    protected void initTitle(NavBarLayout titleBar) {
        this.navBarLayout = titleBar;
        titleBar.setTitle(R.string.con_pdct);
        titleBar.setHomeAsUp(this);
    }

    protected void Destroy() {
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.material_choose_ok:
                this.submitProducts();
                if (this.productPopup.isShowing()) {
                    this.productPopup.dismiss();
                }
                break;
            case R.id.rll_gohooping:
                // The cart area opens the popup only while the count badge is visible, that is,
                // after at least one add.
                if (this.chooseCountView.getVisibility() == View.VISIBLE) {
                    this.togglePopup();
                }
                break;
            case R.id.rll_material_type:
                if (this.materialTypeLayout.getVisibility() == View.VISIBLE) {
                    this.togglePopup();
                }
        }

    }

    protected void onDestroy() {
        this.dismissDialog();
        super.onDestroy();
    }

    /**
     * Back first closes an open popup, otherwise it finishes the screen. The method returns false
     * for every key, including a Back it has handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.productPopup.isShowing()) {
                this.productPopup.dismiss();
            } else {
                this.finish();
            }
        }

        return false;
    }

    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        this.filterData(arg0.toString());
    }

    public void afterTextChanged(Editable arg0) {
    }

    /**
     * Only "CLICK_ADD_CUT", the one action added in setBroadcaseFilter, is handled, and only when
     * a bundle is attached.
     */
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        if (action.equals("CLICK_ADD_CUT") && bundle != null) {
            this.handleAddCutBundle(bundle);
        }

    }

    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("CLICK_ADD_CUT");
    }

    /**
     * Missing totals default to 0 and a missing type to "". A type other than "add" or "cut"
     * leaves the cart unchanged, but the totals, the product row and the popup are still updated.
     * Example: an add for P1 with quantity 2 and amount 40, and totals of 2 and 40, creates a cart
     * entry with count "2" and amount "40.0" and shows 2 on the badge.
     */
    private void handleAddCutBundle(Bundle bundle) {
        int count = bundle.getInt("counts", 0);
        double amount = bundle.getDouble("seed", 0.0);
        String type = bundle.getString("ADD_CUT_SIGN", "");
        ContractProductModel product = (ContractProductModel) bundle.getSerializable("ContractProductModel");
        this.selectedCount = count;
        this.selectedAmount = amount;
        this.dispatchCartChange(count, type, amount, product);
        this.updateProductItem(product);
        this.refreshPopup(count, amount);
    }

    /**
     * 将添加到选购框里面
     *
     * @param product
     */
    private void addSelectedItem(ContractProductModel product) {
        // Updates the first selected entry that has the same prodid, or appends the product object
        // from the bundle when none matches.
        if (this.selectedProductList.size() > 0) {

            Iterator it = this.selectedProductList.iterator();
            while (it.hasNext()) {
                ContractProductModel selectedItem = (ContractProductModel) it.next();
                if (product.getProdid().equals(selectedItem.getProdid())) {
                    selectedItem.setPosition(product.getPosition());
                    selectedItem.setTotalsAmount(product.getTotalsAmount());
                    this.itemMatched = true;
                    break;
                }
            }

            if (!this.itemMatched) {
                this.selectedProductList.add(product);
            } else {
                this.itemMatched = false;
            }
        } else {
            this.selectedProductList.add(product);
        }
    }

    /**
     * contractId falls back to "" when the extra is missing. The token read here is used only by
     * loadProductList.
     */
    private void initFields() {
        this.cartAnimator = new CartAnimationHelper(this);
        this.token = CookieTool.getValue(this, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS);
        this.characterParser = CharacterParser.getInstance();
        this.pinyinComparator = new PinyinComparator();
        if (this.getIntent() != null) {
            Intent intent = this.getIntent();
            this.contractId = intent.getStringExtra("contractid") == null ? "" : intent.getStringExtra("contractid");
            Logger.getLogger(this.logTag).debug("contractid=" + this.contractId);
        }

    }

    /**
     * "add" inserts or updates and shows the bar; "cut" updates or removes and refreshes the
     * counts, hiding the bar at zero.
     */
    private void dispatchCartChange(int count, String type, double amount, ContractProductModel product) {
        if (type.equals("add")) {
            this.addToCart(product);
            this.addSelectedItem(product);
            this.showCartSummary(count, amount);
        } else if (type.equals("cut")) {
            this.updateCartItem(product);
            this.updateSelectedItem(product);
            this.updateCountView(count, amount);
        }

    }

    /**
     * Acts only on an open popup. When both totals are zero it closes the popup and still
     * refreshes its data, so a later open starts from the emptied selection.
     */
    private void refreshPopup(int count, double amount) {
        if (this.productPopup.isShowing()) {
            if (count == 0 && amount == 0.0D) {
                this.productPopup.dismiss();
                this.productPopup.refreshData(this, this.selectedProductList, this.selectedCount, this.selectedAmount);
            } else {
                this.productPopup.refreshData(this, this.selectedProductList, this.selectedCount, this.selectedAmount);
            }
        }

    }

    private void loadProductList() {
        String url_AAA = CookieTool.getValue(this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String loginSubmitUrlAfter = "";
        loginSubmitUrlAfter = url_AAA + "/app/contract/findprodlist";

        try {
            // Both the token and the contract id are URL-encoded into the query string of the GET
            // request.
            loginSubmitUrlAfter = loginSubmitUrlAfter + "?token=" + URLEncoder.encode(this.token, "utf-8") + "&contractid=" + URLEncoder.encode(this.contractId, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.getLogger(this.logTag).debug("我得到的submit_url=" + url_AAA + "/app/contract/findprodlist");
        this.pDialog.show();
        this.dataManager.getContractProducts(this.messageHandler, loginSubmitUrlAfter);
    }

    /**
     * At count 0 it shows the empty state. A nonzero count changes only the text, relying on
     * showCartSummary having already made the bar visible.
     */
    private void updateCountView(int count, double amount) {
        if (count == 0) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.materialTypeLayout.setVisibility(View.GONE);
            this.chooseOkLayout.setVisibility(View.GONE);
            this.chooseCountView.setVisibility(View.GONE);
        } else {
            this.chooseCountView.setText(String.valueOf(count));
            this.materialCountsView.setText(CommonUtils.formatAmount(this, DialogHelper.getInstance().formatAmount(String.valueOf(amount))));
        }

    }

    /**
     * Insert or update by prodid. A new entry stores the description and unit, and holds quantity
     * and amount as strings, with an empty last argument.
     */
    private void addToCart(ContractProductModel product) {
        ConProductModel cartItem;
        if (this.cartProductList.size() > 0) {
            Iterator it = this.cartProductList.iterator();

            while (it.hasNext()) {
                cartItem = (ConProductModel) it.next();
                if (product.getProdid().equals(cartItem.getProdid())) {
                    cartItem.setCount(String.valueOf(product.getPosition()));
                    cartItem.setAmount(String.valueOf(product.getTotalsAmount()));
                    this.itemMatched = true;
                    break;
                }
            }

            if (!this.itemMatched) {
                cartItem = new ConProductModel(product.getProdid(), product.getProddesc(), String.valueOf(product.getPosition()), product.getUom(), String.valueOf(product.getTotalsAmount()), "");
                this.cartProductList.add(cartItem);
            } else {
                this.itemMatched = false;
            }
        } else {
            cartItem = new ConProductModel(product.getProdid(), product.getProddesc(), String.valueOf(product.getPosition()), product.getUom(), String.valueOf(product.getTotalsAmount()), "");
            this.cartProductList.add(cartItem);
        }

    }

    /**
     * The amount is turned into a string and passed through DialogHelper's formatter and then
     * CommonUtils' formatter before it is displayed.
     */
    private void showCartSummary(int count, double amount) {
        this.emptyLayout.setVisibility(View.GONE);
        this.materialTypeLayout.setVisibility(View.VISIBLE);
        this.chooseOkLayout.setVisibility(View.VISIBLE);
        this.chooseCountView.setVisibility(View.VISIBLE);
        this.chooseCountView.setText(String.valueOf(count));
        this.materialCountsView.setText(CommonUtils.formatAmount(this, DialogHelper.getInstance().formatAmount(String.valueOf(amount))));
    }
}
