/*
 * Lists the app's selectable languages and tracks which one is chosen, marking it with an icon.
 * The constructor restores the chosen index from stored prefs or, when nothing is stored, derives
 * it from the device locale and saves it. Rows are English, Chinese and, unless hascompany is "0",
 * a third localized entry. Tapping a row changes the in-memory choice through onClick, and
 * getSelected exposes it; this class does not save the tapped choice.
 */
package com.dorrafen.psa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.LocaleManager;

/**
 * Adapter for the language list view.
 */
public class LanguageAdapter extends BaseAdapter implements  View.OnClickListener {

	/**
	 * Index into languages: 0 English, 1 Chinese, 2 the third entry.
	 */
	private int selected = -1;
	private String[] languages;
	private Context context;

	public LanguageAdapter(Context ctx ,String hascompany) {
		context = ctx;
		String languageIndex=CookieTool.getValue(ctx, CookieTool.LanguageKeys.languageCookieName, CookieTool.LanguageKeys.languageIndex,Context.MODE_MULTI_PROCESS);
		// First run: a locale code containing "zh" selects index 1, anything else 0, and the
		// result is saved so later runs read it back. A stored value that is not a number makes
		// parseInt throw.
		if(TextUtils.isEmpty(languageIndex)){
			LocaleManager localeManager = LocaleManager.getInstance();
			if(localeManager.getLanguageCode(2).contains("zh")){
				selected = 1 ;
			}else{
				selected = 0 ;
			}
			CookieTool.saveValue(ctx, CookieTool.LanguageKeys.languageCookieName, CookieTool.LanguageKeys.languageIndex, ""+selected);
		}else{
			selected=Integer.parseInt(languageIndex);
		}
		// 判断是否需要繁体
		if ("0".equals(hascompany)) {
			languages = new String[] {
					ResourceCache.getInstance(context).getLocalizedString(R.string.language_en),
					ResourceCache.getInstance(context).getLocalizedString(R.string.language_zh),
			}; 
		}else{
			languages = new String[] {
					ResourceCache.getInstance(context).getLocalizedString(R.string.language_en),
					 ResourceCache.getInstance(context).getLocalizedString(R.string.language_zh),
					 ResourceCache.getInstance(context).getLocalizedString(R.string.language_ct),
			 };
		}
		 
	}

	/**
	 * 获取语言
	 */
	public int getSelected() {
		return selected;
	}
	
	
	
	@Override
	public int getCount() {
		return languages.length;
	}

	@Override
	public String getItem(int position) {
		return languages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.setting_multilanguage_item, null);
		}
		String language = getItem(position);
		TextView name = (TextView) view.findViewById(R.id.current_language_name);
		ImageView selectedIcon = (ImageView) view.findViewById(R.id.current_language_selected_icon);
		name.setText(language);
		name.setTextColor(Color.BLACK);
		if(selected == position) {
			selectedIcon.setVisibility(View.VISIBLE);
		} else {
			selectedIcon.setVisibility(View.GONE);
		}
		// The row's position travels in its tag so the shared onClick knows which row was tapped.
		view.setTag(position);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Redrawing every row with the new index moves the selection icon.
		selected = (Integer)v.getTag();
		notifyDataSetChanged();
	}
}
