/*
 * Shows a list of products, each with plus and minus controls and a count field, and keeps each
 * product's chosen quantity in the bean's position value. getView binds rows and routes their
 * clicks to onClick, which steps the count with addProduct or cutProduct or opens a count dialog.
 * The dialog's state (currentProduct, currentHolder, count, originalCount) is set by
 * showCountDialog and read by the dialog listener until OK or Cancel. Every change recomputes the
 * bean's total as count times cleaned price and broadcasts the add/cut action with the selection's
 * totals. Only the three-argument constructor sets context, and setAnimator must be called before
 * a plus click.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.ProgressDialog2;
import com.dorrafen.psa.tool.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description:添加产品adapter对象
 */

public class SquoteProductAdapter extends BaseAdapter implements View.OnClickListener, SectionIndexer {

    /**
     * Used only as the logger name in addProduct.
     */
    protected String TAG = "SqoteProductAdapter";
    protected Context context;
    /**
     * Backs the rows; getCount treats null as an empty list.
     */
    protected List<SquoteProductBean> products;//所有的物料
    /**
     * Read only by sendAddCutBroadcast, to sum totals and counts for the broadcast.
     */
    protected List<SquoteProductBean> selectedProducts;//已选物料
    protected CartAnimator cartAnimator;
    private TextView titleView, addOneView, cutOneView;
    private EditText countEditText;
    private Button okButton, cancelButton;
    /**
     * count is the dialog's working value; originalCount is the product's count when the dialog
     * opened, which confirmCount and applyCount compare against.
     */
    private int count, originalCount;
    /**
     * The row the open dialog edits, stored by showCountDialog so applyCount can update the bean
     * and its row views.
     */
    private SquoteProductBean currentProduct;
    private ViewHolder currentHolder;
    private ProgressDialog2 dialog = null;

    public SquoteProductAdapter() {
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public SquoteProductBean getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan comparing the uppercased first sort letter with the section as a char code,
        // so section 66 matches the first item whose sort letters start with "b" or "B"; returns
        // -1 when nothing matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = products.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first sort letter's char code as is, without uppercasing.
        return products.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section labels are given; only the two position/section mappings above are supported.
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SquoteProductBean item = getItem(position);
        ViewHolder holder = null;
        // A recycled view without a holder tag is treated like no view and inflated afresh.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contactproductrightadapter_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindItem(holder, item);
        // Set on every bind, because a recycled holder would otherwise still point at its previous
        // row and clicks would change the wrong product.
        holder.position = position;
        // The bean's position is the chosen quantity: a nonzero count shows the minus control in
        // red, zero shows it greyed.
        if (item.getPosition() != 0) {
            holder.cutView.setBackgroundResource(R.drawable.materialtext_view_border);
            holder.cutView.setTextColor(context.getResources().getColor(R.color.m_red));
            holder.countEdit.setText(String.valueOf(item.getPosition()));
        } else {
            holder.cutView.setBackgroundResource(R.drawable.materialtext_view_border1);
            holder.cutView.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
            holder.countEdit.setText(String.valueOf(item.getPosition()));
        }
        // The holder is stored as each control's tag so onClick can find the row's position
        // without a lookup.
        bindListeners(holder);
        return convertView;
    }

    private void bindItem(ViewHolder holder, SquoteProductBean item) {
        holder.nameView.setText(item.getProddesc());
        holder.priceView.setText(item.getPrice());
    }

    private void bindListeners(ViewHolder holder) {
        holder.addView.setTag(holder);
        holder.cutView.setTag(holder);
        holder.countEdit.setTag(holder);
        holder.addView.setOnClickListener(this);
        holder.cutView.setOnClickListener(this);
        holder.countEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three row controls share this listener; the view id picks the action and the tag
        // gives the row's holder.
        switch (v.getId()) {
            case R.id.material_add: {//加
                ViewHolder holder = (ViewHolder) v.getTag();
                SquoteProductBean product = getItem(holder.position);
                startFlyAnimation(v);
                addProduct(holder, product);
                break;
            }
            case R.id.material_cut: {//减
                ViewHolder holder = (ViewHolder) v.getTag();
                SquoteProductBean product = getItem(holder.position);
                cutProduct(holder, product);
                break;
            }
            case R.id.material_choose_counts: {// 对话框
                ViewHolder holder = (ViewHolder) v.getTag();
                SquoteProductBean product = getItem(holder.position);
                showCountDialog(product, holder);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Takes the clicked control's screen coordinates and hands a new icon view to cartAnimator,
     * which must be set through setAnimator first.
     */
    private void startFlyAnimation(View targetView) {
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        ImageView sign = new ImageView(context);
        sign.setImageResource(R.drawable.sign);
        cartAnimator.flyToCart(sign, location);
    }

    private void showCountDialog(SquoteProductBean product, ViewHolder viewHolder) {
        currentProduct = product;
        currentHolder = viewHolder;
        View dialogView = View.inflate(context, R.layout.material_dialog_item, null);
        // count and originalCount are set before initDialogViews, because that method writes count
        // into the text field.
        count = product.getPosition();
        originalCount = product.getPosition();
        initDialogViews(dialogView);//countEditText文本框的赋值在此方法
        dialog = new ProgressDialog2(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // The keyboard request runs 100 ms later on the Timer's own thread, by which time
        // dialog.show() below has run and the field has focus.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) countEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(countEditText, 0);
            }

        }, 100);
        // Touching outside does not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Selecting the whole value lets a typed number replace it instead of being appended.
        countEditText.selectAll();
    }

    /**
     * One listener serves the dialog's OK, Cancel, plus-one and minus-one controls.
     */
    public View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_docdescOk://确定
                    confirmCount();
                    break;
                case R.id.btn_docdescCancle://取消
                    dismissDialog();
                    break;
                case R.id.material_add_one://加1
                    incrementCount();
                    break;
                case R.id.material_cut_one://减1
                    decrementCount();
                    break;
                default:
                    break;
            }
        }
    };

    // 初始化对话框
    private void initDialogViews(View dialogView) {
        titleView = (TextView) dialogView.findViewById(R.id.show_title);
        countEditText = (EditText) dialogView.findViewById(R.id.write_docdes_material);
        countEditText.setText(String.valueOf(count));
        // Puts the cursor after the last digit.
        countEditText.setSelection(countEditText.getText().length());
        okButton = (Button) dialogView.findViewById(R.id.btn_docdescOk);
        cancelButton = (Button) dialogView.findViewById(R.id.btn_docdescCancle);
        addOneView = (TextView) dialogView.findViewById(R.id.material_add_one);
        cutOneView = (TextView) dialogView.findViewById(R.id.material_cut_one);
        initDialogTexts();
        okButton.setOnClickListener(dialogClickListener);
        cancelButton.setOnClickListener(dialogClickListener);
        addOneView.setOnClickListener(dialogClickListener);
        cutOneView.setOnClickListener(dialogClickListener);
        // Makes the field focusable and focuses it, so the delayed showSoftInput call has a
        // target.
        countEditText.setFocusable(true);
        countEditText.setFocusableInTouchMode(true);
        countEditText.requestFocus();
    }

    // 初始化对话框中的文字
    private void initDialogTexts() {
        // Texts come from ResourceCache's localized strings, not straight from the layout.
        titleView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.applyforcount));
        okButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
        cancelButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
    }

    /**
     * Only reached from confirmCount when the typed count differs from originalCount, so "cut"
     * here means lowered; for example original 3 and typed 5 gives "add", typed 0 gives "cut" and
     * the greyed minus border.
     */
    private void applyCount() {
        if (count > originalCount) {//加
            currentHolder.action = "add";
        } else {
            currentHolder.action = "cut";
        }
        if (count == 0) {//主页面上更换加减物料框架
            currentHolder.cutView.setBackgroundResource(R.drawable.materialtext_view_border1);
        } else {
            currentHolder.cutView.setBackgroundResource(R.drawable.materialtext_view_border);
        }
        currentHolder.countEdit.setText(String.valueOf(count));
        currentProduct.setPosition(count);
        try {
            if (!TextUtils.isEmpty(currentProduct.getPrice())) {
                // Strips brackets, parentheses, quotes, commas, ? and ! before parsing; "(12.5)"
                // becomes 12.5, and with count 4 the total is 50.0. If parsing fails the earlier
                // total is kept.
                String price = (currentProduct.getPrice().replaceAll("[\\[\\]\\(\\)\"',?!]", "")).trim();
                double  countD = count;
                double  priceD = Double.valueOf(price);
                currentProduct.setTotalsAmount(countD * priceD);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        sendAddCutBroadcast(currentHolder.action, currentProduct);
        dismissDialog();
    }

    private void incrementCount() {
        // Starts from the typed value rather than the stored count, so "7" typed then plus gives
        // 8.
        count = readTypedCount();
        count++;
        countEditText.setText(String.valueOf(count));
        countEditText.setSelection(countEditText.getText().length());
    }

    /**
     * Reads the typed value first, so -1 applies to what the user entered; an empty field yields 0.
     * The count is clamped at 0, never negative.
     */
    private void decrementCount() {
        count = Math.max(readTypedCount() - 1, 0);
        countEditText.setText(String.valueOf(count));
        countEditText.setSelection(countEditText.getText().length());
    }

    /**
     * Reads the count typed in the dialog; an empty field gives 0.
     */
    private int readTypedCount() {
        // An empty field counts as 0.
        if (TextUtils.isEmpty(countEditText.getText().toString())) {
            return 0;
        }
        // Text over eight characters is cut to its first six before parsing, e.g. "123456789"
        // gives 123456; text that is not an integer makes parseInt throw NumberFormatException,
        // which is not caught here.
        if (countEditText.getText().toString().length() > 8) {
            return Integer.parseInt(countEditText.getText().toString().substring(0, 6));
        }
        return Integer.parseInt(countEditText.getText().toString());
    }

    private void confirmCount() {
        count = readTypedCount();
        // An unchanged count just closes the dialog, with no bean update or broadcast.
        if (count == originalCount) {
            dismissDialog();
        } else {
            applyCount();
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing.
     */
    private synchronized void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void addProduct(ViewHolder holder, SquoteProductBean item) {
        // From a count of 2 with price "10", the count becomes 3 and the total 30.0.
        if (item.getPosition() > 0) {
            holder.count = item.getPosition() + 1;
            item.setPosition(holder.count);
            try {
                if (!TextUtils.isEmpty(item.getPrice())) {
                    String price = (item.getPrice().replaceAll("[\\[\\]\\(\\)\"',?!]", "")).trim();
                    double  countD = holder.count;
                    double  priceD = Double.valueOf(price);
                    item.setTotalsAmount(countD * priceD);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        } else {
            // From zero the first unit activates the minus control's border and sets the count to
            // 1.
            holder.cutView.setBackgroundResource(R.drawable.materialtext_view_border);
            holder.count = 1;
            item.setPosition(holder.count);
            Logger.getLogger(TAG).debug("item.getPrice()=" + item.getPrice());
            try {
                if (!TextUtils.isEmpty(item.getPrice())) {
                    String price = (item.getPrice().replaceAll("[\\[\\]\\(\\)\"',?!]", "")).trim();
                    double countD = holder.count;
                    double  priceD = Double.valueOf(price);
                    item.setTotalsAmount(countD * priceD);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
        // Every plus click broadcasts "add".
        holder.action = "add";
        sendAddCutBroadcast(holder.action, item);
    }

    private void cutProduct(ViewHolder holder, SquoteProductBean item) {
        // Above 1 the count drops by one and the total is recomputed from the cleaned price.
        if (item.getPosition() > 1) {
            holder.count = item.getPosition() - 1;
            item.setPosition(holder.count);
            try {
                if (!TextUtils.isEmpty(item.getPrice())) {
                    String price = (item.getPrice().replaceAll("[\\[\\]\\(\\)\"',?!]", "")).trim();
                    double countD = holder.count;
                    double priceD = Double.valueOf(price);
                    item.setTotalsAmount(countD * priceD);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        } else if (item.getPosition() == 1) {
            holder.count = 0;
            item.setPosition(holder.count);
            holder.countEdit.setText(String.valueOf(item.getPosition()));
            item.setTotalsAmount(0.0);
        }
        // At 0 nothing changes, but "cut" is still broadcast.
        holder.action = "cut";
        sendAddCutBroadcast(holder.action, item);
    }

    /**
     * Replaces both lists and refreshes the rows.
     */
    public void setProducts(List<SquoteProductBean> products, List<SquoteProductBean>  selectedProducts) {
        this.products = products;
        this.selectedProducts = selectedProducts;
        notifyDataSetChanged();
    }

    /**
     * The only constructor that sets context, which getView, the dialog and sendAddCutBroadcast
     * all use.
     */
    public SquoteProductAdapter(Context context, List<SquoteProductBean> products, List<SquoteProductBean>  selectedProducts) {
        this.context = context;
        this.products = products;
        this.selectedProducts = selectedProducts;
    }

    public void setAnimator(CartAnimator cartAnimator) {
        this.cartAnimator = cartAnimator;
    }

    /**
     * Holds a row's views plus its last bound position, last stepped count and last action.
     */
    class ViewHolder {
        TextView nameView, priceView, addView, cutView;
        EditText countEdit;
        private int position, count = 0;
        private String action = "";

        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.contract_product_name);
            priceView = (TextView) view.findViewById(R.id.contract_product_amount);
            addView = (TextView) view.findViewById(R.id.material_add);
            countEdit = (EditText) view.findViewById(R.id.material_choose_counts);
            cutView = (TextView) view.findViewById(R.id.material_cut);
        }
    }

    /**
     * seed sums totalsAmount over selected products with a nonzero count.
     */
    private void sendAddCutBroadcast(String action, SquoteProductBean item) {
        double seed = 0;
        int counts = 0;
        boolean sign = false;
        for (int j = 0; j < selectedProducts.size(); j++) {
            if (selectedProducts.get(j).getPosition() != 0) {
                seed += selectedProducts.get(j).getTotalsAmount();
            }
            // For each selected product, counts adds the count of every listed product with the
            // same non-empty prodid; if none matches, it adds the selected product's own count.
            // For example, selected A matching a listed A with count 5, plus an unlisted selected
            // B with count 3, gives 8.
            String info = selectedProducts.get(j).getProdid();
            for (int i = 0; i < products.size(); i++) {
                SquoteProductBean pdBean = products.get(i);
                if (!TextUtils.isEmpty(info) && info.equals(pdBean.getProdid())) {
                    counts += products.get(i).getPosition();
                    sign = true;
                }
            }
            if (sign) {
                sign = false;
            } else {
                counts += selectedProducts.get(j).getPosition();
            }
        }
        // The broadcast is limited to this app's package and carries the action, counts, seed and
        // the changed bean.
        Intent selectedProductsCountIntent = new Intent();
        selectedProductsCountIntent.setAction("CLICK_ADD_CUT");
        selectedProductsCountIntent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putString("ADD_CUT_SIGN", action);
        bundle.putInt("counts", counts);
        bundle.putDouble("seed", seed);
        bundle.putSerializable("SquoteProductBean", item);
        selectedProductsCountIntent.putExtras(bundle);
        context.sendBroadcast(selectedProductsCountIntent);
    }

    /**
     * Implemented by the host to animate the given icon from the given screen location to the
     * cart.
     */
    public interface CartAnimator {
        /**
         * 将指定view动画到购物车
         *
         * @param targetView
         */
        public void flyToCart(ImageView targetView, int[] fromLocation);

    }
}
