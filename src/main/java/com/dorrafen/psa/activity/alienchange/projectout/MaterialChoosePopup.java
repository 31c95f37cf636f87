/*
 * Shows a full-screen popup that lists the chosen outsourcing materials, with a selected count, a
 * formatted total and four clickable areas: clear, OK, cart and material type. The constructor
 * inflates the layout, caches the views, fills the localized labels and gives every clickable area
 * the one listener the caller supplies, so the caller tells the areas apart by view id. showItems
 * must run before updateItems, because showItems creates the list adapter that updateItems only
 * notifies. If updateItems runs first, the adapter field is still null.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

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

import java.util.List;

public class MaterialChoosePopup extends PopupWindow {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 资源列表
     */
    private List<ProjectOutsourcingInfoDocBean> items;

    /**
     * 清理列表
     */
    private RelativeLayout clearLayout;

    /**
     * ok
     */
    private RelativeLayout okLayout;

    /**
     * 列表view
     */
    private ListView listView;

    /**
     * 总数
     */
    private TextView totalView;

    /**
     * 购物车列表
     */
    private RelativeLayout goHoopingLayout;

    /**
     * 已选材料
     */
    private RelativeLayout materialTypeLayout;

    /**
     * num
     */
    private TextView countView;

    /**
     * 视图类
     */
    private View contentView;

    /**
     * 物资列表
     */
    private ProjectOutsourcingMaterialAdapter adapter;

    public MaterialChoosePopup(Activity activity, View.OnClickListener listener) {

        super(activity);
        // Resize mode makes the popup window shrink to make room for the soft keyboard, so the
        // keyboard does not cover it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.context = activity;

        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's own layout params are not applied; the popup
        // size is set by setWidth and setHeight below.
        contentView = mLayoutInflater.inflate(R.layout.publish_dialog, null);

        // list
        listView = (ListView) contentView.findViewById(R.id.lv);

        // 清理
        clearLayout = (RelativeLayout) contentView.findViewById(R.id.rll_clear);

        // ok
        okLayout = (RelativeLayout) contentView.findViewById(R.id.material_choose_ok_pop);

        // 总数
        totalView = (TextView) contentView.findViewById(R.id.tv_material_counts_pop);

        // 已选数量
        countView = (TextView) contentView.findViewById(R.id.tv_counts_choose_pop);

        // 进入购物车
        goHoopingLayout = (RelativeLayout) contentView.findViewById(R.id.rll_gohooping_pop);

        // 选择
        materialTypeLayout = (RelativeLayout) contentView.findViewById(R.id.rll_material_type_pop);

        // Label texts come from ResourceCache by string id rather than from the layout, so they
        // show whatever localized text that cache returns.
        applyLabels(activity);

        // 设置监听
        setListener(listener);

        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Left unfocusable, so the popup does not take key focus from the activity window beneath
        // it.
        setFocusable(false);
        // ARGB 0xb0000000 is black with alpha 0xb0, which dims the screen behind the full-screen
        // popup.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    private void applyLabels(Activity activity) {
        TextView tv_material_left = (TextView) contentView.findViewById(R.id.tv_material_left);
        TextView tv_clear = (TextView) contentView.findViewById(R.id.tv_clear);
        TextView tv_material_type = (TextView) contentView.findViewById(R.id.tv_material_type);
        TextView tv_l_ok = (TextView) contentView.findViewById(R.id.tv_l_ok);

        tv_material_left.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.material_list));
        tv_clear.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.material_clear_all));
        // Only the resource label gets a trailing colon added here.
        tv_material_type.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.resource) + ":");
        tv_l_ok.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.picked_our));
    }

    /**
     * 设置按钮监听
     *
     * @param listener
     */
    private void setListener(View.OnClickListener listener) {

        // All four areas share one listener, so it must switch on rll_clear,
        // material_choose_ok_pop, rll_gohooping_pop and rll_material_type_pop.
        clearLayout.setOnClickListener(listener);
        okLayout.setOnClickListener(listener);
        goHoopingLayout.setOnClickListener(listener);
        materialTypeLayout.setOnClickListener(listener);
    }

    /**
     * Refreshes the count and total, then redraws through the adapter that showItems made; the
     * context argument is not used here.
     */
    public void updateItems(Context context, List<ProjectOutsourcingInfoDocBean> items, int counts, int total) {
        countView.setText(String.valueOf(counts));
        // The int total is turned into a string and passed to CommonUtils.formatDecimal with 2 as
        // its second argument.
        totalView.setText(CommonUtils.formatDecimal(String.valueOf(total), 2));
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    public void showItems(Context context, List<ProjectOutsourcingInfoDocBean> items, int counts, int total) {

        countView.setText(String.valueOf(counts));

        totalView.setText(CommonUtils.formatDecimal(String.valueOf(total), 2));

        this.items = items;
        // A new adapter is built on every call and bound to this call's list, replacing any
        // earlier one.
        adapter = new ProjectOutsourcingMaterialAdapter(context, this.items);
        listView.setAdapter(adapter);

    }
}
