/*
 * Edits one material request row passed in by the caller and reports the result back by broadcast.
 * getIntentData reads the row, a status code and the request context, and fillFormFromModel shows
 * the row and chooses editable or read-only mode from the status. The date picker, quantity dialog
 * and material picker each update the view. Tapping the material field fetches candidate materials
 * from the server, the handler opens MaterialSelectActivity with them, and onActivityResult copies
 * the chosen one in. Save copies the form back into detailmodel and broadcasts it with the row
 * position, delete broadcasts only the position, and both then finish the activity.
 */
package com.dorrafen.psa.activity.material;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MaterialDetailListModel;
import com.dorrafen.psa.model.MterialEquipmentModel;
import com.dorrafen.psa.model.parsedata.MaterialUseParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UserManager;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MaterialFillinListActivity extends BaseActivity implements
		OnClickListener , CalendarDialog.SelectionListener, CommonUtils.EditValueCallback {
	private TextView needData;
	private TextView materia;
	private TextView mateialCount;
	private TextView mateialDanwei;
	private EditText tvMaterialNames;
	private EditText tvMaterialNotes;
	private TextView tvStandardUnitCost;
	private TextView tvStandardAmount;
	private RelativeLayout rllDanWeiChengBen;
	private RelativeLayout rllChengBen;
	private RelativeLayout rllMateriaFaFang;
	private TextView tvDanWeiChengBen;
	private TextView tvChengBen;
	private TextView tvMateriaFaFang;
	protected LinearLayout ll_bottombutton;

	private TextView tvMaterialNeedDate;
	private TextView tvMaterialName;
	private TextView tvMaterials;
	private TextView tvMaterialCount;
	private TextView tvMaterialStandardUnitCost;
	private TextView tvStandardAmountTitle;
	private TextView tvDanWeiChengBenTitle;
	private TextView tvChengBenTitle;
	private TextView tvMateriaFaFangTitle;

	private String logTag = "MaterialFillinListActivity";
	/**
	 * Date pattern from the "config" preferences, used both to display dates and to normalize
	 * shown dates before they are stored.
	 */
	private String dateformat = "";
	private String needdate = "";
	private String status="";
	private String proj="";
	private String wbs="";
	/**
	 * Request code for MaterialSelectActivity; onActivityResult only handles results carrying this
	 * code.
	 */
	private int selectcode = 1;
	private String category = "";

	private MaterialDetailListModel detailmodel;
	protected BottomButtonBar bottomButtons;

	/**
	 * Material codes already used by rows, sent as choosematcode with each material request and
	 * kept in step with this row's code by applyMaterialSelection.
	 */
	private ArrayList<String> choosematcodelist;
	/**
	 * Stays 0 in this class, so each request asks for the first 9999 matches.
	 */
	private int start = 0;
	private int position;
	/**
	 * Code this row currently holds in choosematcodelist, so a new selection can replace it there.
	 */
	private String mat = "";
	/**
	 * Material list from the last server reply, read by openSelectActivity.
	 */
	private List<MterialEquipmentModel> item;

	private MaterialUseParseData parsedata = new MaterialUseParseData(this);

	/**
	 * Time of the last tap that opened the date picker, used to ignore taps within one second of
	 * it.
	 */
	protected int lastClickTime = 0;
	/**
	 * Passed to the quantity edit dialog and checked in onEditValue to recognise its result.
	 */
	protected int QTY_REQUEST_CODE = 124;

	/**
	 * Decimal places for unit cost, amount and handed quantity; set in getIntentData and replaced
	 * by a chosen material's own value when it has one. Quantities always use 2 places.
	 */
	protected String decimals="2";
	private  final  String DECIMAL_DEFAULT_VALUE="2";
	/**
	 * Receives the material request results; every message first dismisses the progress dialog
	 * shown by requestMaterials.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			dismissDialog();
			switch (msg.what) {
			case 1429:
				// Stored in the field before opening the picker, because openSelectActivity reads
				// it from there.
				item = (List<MterialEquipmentModel>) msg.obj;
				openSelectActivity();
				break;

			case 1285:
				try {
					int id = msg.arg1;
					// arg1 is passed on as the message id of the error dialog.
					DialogHelper.getInstance().showLoadingDialog(MaterialFillinListActivity.this, R.string.error, id, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).info(e.getMessage());
				}
				break;
			case 1430:

				try{
					// The failure bean's description is shown in an error dialog; any exception,
					// such as a null bean, is caught so the handler keeps running.
					FailureMsgBean bean = (FailureMsgBean) msg.obj;
					String desc =bean.getDesc();
					DialogHelper.getInstance().showListDialog(MaterialFillinListActivity.this, R.string.error,desc,R.string.ok,null,false );
				}catch (Exception e){

				}

				break;

			}
		}
	};
	/**
	 * Value from UserManager sent as eqwsbase with each material request.
	 */
	private  String eqwsBase ="";

	@Override
	protected int getLayoutId() {
		return R.layout.materialfillinlistactivity_layout;
	}

	/**
	 * Used by the save button. It writes the form into detailmodel first so the broadcast carries
	 * the edited values, then sends the model with the row position under
	 * MaterialFillinListActivity_Updata and closes.
	 */
	private void broadcastUpdate() {

		collectFormToModel();

		Intent intent = new Intent();
		intent.setAction("MaterialFillinListActivity_Updata");
		Bundle bundle = new Bundle();
		Logger.getLogger(logTag).info("item="+detailmodel);
		bundle.putSerializable("updatamodel", detailmodel);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		finish();
	}

	/**
	 * Copies each form field into detailmodel, setting it only when the text differs from the
	 * stored value. The date is normalized with dateformat first, and quantity, unit cost and
	 * amount drop grouping commas, so "1,000.00" is stored as "1000.00". Amount comes from the
	 * view, where quantity and material changes put the recomputed value.
	 */
	private void collectFormToModel() {

		if(!DateUtil.normalizeDate(this,needData.getText().toString(),dateformat).equals(detailmodel.getRequireddate())){
			detailmodel.setRequireddate(DateUtil.normalizeDate(this,needData.getText().toString(),dateformat));
		}
		if (!CommonUtils.removeCommas(mateialCount.getText().toString()).equals(detailmodel.getUseqty())) {
			detailmodel.setUseqty(CommonUtils.removeCommas(mateialCount.getText().toString()));
		}
		if (!tvMaterialNotes.getText().toString().equals(detailmodel.getNotes())) {
			detailmodel.setNotes(tvMaterialNotes.getText().toString());
		}

		if (!tvMaterialNames.getText().toString().equals(detailmodel.getUseuser())) {
			detailmodel.setUseuser(tvMaterialNames.getText().toString());
		}
		if (!CommonUtils.removeCommas(tvStandardUnitCost.getText().toString()).equals(detailmodel.getUnitcost())) {
			detailmodel.setUnitcost(CommonUtils.removeCommas(tvStandardUnitCost.getText().toString()));
		}
		if (!CommonUtils.removeCommas(tvStandardAmount.getText().toString()).equals(detailmodel.getAmount())) {
			detailmodel.setAmount(CommonUtils.removeCommas(tvStandardAmount.getText().toString()));
		}
	}

	/**
	 * The lookups must finish before setClickListeners and initResCache run, since both use these
	 * views.
	 */
	@Override
	protected void findViewById() {
		needData = (TextView) findViewById(R.id.tv_material_needdates);
		materia = (TextView) findViewById(R.id.tv_materias);
		tvMaterialNeedDate = (TextView) findViewById(R.id.tv_material_needdate);
		tvMaterialName = (TextView) findViewById(R.id.tv_materia_name);
		tvMaterials = (TextView) findViewById(R.id.tv_materia);
		tvMaterialCount = (TextView) findViewById(R.id.tv_mateial_count);
		tvStandardUnitCost = (TextView) findViewById(R.id.tvMateriaBiaoZhunDanJia);
		tvStandardAmount = (TextView) findViewById(R.id.tvMateriaBiaoZhunJinE);
		rllDanWeiChengBen = (RelativeLayout) findViewById(R.id.rllMateriaDanWeiChengBen);
		rllChengBen = (RelativeLayout) findViewById(R.id.rllMateriaChengBen);
		rllMateriaFaFang = (RelativeLayout) findViewById(R.id.rllMateriaYiFaFang);
		tvDanWeiChengBen = (TextView) findViewById(R.id.tvMateriaDanWeiChengBen);
		tvChengBen = (TextView) findViewById(R.id.tvMateriaChengBen);
		tvMateriaFaFang = (TextView) findViewById(R.id.tvMateriaYiFaFang);
		ll_bottombutton = (LinearLayout) findViewById(R.id.ll_bottombutton);
		tvMaterialStandardUnitCost = (TextView) findViewById(R.id.tvMateriaBiaoZhunDanJiaRes);
		tvStandardAmountTitle = (TextView) findViewById(R.id.tvMateriaBiaoZhunJinERes);
		tvDanWeiChengBenTitle = (TextView) findViewById(R.id.tvMateriaDanWeiChengBenRes);
		tvChengBenTitle = (TextView) findViewById(R.id.tvMateriaChengBenRes);
		tvMateriaFaFangTitle = (TextView) findViewById(R.id.tvMateriaYiFaFangRes);
		tvMaterialNotes = (EditText) findViewById(R.id.tv_material_notess);
		mateialCount = (TextView) findViewById(R.id.tv_mateial_counts);
		mateialDanwei= (TextView) findViewById(R.id.tv_mateial_danwei);
		tvMaterialNames = (EditText) findViewById(R.id.et_material_name);
		setClickListeners();
		initResCache();
	}

	/**
	 * Sets the titles and the notes hint from ResourceCache localized strings.
	 */
	private void initResCache() {
		tvMaterialNeedDate.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.need_date));
		tvMaterialName.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.material_name));
		tvMaterials.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.materials));
		tvMaterialCount.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.applyforcount));
		tvMaterialNotes.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
		tvMaterialStandardUnitCost.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.MatRec_StandardUnitCost));
		tvStandardAmountTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.MatRec_StandardAmount));
		tvDanWeiChengBenTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unit_cost));
		tvChengBenTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.chance_cost));
		tvMateriaFaFangTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Mat_HandedQty));
	}

	private void setClickListeners() {
		needData.setOnClickListener(this);
		materia.setOnClickListener(this);
		mateialCount.setOnClickListener(this);
	}


	/**
	 * Order matters: the bottom bar must exist before fillFormFromModel, whose call to setEditable
	 * adds buttons to it, and getIntentData must set detailmodel, status and decimals before the
	 * form is drawn.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		bottomButtons = new BottomButtonBar(this, ll_bottombutton);
		bottomButtons.setButtonClickListener(bottomBarListener);
		createProgressDialog(this);

		getIntentData();
		fillFormFromModel();

	}


	/**
	 * The extras must hold materialdetaillistModel, because detailmodel is dereferenced further
	 * down in this method.
	 */
	private void getIntentData() {
		Bundle bundle = this.getIntent().getExtras();
		detailmodel = (MaterialDetailListModel) bundle.getSerializable("materialdetaillistModel");
		position = bundle.getInt("position");
		status = bundle.getString("status","");
		proj = bundle.getString("proj","");
		wbs = bundle.getString("wbs","");
		category = bundle.getString("category","");
		choosematcodelist = bundle.getStringArrayList("choosematcode");
		SharedPreferences settings = getSharedPreferences("config",
				Context.MODE_MULTI_PROCESS);
		dateformat = settings.getString("dateformat", "");

		// Decimals are chosen in order: the login data's funDecimal, or "2" when that is empty,
		// then the row's own decimals when set. For example funDecimal "4" with row decimals "3"
		// gives 3; if valueMap is null the field keeps its initial "2".
		Map<String, String> valueMap = CookieTool.getValues(this,
				CookieTool.UserInfoKeys.loginData, new String[]{
						CookieTool.UserInfoKeys.funDecimal,
				});
		if(valueMap != null){
			decimals = valueMap.get(CookieTool.UserInfoKeys.funDecimal);
			if(TextUtils.isEmpty(decimals)){
				decimals = DECIMAL_DEFAULT_VALUE;
			}
		}

		if(!TextUtils.isEmpty(detailmodel.getDecimals())){
			decimals = detailmodel.getDecimals();
		}

		// Remembered so a later selection can replace this code in choosematcodelist.
		mat = detailmodel.getMatcode();

		eqwsBase = UserManager.getInstance().getEqwsbase();
	}
	/**
	 * Posts project, WBS, category, eqwsbase and the codes already in use to /app/mtuse/findmats,
	 * with the session token in the query string. The reply arrives at handler through parsedata.
	 */
	private  void requestMaterials(){
		JSONArray jsarray = new JSONArray();
		// A null or empty list is sent as the empty JSON array "[]".
		if (choosematcodelist != null && choosematcodelist.size() > 0) {

			for (String item : choosematcodelist) {
				jsarray.put(item);
			}

		}
		String Basekey = CookieTool.SessionKeys.loginUrl;
		String hostport = CookieTool.getValue(this, Basekey,
				Basekey, Context.MODE_MULTI_PROCESS);
		String tokenkey = CookieTool.SessionKeys.login;
		String token = CookieTool.getValue(this, tokenkey, CookieTool.SessionKeys.token,
				Context.MODE_MULTI_PROCESS);

		String submit_url = hostport + "/app/mtuse/findmats";

		RequestParams params = new RequestParams();
		try {
			// Only the token and proj are URL-encoded; the other values are put in as they are.
			submit_url+="?"+"token="+URLEncoder.encode(token,"utf-8");
			params.put("proj", URLEncoder.encode(proj,"utf-8"));
			params.put("wbs", wbs);
			params.put("category", category);
			params.put("start", start);
			params.put("limit", "9999");
			params.put("choosematcode", jsarray.toString());
			params.put("eqwsbase",eqwsBase);
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		Logger.getLogger(logTag).info(
				"我得到的submit_url=" + hostport + "/app/mtuse/findmats");
		// Dismissed by handler when a reply message arrives.
		pDialog.show();
		parsedata.getEquipment(handler, params, submit_url);
	}
	/**
	 * Shows detailmodel in the form and sets the mode from status: "0" and "3" are editable; "1",
	 * "2", "4", "5" and "101" are read-only; any other value leaves the fields as the layout has
	 * them and adds no buttons.
	 */
	private void fillFormFromModel() {

		if(!TextUtils.isEmpty(detailmodel.getRequireddate())) {
			needData.setText(DateUtil.formatDate(this,detailmodel.getRequireddate(),dateformat));
		}

		materia.setText(detailmodel.getMatdesc());

		// Quantity always shows 2 places, while the cost fields use decimals.
		mateialCount.setText(CommonUtils.formatDecimal(detailmodel.getUseqty(),2));
		tvMaterialNotes.setText(detailmodel.getNotes());
		mateialDanwei.setText(detailmodel.getUomdesc());
		tvMaterialNames.setText(detailmodel.getUseuser());

		if (status.equals("0")||status.equals("3")) {
			setEditable(true);
		}else if (status.equals("1")||status.equals("2")||status.equals("4")||status.equals("5")||status.equals("101")) {
			setEditable(false);
		}
		tvStandardUnitCost.setText(CommonUtils.formatDecimal(detailmodel.getUnitcost(),Integer.parseInt(decimals)));
		// A row with no uuid has its amount computed here and written back to the model; a row
		// with one shows its stored amount. For example unit cost "1,250.5" and quantity "3" give
		// 3 × 1250.5 = 3751.5, formatted to decimals places. A missing cost counts as 0.00 and a
		// missing quantity as 1.00.
		if(TextUtils.isEmpty(detailmodel.getUuid())) {
			String unitPrice = detailmodel.getUnitcost();
			String count = detailmodel.getUseqty();
			unitPrice = TextUtils.isEmpty(unitPrice)?"0.00":unitPrice;
			count = TextUtils.isEmpty(count)?"1.00":count;
			tvStandardAmount.setText(CommonUtils.formatDecimal(String.valueOf(Double.parseDouble(count)*Double.parseDouble(CommonUtils.removeCommas(unitPrice))),Integer.valueOf(decimals)));
			detailmodel.setAmount(CommonUtils.removeCommas(tvStandardAmount.getText().toString()));
		}else{
			tvStandardAmount.setText(CommonUtils.formatDecimal(detailmodel.getAmount(),Integer.parseInt(decimals)));
		}
		// Status "2" or "4" shows the handed quantity row; "5" shows the unit cost and cost rows
		// instead.
		if ("2".equals(status) || "4".equals(status)) {
			rllMateriaFaFang.setVisibility(View.VISIBLE);
			tvMateriaFaFang.setText(CommonUtils.formatDecimal(detailmodel.getHandedqty(),Integer.parseInt(decimals)));
		}else if("5".equals(status)){
			rllDanWeiChengBen.setVisibility(View.VISIBLE);
			rllChengBen.setVisibility(View.VISIBLE);
			tvDanWeiChengBen.setText(detailmodel.getPercost());
			tvChengBen.setText(CommonUtils.formatDecimal(detailmodel.getCostamt(),2));
		}
	}





	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.material_applyfor);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void Destroy() {

	}

	/**
	 * The button ids match those given in setEditable: 28 saves, and 2 deletes after a
	 * confirmation dialog.
	 */
	public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View v) {
			ActionTag tag = (ActionTag) v.getTag();

			switch (tag.getId()) {
			case 28:
				broadcastUpdate();

				break;
			case 2:
				DialogHelper.getInstance().showOkCancelDialog(MaterialFillinListActivity.this, R.string.delete_sure,
						R.string.Message, 0, 0, null, new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								broadcastDelete();
							}
						} , false);

				break;
			default:
				break;
			}
		}
	};


	/**
	 * A result without data, such as the picker being closed with no pick, changes nothing; any
	 * result that has data is applied whatever its resultCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == selectcode) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			MterialEquipmentModel item = (MterialEquipmentModel) bundle.getSerializable("tk");
			applyMaterialSelection(item);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_material_needdates:
			openNeedDatePicker(needData.getText().toString());
			break;
		// Each tap fetches the list from the server again before the picker opens.
		case R.id.tv_materias:
			requestMaterials();
			break;
		case R.id.tv_mateial_counts:
			// The dialog answers through onEditValue with QTY_REQUEST_CODE.
			CommonUtils.showEditDialog(this,R.string.qty,QTY_REQUEST_CODE,
					mateialCount.getText().toString(),2);
			break;
		}

	}

	/**
	 * A HUIDIAONAME broadcast, added in setBroadcaseFilter, fills the user field with its empname,
	 * or with empty text when that is absent.
	 */
	@Override
	protected void oonReceive(String action, int resltCode, Bundle bundle) {

		if (action.equals("HUIDIAONAME")) {
			tvMaterialNames.setText(bundle.getString("empname",""));
		}
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {
		mFilter.addAction("HUIDIAONAME");
	}





	/**
	 * The shown date is normalized with dateformat before it is handed to the calendar.
	 */
	private void openNeedDatePicker(String date) {
		showDatePickerDialog(DateUtil.normalizeDate(this,date,dateformat));
	}

	/**
	 * A tap less than one second after the last one that opened a calendar is ignored, so a double
	 * tap opens only one dialog.
	 */
	private void showDatePickerDialog(String date) {
		int currentTime = (int) System.currentTimeMillis();
		if (Math.abs(currentTime - lastClickTime) > 1000) {
			lastClickTime = currentTime;
			CalendarDialog dialog = new CalendarDialog(this, this, false);
			dialog.showDate(date);
			dialog.show();
		}
	}

	/**
	 * Sends only the row position under MaterialFillinListActivity_Delete, then closes.
	 */
	private void broadcastDelete() {
		Intent intent = new Intent();
		intent.setAction("MaterialFillinListActivity_Delete");
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		finish();

	}

	/**
	 * Does nothing when the same material is picked again. Otherwise it swaps the old code for the
	 * new one in choosematcodelist (only when that list is non-empty), copies the material's
	 * fields into detailmodel, takes its decimals when set, and recomputes unit cost and amount in
	 * the view. The model's amount is not set here; collectFormToModel reads it from the view on
	 * save.
	 */
	private void applyMaterialSelection(MterialEquipmentModel item) {
		if (!detailmodel.getMatcode().equals(item.getMatcode())) {
			if (choosematcodelist != null && choosematcodelist.size() > 0) {
				ArrayList<String> listtemp = new ArrayList<String>();
				listtemp.addAll(choosematcodelist);
				if (listtemp.contains(mat)) {
					choosematcodelist.remove(mat);
				}
				mat = item.getMatcode();
				choosematcodelist.add(mat);
			}
			materia.setText(item.getMatdesc());
			detailmodel.setMatcode(item.getMatcode());
			detailmodel.setMatdesc(item.getMatdesc());
			detailmodel.setUnitcost(item.getUnitcost());
			detailmodel.setUomdesc(item.getUomdesc());
			detailmodel.setUom(item.getUom());
			detailmodel.setCurrency(item.getCurrency());
			detailmodel.setDecimals(item.getDecimals());
			if(!TextUtils.isEmpty(item.getDecimals())){
				decimals = item.getDecimals();
			}


			// The count is read from the view, so its grouping commas are removed before
			// parseDouble, as in a value such as "1,000.00".
			String count = mateialCount.getText().toString();
			count = TextUtils.isEmpty(count)?"1.00":CommonUtils.removeCommas(count);

			tvStandardUnitCost.setText(CommonUtils.formatDecimal(detailmodel.getUnitcost(),Integer.parseInt(decimals)));


			// Read back from the view so the amount uses the formatted price, with commas removed
			// before parsing.
			String unitPrice = tvStandardUnitCost.getText().toString();

			unitPrice = TextUtils.isEmpty(unitPrice)?"0.00":unitPrice;

			tvStandardAmount.setText(CommonUtils.formatDecimal(String.valueOf(Double.parseDouble(count)*Double.parseDouble(CommonUtils.removeCommas(unitPrice))),Integer.valueOf(decimals)));

		}
	}

	/**
	 * Enables or disables the input fields. Only the editable case adds the save and delete
	 * buttons and shows the bar, so a read-only form has no buttons.
	 */
	public void setEditable(boolean isEditable) {

		needData.setEnabled(isEditable);
		materia.setEnabled(isEditable);
		tvMaterialNotes.setEnabled(isEditable);
		mateialCount.setEnabled(isEditable);
		tvMaterialNames.setEnabled(isEditable);
		if (isEditable) {
			bottomButtons.addButton(R.string.save,
					28, 0,
					R.color.White, 0);
			bottomButtons.addButton(R.string.delete,
					2, 0,
					R.color.White, 0);
			ll_bottombutton.setVisibility(View.VISIBLE);
			tvMaterialStandardUnitCost.setTextColor(getResources().getColor(R.color.greay));
			tvStandardAmountTitle.setTextColor(getResources().getColor(R.color.greay));


			}
		}

	/**
	 * Shows the picked date in dateformat; collectFormToModel normalizes it again when saving.
	 */
	@Override
	public void onDateSelected(String obj0,String parms,int resquestcode) {
		needdate = DateUtil.formatDate(this,obj0, dateformat);
		needData.setText(needdate);
	}

	/**
	 * An empty entry counts as 1.00. The amount is recomputed from the new quantity and the shown
	 * unit cost before the quantity is shown with 2 places; for example "2" with unit cost "10.00"
	 * gives 20, formatted to decimals places.
	 */
	@Override
	public void onEditValue(String inputdata, int requestCode) {
		if(requestCode==QTY_REQUEST_CODE) {
			if(TextUtils.isEmpty(inputdata)){
				inputdata = "1.00";
			}
			String unitPrice = tvStandardUnitCost.getText().toString();
			unitPrice = TextUtils.isEmpty(unitPrice)?"0.00":unitPrice;
			tvStandardAmount.setText(CommonUtils.formatDecimal(String.valueOf(Double.parseDouble(inputdata)*Double.parseDouble(CommonUtils.removeCommas(unitPrice))),Integer.valueOf(decimals)));
			mateialCount.setText(CommonUtils.formatDecimal(inputdata,2));
		}
	}

	/**
	 * Passes the fetched list and the current code, which the picker marks as checked; the result
	 * returns to onActivityResult under selectcode.
	 */
	private void openSelectActivity() {

		Intent intent = new Intent(this,MaterialSelectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", (Serializable) item);
		bundle.putString("types", detailmodel.getMatcode());
		intent.putExtras(bundle);
		startActivityForResult(intent, selectcode);
	}
}
