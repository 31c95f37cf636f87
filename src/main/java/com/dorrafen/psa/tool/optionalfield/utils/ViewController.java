/*
 * Abstract base for the field views: a LinearLayout that each subclass fills in its own initView.
 * It carries the editable flag, the context and two listeners set by the host. onAddListener
 * receives each inflated field view, and onSearchListener receives a model when a finder is
 * tapped. Shared helpers add the required star to labels, open the search screen for finder types,
 * and strip commas while a number box is being edited.
 */
package com.dorrafen.psa.tool.optionalfield.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;
import com.dorrafen.psa.tool.optionalfield.view.OptionalFieldSearchActivity;

public abstract class ViewController extends LinearLayout {

	/**
	 * Subclass constructors set this from their own argument.
	 */
	public boolean editable;
	public OnAddViewListener onAddListener;
	public OnSearchListener onSearchListener;
	protected Context context;

	public ViewController(Context context, OptionalfieldsModel fieldModel) {
		super(context);
		this.context = context;
		String preferences = "config";
		SharedPreferences settings = context.getSharedPreferences(preferences, Context.MODE_MULTI_PROCESS);
		String dateFormat = settings.getString("dateformat", "");
		if (null != dateFormat) {
			context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
		}
	}

	/**
	 * Only editable fields of type "3" or "4" get a click handler; other finders stay inert.
	 */
	public void setFinderView(final OptionalfieldsModel model, boolean editable, View finder) {
		if (editable && (TextUtils.equals("3", model.getType())
				|| TextUtils.equals("4", model.getType()))
		) {
			finder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context must be an Activity, or the cast fails; the result reaches that
					// activity with searchRequestCode, the code that
					// TextInputUtils.handleSearchResult matches.
					Intent intent = new Intent(context, OptionalFieldSearchActivity.class);
					intent.putExtra("data", model);
					((Activity) context).startActivityForResult(intent, OptionalFieldSearchActivity.searchRequestCode);
				}
			});
		}
	}

	public void setMustView(final OptionalfieldsModel model, TextView optfielddesc) {
		// Only an allownull value of "0" marks a field as required; any other value leaves the
		// label plain.
		if (TextUtils.equals("0", model.getAllownull())) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.starthao);
			// Bounds are set because setCompoundDrawables draws nothing for a drawable without
			// them.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			optfielddesc.setCompoundDrawables(drawable, null, null, null);
		}
	}

	public void setNumberControlView(final OptionalfieldsModel model, final EditText editText) {
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Gaining focus strips the commas so the raw digits are edited, e.g. "1,234"
					// becomes "1234".
					String s1 = CommonUtils.removeCommas(editText.getText().toString());
					editText.setText(s1);
				} else {
					TextUtils.isEmpty(editText.getText().toString());
				}
			}
		});
	}

	public interface OnAddViewListener {
		void onAddClick(View v);
	}

	public void setOnAddViewControlListener(OnAddViewListener onAddViewControlListener) {
		onAddListener = onAddViewControlListener;
	}

	public interface OnSearchListener {
		/**
		 * Subclasses pass the field model as the object.
		 */
		void onSearchResult(Object object);
	}

	public void setOnSearchControlListener(OnSearchListener onSearchControlListener) {
		onSearchListener = onSearchControlListener;
	}

	public void setValueTextView(OptionalfieldsModel model, TextView textView) {
		textView.setText(model.getValuedesc());
	}

}
