/*
 * Shows a bottom-anchored, half-height list of expense currencies and returns the one the user
 * taps. If the launching intent has a non-empty currency_sign, the list is the serializable
 * baoxiaoCurrency extra. Otherwise it comes from a findcurrency request whose reply arrives in
 * messageHandler. Both paths build a CoinAdapter over coinList and attach it to listView. The
 * adapter ticks the row whose currency equals the coins extra and the row last tapped. A tap puts
 * that row's currency, currdec, unitcost, swtax and ratetype into the result, sets RESULT_OK and
 * finishes.
 */
package com.dorrafen.psa.activity.expenses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.model.ExpenseCoinList;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 供选择币种用
 */
public class ExpenseCoinActivity extends Activity {
	private String TAG = "ExpenseCoinActivity";
	private long selectedPosition;
	private ListView listView;
	private CoinAdapter adapter;
	private List<ExpenseCoinList> coinList;
	/**
	 * Currency code from the coins extra; rows whose currency equals it are ticked, so a null
	 * value ticks no row by currency.
	 */
	private String coins;
	/**
	 * Built by initProgressDialog, shown only on the network path and hidden by dismissProgress in
	 * every reply case.
	 */
	private TimerDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, because the platform
		// rejects feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expense_coin_layout);

		/**适配8.0**/
		CommonUtils.fixOrientationOnOreo(this);

		super.onCreate(savedInstanceState);

		initProgressDialog();
		/** 用来区分报销模式*/
		SharedPreferences spRemember = getSharedPreferences("memory_skip",
				Activity.MODE_MULTI_PROCESS);
		String mode = spRemember.getString("mode", "");

		configureWindow();


		Intent it = getIntent();
		// Used only on the network path, where it is appended to the request URL without encoding.
		String type=it.getStringExtra("type");
		//当前选择的币种(用法：当选择币种时显示默认的)
		coins=it.getStringExtra("coins");
		Logger.getLogger(TAG).log("coins="+coins);
		String currencySign=it.getStringExtra("currency_sign");
		// A missing currency_sign is treated as empty, which selects the network request below.
		if (currencySign == null) {
			currencySign = "";
		}

		listView = (ListView) findViewById(R.id.lv_coin);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the tapped row in the adapter and redraws so its tick shows, then always
				// finishes; the result is set only when position differs from the adapter's -2
				// marker.
				adapter.setSelectedPosition(position);
				selectedPosition = position;
				adapter.notifyDataSetInvalidated();
				if (position != CoinAdapter.INVALID_POSITION) {
					ExpenseCoinList coin = coinList.get(position);
					String currency = coin.getCurrency();
					String currentdec = coin.getCurrdec();
					String unitcost = coin.getUnitcost();
					String swtax = coin.getSwtax();
					String ratetype = coin.getRatetype();
					Intent intent = new Intent();
					intent.putExtra("currency", currency);
					intent.putExtra("currdec", currentdec);
					intent.putExtra("unitcost", unitcost);
					intent.putExtra("swtax", swtax);
					intent.putExtra("ratetype", ratetype);
					setResult(Activity.RESULT_OK,intent);
				}
				finish();
			}
		});

		// On this path no request is made and no progress dialog is shown; coinList is taken as
		// passed in.
		if (!TextUtils.isEmpty(currencySign)) {
			/**用于跳过列表查找直接获取项目币种**/
			coinList = (List<ExpenseCoinList>) it.getSerializableExtra("baoxiaoCurrency");
			adapter = new CoinAdapter(coins);
			listView.setAdapter(adapter);
		} else {
			/**
			 * 根据报销,申请动态请求接口
			 */
			String serverUrl=CookieTool.getValue(ExpenseCoinActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
			String tokenSession=CookieTool.getValue(ExpenseCoinActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);

			// The docemp value comes from the work-time preferences, while the token comes from
			// the session store.
			Map<String, String> checktime = CookieTool.getValues(ExpenseCoinActivity.this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
			String docemp = checktime.get("empid");

			String codeUrl = serverUrl;
			try {
				// If encoding fails, codeUrl stays the bare server URL; the logged copy masks the
				// token, e.g. token=abc&docemp=7 is logged as token=***&docemp=7.
				codeUrl = new StringBuilder().append(serverUrl).append("/app/exp/findcurrency?token=").append(URLEncoder.encode(tokenSession, "utf-8")).append("&docemp=").append(URLEncoder.encode(docemp, "utf-8")).append("&type=").append(type).toString();
				Logger.getLogger(TAG).log(codeUrl.replaceAll("token=[^&]*", "token=***"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}


			HttpUtil requester = new HttpUtil(ExpenseCoinActivity.this);
			progressDialog.show();
			// Replies to this request are handled in messageHandler as 1042, 1285 or 1043.
			requester.asyncHttpClientGet(messageHandler, codeUrl, 1041);
		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// The call is dropped only on API 26 with a translucent theme, because that release
		// refuses a fixed orientation for translucent activities; every other case passes through.
		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
			if (CommonUtils.isTranslucentTheme(ExpenseCoinActivity.this)) {
				// 透明主题，直接返回
				Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
				return;
			}
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	/**
	 * The null and isShowing checks let every reply case call this even when the dialog is already
	 * hidden.
	 */
	private synchronized void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Full display width and half its height, e.g. a 1080x1920 display gives a 1080x960 window at
	 * the bottom; dimAmount 0 leaves what is behind undimmed.
	 */
	private void configureWindow() {
		//窗口宽度为屏幕宽度，高度为屏幕的一半，靠底部显示
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = display.getWidth() * 1;
		lp.height = (int) (display.getHeight() * 0.5);
		lp.alpha = 1.0f; // 设置本身透明度
		lp.dimAmount = 0.0f; // 设置黑暗度

		getWindow().setAttributes(lp);
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {


			// Replies arriving after finish() are dropped, so no view or dialog of a closing
			// activity is touched.
			if (isFinishing())
				return;

			switch (msg.what) {
				case 1042://获取list成功
					dismissProgress();
					// Success replaces coinList and builds a new adapter, which again ticks the
					// coins currency and has no tapped row yet.
					coinList=(List<ExpenseCoinList>) msg.obj;
					Logger.getLogger(TAG).log(coinList);
					adapter=new CoinAdapter(coins);
					listView.setAdapter(adapter);
					break;
				case 1285://获取list失败
					dismissProgress();
					int error = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(ExpenseCoinActivity.this,
							R.string.error, error, R.string.ok);
					break;
				// This case dismisses the progress dialog; a missing or wrongly typed
				// payload is swallowed and no error is shown.
				case 1043:// 请求失败
					dismissProgress();
					try {
						String msgstr = ((FailureMsgBean) msg.obj).getDesc();
						DialogHelper.getInstance().showListDialog(ExpenseCoinActivity.this, R.string.error, msgstr, R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;
			}
		}
	};

	class CoinAdapter extends BaseAdapter {
		/**
		 * Marker for no tapped row; ListView positions start at 0, so -2 never matches a real row.
		 */
		public static final int INVALID_POSITION = -2;
		private String coin;
		private long mSelectedId = INVALID_POSITION;

		public CoinAdapter(String coin) {
			this.coin=coin;
		}

		public void setSelectedPosition(int position) {
			mSelectedId = position;
		}

		@Override
		public int getCount() {
			return coinList.size();
		}

		@Override
		public Object getItem(int position) {
			return coinList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CoinViewHolder holder;
			if (convertView == null) {
				// The holder keeps both child views in the row's tag, so reused rows skip the
				// lookups.
				convertView = ExpenseCoinActivity.this.getLayoutInflater().inflate(R.layout.expense_coin_item, null);
				holder = new CoinViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.tv_coin_view);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.me_expense_coin_check);
				convertView.setTag(holder);
			} else {
				holder = (CoinViewHolder) convertView.getTag();
			}
			String title = coinList.get(position).getCurrency();
			holder.title.setText(title);
			// Rows reused from convertView first have their background cleared (the layout sets
			// none); a null currency in the list would throw here.
			holder.checkIcon.setBackgroundResource(0);
			// The two checks are independent, so the preset currency and the tapped row can both
			// be ticked at once.
			if(coinList.get(position).getCurrency().equals(coin)){
				holder.checkIcon.setBackgroundResource(R.drawable.check_box_selected);
			}
			if(getSelectedPosition()==position){
				holder.checkIcon.setBackgroundResource(R.drawable.check_box_selected);
			}

			return convertView;
		}

		public long getSelectedPosition() {
			return mSelectedId;
		}
	}

	class CoinViewHolder {
		TextView title;
		ImageView checkIcon;
	}

	private void initProgressDialog() {
		// Must run before the network branch of onCreate calls show(); onCreate calls it first.
		progressDialog = new TimerDialog(this, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}
}
