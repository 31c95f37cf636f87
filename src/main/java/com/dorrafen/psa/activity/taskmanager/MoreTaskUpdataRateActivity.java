/*
 * A dialog-sized activity lets the user set a task's completion percentage and an update date,
 * then posts both to the server. readIntent loads the task uuid, starting progress and list
 * position from the launching intent, and a date format from shared preferences; refreshViews then
 * fills the seek bar, the text field and the date label. The seek bar and the text field update
 * each other through listeners, and the progress field always holds the value last shown on the
 * bar. On OK, submitProgress posts uuid, date and the from/to progress. A response code of "0"
 * sends a broadcast carrying the new progress, and the activity finishes once the code has been
 * read, whatever its value.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.journal.KeyboardHelper;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreTaskUpdataRateActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		CalendarDialog.SelectionListener {

	protected EditText etProgress;
	protected AsyncHttpController httpClient;
	protected Button btnCancel, btnOk;
	protected SeekBar seekBar;
	protected TextView tvLastUpdateLabel,tvProgressLabel,tvTitle;
	protected TextView tvProgress, tvLastUpdate;
	protected LinearLayout llLastUpdate;
	protected String progress, lastUpdate, updateUrl = "/app/taskcoop/updateprogress", uuid; // 调用更新的URL
	protected String dateFormat;
	protected int position;
	protected String initialProgress;// 初始状态的Progress，用于防止取消了

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, so these steps run ahead
		// of super.onCreate. readIntent must run before refreshViews, because refreshViews parses
		// progress.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.task_updatarate_layout);
		setupDialogWindow(); // 修改对话框大小
		findViews();
		// 修复8.0系统BUG
		CommonUtils.fixOrientationOnOreo(this);
		super.onCreate(savedInstanceState);
		readIntent();
		refreshViews(); // 刷新视图，需要传入progress
	}

	// 修改Dialog的高、宽信息
	private void setupDialogWindow() {
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// On a 1080x1920 screen this gives an 864x960 window, centred, with the activity behind it
		// dimmed by half.
		lp.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		lp.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
		lp.alpha = 1.0f; // 设置本身透明度
		lp.dimAmount = 0.5f; // 设置黑暗度
		this.getWindow().setAttributes(lp);
	}

	@Override
	public void onDateSelected(String date, String endDate, int type) {
		// Type 1 is the type this activity passes when it builds its CalendarDialog, so only that
		// dialog's picks reach the label.
		if (type == 1) {
			String dateString = DateUtil.formatDate(MoreTaskUpdataRateActivity.this, date, dateFormat);
			tvLastUpdate.setText(dateString);
		}
	}

	// 设置views的语言
	public void setTexts() {
		tvTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.updateprogress));
		tvProgressLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.taskfinishrate)+"(%)");
		tvLastUpdateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.updatadate));
		btnOk.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ok));
		btnCancel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cancel));
		
		tvProgressLabel.setTextColor(this.getResources().getColor(R.color.black));
		tvLastUpdateLabel.setTextColor(this.getResources().getColor(R.color.black));
	}

	protected void findViews() {
		etProgress = (EditText) findViewById(R.id.et_progress);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvProgress = (TextView) findViewById(R.id.tv_progress);
		tvLastUpdate = (TextView) findViewById(R.id.tv_lstupdate);
		tvProgressLabel = (TextView) findViewById(R.id.tv_progressres);
		tvLastUpdateLabel = (TextView) findViewById(R.id.tv_lstupdateres);
		btnCancel = (Button) findViewById(R.id.btn_docdescCancle);
		btnOk = (Button) findViewById(R.id.btn_docdescOk);
		llLastUpdate = (LinearLayout) findViewById(R.id.ll_lstupdate);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		setListeners();
		setTexts();
	}

	
	// 提交更新
	public void submitProgress() {
		// The label holds the date in the user's display format, and normalizeDate converts it
		// back before it is sent.
		lastUpdate = DateUtil.normalizeDate(MoreTaskUpdataRateActivity.this, tvLastUpdate.getText().toString(), dateFormat);
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, updateUrl);
		RequestParams requestParams = new RequestParams();
		requestParams.add("uuid", uuid);
		requestParams.add("lstupdate", lastUpdate);
		// "from" is the progress captured in readIntent and "to" is the value the seek bar last
		// reported.
		requestParams.add("from", initialProgress);
		requestParams.add("to", progress);
		
		// If no URL can be built, the method returns before any request is made and the dialog
		// stays open.
		if(TextUtils.isEmpty(url)) return;
		Log.i("tag","requestParams=="+requestParams);
		httpClient = AsyncHttpController.getInstance(this);
		httpClient.post(MoreTaskUpdataRateActivity.this, url, requestParams, 1, true, false,
				new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object response) {
						try {
							JSONObject jsonObj = (JSONObject) response;
							String code = "";
							code = jsonObj.getString("code").toString();
							// The broadcast passes uuid, progress and position to any registered
							// receiver. Position is -1 when the activity was opened through start
							// rather than startWithPosition.
							if ("0".equals(code)) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setAction("MoreTaskUpdataRateActivity");
								bundle.putString("uuid", uuid);
								bundle.putString("progress", progress);
								bundle.putInt("position", position);
								intent.putExtras(bundle);
								sendBroadcast(intent);
							}
							// This runs for any code, but a JSONException from getString skips it
							// and leaves the dialog open.
							MoreTaskUpdataRateActivity.this.finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHaiSuccessOther(Object response) {
					}
				});
	}

	public void setListeners() {
		seekBar.setOnSeekBarChangeListener(this);
		llLastUpdate.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		// 通过EditText改变进度
		etProgress.addTextChangedListener(progressWatcher);
		// 监听EditText光标的状态，使得光标每次都显示在最右边
		etProgress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// Moving the cursor to the end after each change keeps it behind the digits
					// when the seek bar rewrites the text. Any exception here is ignored.
					etProgress.setSelection(s.length()); // 显示在末尾
				} catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	// 初始化SeekBar的
	public void refreshViews() {
		// buildLastUpdateDate replaces lastUpdate with today's date, so the date label always
		// starts at today rather than at an earlier value.
		buildLastUpdateDate();
		tvProgress.setText(progress + "%");
		etProgress.setText(progress);
		tvLastUpdate.setText(DateUtil.formatDate(MoreTaskUpdataRateActivity.this, DateUtil.toDashDate(MoreTaskUpdataRateActivity.this, lastUpdate),
				dateFormat));
		// progress must be a whole-number string here. readIntent defaults it to "0" when the
		// extra is missing.
		seekBar.setProgress(Integer.parseInt(progress));
	}

	// 取消、确定及选择日期的点击
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 取消
		case R.id.btn_docdescCancle:
			MoreTaskUpdataRateActivity.this.finish();
			break;
		// 确定
		case R.id.btn_docdescOk:
			submitProgress();
			break;
		// 选择日期
		case R.id.ll_lstupdate:
			String dateString = DateUtil.normalizeDate(MoreTaskUpdataRateActivity.this, tvLastUpdate.getText().toString(),
					dateFormat);
			CalendarDialog dialog = new CalendarDialog(MoreTaskUpdataRateActivity.this, MoreTaskUpdataRateActivity.this, 1, false);
			Calendar cd = Calendar.getInstance();
			// The upper bound is the current time minus one second, formatted as a day, so the
			// latest date the user can pick is today, and 1990-01-01 is the earliest.
			cd.setTimeInMillis(System.currentTimeMillis() - 1 * 1000);
			dialog.setDateRange("1990-01-01", new SimpleDateFormat("yyyy-MM-dd").format(cd.getTime()));
			dialog.showDate(dateString);
			dialog.show();
			break;
		default:
			break;
		}
	}

	// 注意是progress,不是newProgress
	@Override
	public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {
		// This keeps the progress field that submitProgress sends as "to" in step with the bar.
		// Setting the text then fires progressWatcher, which sets the bar back to the same value.
		progress = "" + seekBar.getProgress();
		tvProgress.setText(seekBar.getProgress() + "%");
		etProgress.setText(seekBar.getProgress() + "");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// The keyboard is hidden when a drag starts, so the text field loses its keyboard while
		// the bar is in use.
		KeyboardHelper.hideKeyboard(this, etProgress);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public TextWatcher progressWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// An empty field counts as 0, so clearing the text moves the bar to 0.
			if (TextUtils.isEmpty(s.toString())) {
				s = "0";
			}
			seekBar.setProgress(Integer.parseInt(s.toString()));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void buildLastUpdateDate() {
		Calendar cd = Calendar.getInstance();
		// Calendar months start at 0, hence the +1. For example, month index 2 and day 8 give "03"
		// and "08", building a yyyyMMdd string.
		lastUpdate = "" + cd.get(Calendar.YEAR) + formatTwoDigits(cd.get(Calendar.MONTH)+1) + formatTwoDigits(cd.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 将个位数字转换成两位 如 8 ，会转换成 08
	 */
	private String formatTwoDigits(int num){
		return String.format("%02d", num);
	}


	/**
	 * Without a position extra, readIntent stores -1.
	 */
	public static void start(Context context, String uuid, String progress) {
		Intent intent = new Intent(context, MoreTaskUpdataRateActivity.class);
		intent.putExtra("uuid", uuid);
		intent.putExtra("progress", progress);
		context.startActivity(intent);
	}

	public static void startWithPosition(Context context, String uuid, String progress, int position) {
		Intent intent = new Intent(context, MoreTaskUpdataRateActivity.class);
		intent.putExtra("uuid", uuid);
		intent.putExtra("progress", progress);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	public void readIntent() {
		// The "dateformat" preference controls both how dates are shown and how they are read back
		// in submitProgress.
		SharedPreferences sp = this.getSharedPreferences("config", Activity.MODE_MULTI_PROCESS);
		dateFormat = sp.getString("dateformat", "");
		Intent intent = getIntent();
		if (intent != null) {
			// A missing uuid becomes empty and a missing progress becomes "0". initialProgress is
			// captured here, before any user edit, so it always holds the value at launch.
			uuid = (intent.getStringExtra("uuid") != null) ? intent.getStringExtra("uuid") : "";
			progress = (intent.getStringExtra("progress") != null) ? intent.getStringExtra("progress") : "0";
			position = intent.getIntExtra("position", -1);
			initialProgress = progress;
		}
	}

	// ==========修复8.0系统BUG==================
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API level 26 with a translucent theme, the call is dropped. Any other version or
		// theme passes through to the normal handling.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)){
			Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	// ==========修复8.0系统BUG==================


}
