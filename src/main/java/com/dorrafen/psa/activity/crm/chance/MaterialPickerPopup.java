/*
 * Builds a full-screen popup over a semi-transparent black background that lists the picked
 * materials with a total quantity and a formatted total amount. The constructor inflates the
 * layout and reads the decimal-place setting from stored login data, falling back to "2". It finds
 * the views and sends clicks on the clear, OK and two other layouts to the caller's listener.
 * showItems must run before refreshItems, because only showItems creates the ProductCountAdapter
 * that refreshItems notifies.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.List;
import java.util.Map;

/**
 * 物料多选弹框
 */
public class MaterialPickerPopup  extends PopupWindow{
	private Context context;
	private View contentView;
	/**
	 * Digit count kept as a string and parsed with Integer.parseInt on every display, so it must
	 * hold an integer string or formatting throws NumberFormatException.
	 */
	protected String decimalPlaces = "";

	public MaterialPickerPopup(Activity context, View.OnClickListener listener) {
		super(context);
		// Adjust-resize soft-input mode, so the window resizes when the keyboard opens.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.context = context;
		 LayoutInflater inflater =  (LayoutInflater)
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.publish_dialog, null);
		// 小数位数
        Map<String, String> loginhm = CookieTool.getValues(context, CookieTool.UserInfoKeys.loginData, new String[] { CookieTool.UserInfoKeys.funDecimal });
        // When no login map comes back, decimalPlaces keeps its initial "", and the empty check
        // below turns that into "2".
        if (loginhm != null)
        	decimalPlaces = loginhm.get(CookieTool.UserInfoKeys.funDecimal);
        if (TextUtils.isEmpty(decimalPlaces))
        {
        	decimalPlaces = "2";
        }
        
		listView = (ListView) contentView.findViewById(R.id.lv);
		clearLayout = (RelativeLayout) contentView.findViewById(R.id.rll_clear);
		okLayout = (RelativeLayout) contentView.findViewById(R.id.material_choose_ok_pop);
		countsView = (TextView) contentView.findViewById(R.id.tv_material_counts_pop);
		chooseCountView = (TextView) contentView.findViewById(R.id.tv_counts_choose_pop);
		hoopingLayout = (RelativeLayout)contentView.findViewById(R.id.rll_gohooping_pop);
		typeLayout = (RelativeLayout)contentView.findViewById(R.id.rll_material_type_pop);
		// Must run after contentView is inflated, since applyTexts looks its labels up inside
		// contentView.
		applyTexts(context);
		clearLayout.setOnClickListener(listener);
		okLayout.setOnClickListener(listener);
		hoopingLayout.setOnClickListener(listener);
		typeLayout.setOnClickListener(listener);
		this.setContentView(contentView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(false);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}
	/**
	 * 设置弹框的文字
	 */
	private void applyTexts(Activity activity) {
		TextView left = (TextView) contentView.findViewById(R.id.tv_material_left);
		TextView contactproductRight = (TextView) contentView.findViewById(R.id.tv_clear);
		TextView type = (TextView) contentView.findViewById(R.id.tv_material_type);
		TextView our = (TextView) contentView.findViewById(R.id.tv_l_ok);
		left.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.material_list));
		contactproductRight.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.material_clear_all));
		type.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.sum));
		our.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.picked_our));
	}
	private ListView listView;
	private RelativeLayout clearLayout;
	private RelativeLayout okLayout;
	private TextView countsView;
	private TextView chooseCountView;
	private RelativeLayout hoopingLayout;
	private RelativeLayout typeLayout;
	private List<SquoteProductBean> pickedItems;
	private ProductCountAdapter adapter;
	/**
	 * 初始化数据并设置适配器
	 */
	public void showItems(Context context,List<SquoteProductBean> pickedItems, int counts, double seed){
		/* 设置显示总数量和总金额 */
		chooseCountView.setText(String.valueOf(counts)); // 总数量
		// The total is passed as a string with the parsed digit count, e.g. seed 12.5 and "2" give
		// formatDecimal("12.5", 2).
		countsView.setText(CommonUtils.formatDecimal(String.valueOf(seed), Integer.parseInt(decimalPlaces)));
		this.pickedItems = pickedItems;
		// ProductCountAdapter stores this same list reference, so quantity changes it makes to the
		// beans are visible through pickedItems.
		adapter = new ProductCountAdapter(context, this.pickedItems);
		listView.setAdapter(adapter);
	}
	/**
	 * 只是刷新界面
	 */
	public void refreshItems(Context context,List<SquoteProductBean> pickedItems, int counts, double seed){
		/* 设置显示总数量和总金额 */
		chooseCountView.setText(String.valueOf(counts)); // 总数量
		countsView.setText(CommonUtils.formatDecimal(String.valueOf(seed), Integer.parseInt(decimalPlaces)));
		this.pickedItems = pickedItems;
		// Needs the adapter made in showItems, or this is a null dereference. The adapter still
		// holds the list passed to showItems, so only changes to that same list object appear
		// after this redraw.
		adapter.notifyDataSetChanged();
	}
}
