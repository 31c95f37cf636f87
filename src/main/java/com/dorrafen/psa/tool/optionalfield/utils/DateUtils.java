/*
 * Shows one date field inside this LinearLayout, as a label and a date text that opens a calendar
 * picker. The date format comes from the "config" preferences and is used both to display stored
 * dates and to normalize the shown text back for the dialog. initView must run first, after the
 * add listener is set, because it inflates the views and the other methods use dateView. The
 * picker then writes its choice back through onDateSelected, and isValid checks the text the user
 * sees.
 */
package com.dorrafen.psa.tool.optionalfield.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;

/**
 * Description: This util is for date fields which are picked from a calendar dialog
 */
public class DateUtils extends ViewController implements CalendarDialog.SelectionListener {

	private String dateFormat;
	private OptionalfieldsModel fieldModel;
	private TextView dateView;
	/**
	 * Points at this instance so the anonymous click listener can hand it to the dialog.
	 */
	private CalendarDialog.SelectionListener dateListener;

	/**
	 * Required Context and OptionalfieldsModel
	 * @param context: the context of this util is going to work
	 * @param model: OptionalfieldsModel contains all information to build the view
	 */
	public DateUtils(Context context, OptionalfieldsModel model, boolean editable) {
		super(context, model);
		this.fieldModel = model;
		this.editable = editable;
		dateListener = this;
		String preferences = "config";
		SharedPreferences settings = context.getSharedPreferences(preferences, Context.MODE_MULTI_PROCESS);
		// Holds an empty string when no format is stored, and is passed to DateUtil as is.
		this.dateFormat = settings.getString("dateformat", "");
	}

	public void setBackground() {
		dateView.setBackgroundResource(R.drawable.read_stroke);
	}

	/**
	 * init the view
	 */
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.opf_date_layout, this);
		TextView optfielddesc = view.findViewById(R.id.tv_textres);
		dateView = view.findViewById(R.id.tv_date);
		LinearLayout layout = view.findViewById(R.id.ll_layout);
		// onAddListener must be set before initView is called, or this call throws a
		// NullPointerException.
		onAddListener.onAddClick(view);
		dateView.setId(fieldModel.getView_id());
		layout.setId(fieldModel.getLayoutId());
		// show form desc
		optfielddesc.setText(fieldModel.getOptfielddesc());
		// show form value
		if (TextUtils.isEmpty(fieldModel.getValuedesc())) {
			// With no value, the default is shown formatted and copied into the model as its
			// value; if formatting throws, the default appears only as a hint and the value stays
			// empty.
			try {
				dateView.setText(DateUtil.formatDate(context, fieldModel.getDefdesc(), dateFormat));
				fieldModel.setValuedesc(fieldModel.getDefdesc());
			} catch ( Exception e ) {
				dateView.setHint(fieldModel.getDefdesc());
			}
		} else {
			try {
				dateView.setText(DateUtil.formatDate(context, fieldModel.getValuedesc(), dateFormat));
			} catch ( Exception e ) {
				// A stored value that cannot be formatted is shown blank rather than raw.
				dateView.setText("");
			}
		}
		// set allow null
		setMustView(fieldModel, optfielddesc);
		// set date Dialog if editable
		if (editable && TextUtils.equals("1", fieldModel.getValidate())) {
			// Only an editable field whose validate flag is "1" opens the picker; otherwise taps
			// do nothing.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String dateStr = dateView.getText().toString();
					// The displayed text is converted back with the same format, so the dialog
					// opens on the current date.
					String normalize = DateUtil.normalizeDate(context, dateStr, dateFormat);
					CalendarDialog dialog = new CalendarDialog(context, dateListener, 2, false);
					dialog.showDate(normalize);
					dialog.show();
				}
			});
		}
	}

	@Override
	public void onDateSelected(String date, String extra, int mode) {
		// Only the text view is updated, not the model's value; the white background clears a
		// stroke left by isValid.
		String dateStr = DateUtil.formatDate(context, date, dateFormat);
		dateView.setText(dateStr);
		dateView.setBackgroundResource(R.color.white);
	}

	public boolean isValid(OptionalfieldsModel optionalfieldsModel) {
		// Fails only when nulls are disallowed ("0") and the text is empty, and in that case marks
		// the field with the stroke.
		if (TextUtils.equals("0", optionalfieldsModel.getAllownull()) && TextUtils.isEmpty(dateView.getText().toString())) {
			dateView.setBackgroundResource(R.drawable.read_stroke);
			return false;
		}
		return true;
	}

}
