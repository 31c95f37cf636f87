/*
 * Full-screen popup listing picked contract products with a product count and a formatted total
 * amount; its clear, OK, hooping and type areas all report to one click listener from the caller.
 * setupData must run first, since it creates the adapter that refreshData only notifies.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class ContractProductPopup extends PopupWindow {

    private Context context;
    private ContractProductAdapter adapter;
    private List<ContractProductModel> products;

    private View contentView;
    private ListView listView;
    private RelativeLayout okLayout;
    private RelativeLayout clearLayout;
    private RelativeLayout hoopingLayout;
    private RelativeLayout typeLayout;
    private TextView chooseCountsText;  // number of products
    private TextView materialCountsText; // total amount

    public ContractProductPopup(Activity context, View.OnClickListener clickListener) {
        super(context);
        // Lets the popup resize when the soft keyboard shows.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.publish_dialog, null);
        listView = (ListView) contentView.findViewById(R.id.lv);
        clearLayout = (RelativeLayout) contentView.findViewById(R.id.rll_clear);
        okLayout = (RelativeLayout) contentView.findViewById(R.id.material_choose_ok_pop);
        materialCountsText = (TextView) contentView.findViewById(R.id.tv_material_counts_pop);
        chooseCountsText = (TextView) contentView.findViewById(R.id.tv_counts_choose_pop);
        hoopingLayout = (RelativeLayout) contentView.findViewById(R.id.rll_gohooping_pop);
        typeLayout = (RelativeLayout) contentView.findViewById(R.id.rll_material_type_pop);
        bindLabels(context);

        // One listener gets all four areas, so it has to tell them apart by the clicked view.
        clearLayout.setOnClickListener(clickListener);
        okLayout.setOnClickListener(clickListener);
        hoopingLayout.setOnClickListener(clickListener);
        typeLayout.setOnClickListener(clickListener);

        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Not focusable, so the popup window itself does not take input focus.
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    /**
     * Sets the labels and builds a new adapter over the given list, sharing that instance so
     * quantity changes made in the adapter land in the caller's list.
     */
    public void setupData(Context mcontext, List<ContractProductModel> list, int counts, double seed) {
        chooseCountsText.setText(String.valueOf(counts));
        materialCountsText.setText(CommonUtils.formatAmount(mcontext,
                DialogHelper.getInstance().formatAmount(String.valueOf(seed))));
        products = list;
        adapter = new ContractProductAdapter(mcontext, products);
        listView.setAdapter(adapter);
    }

    public void refreshData(Context context1, List<ContractProductModel> products, int counts, double seed) {
        chooseCountsText.setText(String.valueOf(counts));
        materialCountsText.setText(CommonUtils.formatAmount(context1,
                DialogHelper.getInstance().formatAmount(String.valueOf(seed))));
        this.products = products;
        // The adapter still reads the list given to setupData; reassigning products does not
        // change that, so only edits to that same list appear after notification.
        adapter.notifyDataSetChanged();
    }

    /**
     * Label texts come from localized strings at runtime instead of the layout.
     */
    private void bindLabels(Activity context) {
        TextView pickList = (TextView) contentView.findViewById(R.id.tv_material_left);
        TextView clearAll = (TextView) contentView.findViewById(R.id.tv_clear);
        TextView sum = (TextView) contentView.findViewById(R.id.tv_material_type);
        TextView pickedOur = (TextView) contentView.findViewById(R.id.tv_l_ok);
        pickList.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.material_list));
        clearAll.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.material_clear_all));
        sum.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sum));
        pickedOur.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.picked_our));
    }
}
