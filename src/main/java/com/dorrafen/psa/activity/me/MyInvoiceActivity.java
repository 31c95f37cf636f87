/*
 * Shows a company's invoice details as labelled text and as a QR code built from the same fields.
 * When launched with a MyInvoiceModel under data, that model is shown, and a nav button opens
 * SelectInvoiceActivity to choose another from datalist. Otherwise the first company returned by
 * companyinfo is fetched and shown. showInvoice is the one render path for both cases, and it
 * stores the QR bitmap that onClick previews full-size.
 */
package com.dorrafen.psa.activity.me;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.ImageActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.ImageTool;
import com.dorrafen.psa.tool.QrCodeUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInvoiceActivity extends BaseActivity implements OnClickListener {

	/**
	 * Relative path that UrlBuilder joins to the server base together with the token.
	 */
	protected String companyInfoPath = "/app/me/companyinfo";

	protected TextView companyNameText;
	protected TextView taxNoText;
	protected TextView addressText;
	protected TextView telephoneText;
	protected TextView bankNameText;
	protected TextView bankAccountText;
	protected TextView companyNameResText;
	protected TextView taxNoResText;
	protected TextView addressResText;
	protected TextView telephoneResText;
	protected TextView bankNameResText;
	protected TextView bankAccountResText;
	protected TextView invoiceShowResText;

	protected ImageView pictureImage;

	protected AsyncHttpController httpClient;

	protected MyInvoiceModel invoice;

	/**
	 * Last generated QR image; it stays null until showInvoice has drawn one, which keeps onClick
	 * from opening an empty preview.
	 */
	protected Bitmap qrBitmap = null;
	protected List<MyInvoiceModel> invoiceList;

	/**
	 * Matches the SelectInvoiceActivity result in onActivityResult.
	 */
	protected int requestCode = 100;
	/**
	 * Position of the current invoice in invoiceList, -1 when none was passed; it is sent to the
	 * selection screen and read back from its result.
	 */
	protected int index;

	public void showInvoice(MyInvoiceModel invoice) {
		companyNameText.setText(invoice.getCompanyname());
		taxNoText.setText(invoice.getTaxno());
		addressText.setText(invoice.getAddress());
		telephoneText.setText(invoice.getTelephone());
		bankNameText.setText(invoice.getBankname());
		bankAccountText.setText(invoice.getBankaccount());

		// Each field adds its label, a colon, the value and a separator. A null value leaves only
		// the label and colon, joined straight to the next label. For example, company A with no
		// tax number yields the company line ending in a semicolon and newline, then the tax label
		// followed directly by the address label.
		final String string = ResourceCache.getInstance(this).getLocalizedString(R.string.companyname) + ":"
				+ (invoice.getCompanyname() == null ? "" : invoice.getCompanyname() + ";\n")
				+ ResourceCache.getInstance(this).getLocalizedString(R.string.taxno) + ":"
				+ (invoice.getTaxno() == null ? "" : invoice.getTaxno() + ";\n")
				+ ResourceCache.getInstance(this).getLocalizedString(R.string.customer_address) + ":"
				+ (invoice.getAddress() == null ? "" : invoice.getAddress() + ";\n")
				+ ResourceCache.getInstance(this).getLocalizedString(R.string.customer_dianhua) + ":"
				+ (invoice.getTelephone() == null ? "" : invoice.getTelephone() + ";\n")
				+ ResourceCache.getInstance(this).getLocalizedString(R.string.bank) + ":"
				+ (invoice.getBankname() == null ? "" : invoice.getBankname() + ";\n")
				+ ResourceCache.getInstance(this).getLocalizedString(R.string.customer_zhanghu) + ":"
				+ (invoice.getBankaccount() == null ? "" : invoice.getBankaccount() + ";");
		// A zero width or height means the view has not been laid out yet. The QR is then drawn
		// 500 ms later with the sizes measured by that time, instead of being sized to zero now.
		if (pictureImage.getWidth() == 0 || pictureImage.getHeight() == 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					qrBitmap = QrCodeUtils.createQrBitmap(string,
							pictureImage.getWidth(), pictureImage.getHeight());
					pictureImage.setImageBitmap(qrBitmap);
				}
			}, 500);
		} else {
			Bitmap bitmap = QrCodeUtils.createQrBitmap(string,
					pictureImage.getWidth(), pictureImage.getHeight());
			qrBitmap = bitmap;
			pictureImage.setImageBitmap(bitmap);
		}
	}

	/**
	 * 加载发票
	 */
	public void loadInvoice() {
		// URL carrying the token; if it is empty, nothing is requested.
		String path = UrlBuilder.getInstance().buildUrlWithToken(this,
				companyInfoPath);
		if (TextUtils.isEmpty(path)) {
			return;
		}

		httpClient = AsyncHttpController.getInstance(this);

		httpClient.get(this, path, 1, true, false,
				new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object t) {
						try {
							String code = ((JSONObject) t).getString("code");
							// Only replies with code "2" are read. Other codes, and a missing or
							// empty datas array, leave the screen unchanged.
							if ("2".equals(code)) {

								JSONArray datas = ((JSONObject) t)
										.getJSONArray("datas");
								if (datas != null && datas.length() > 0) {
									List<MyInvoiceModel> mList = new ArrayList<MyInvoiceModel>(
											JSON.parseArray(datas.toString(),
													MyInvoiceModel.class));
									if (mList.size() == 0) {
										return;
									}
									// 目前只展示第一个公司的发票信息
									MyInvoiceModel item = mList.get(0);
									showInvoice(item);
								}
							}
						} catch (JSONException e) {
							// A malformed reply is printed and otherwise ignored.
							e.printStackTrace();
						}
					}

					@Override
					public void onHaiSuccessOther(Object t) {

					}

				});

	}

	public void setLabels() {
		companyNameResText.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.companyname));
		taxNoResText.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.taxno));
		addressResText.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.customer_address));
		telephoneResText.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.customer_dianhua));
		bankNameResText.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.customer_kaihuhang));
		bankAccountResText.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.customer_zhanghu));
		invoiceShowResText.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.invoiceshow));

	}

	public void setListeners() {
		pictureImage.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {

		return R.layout.me_myinvoice_layout;
	}

	@Override
	protected void findViewById() {
		pictureImage = (ImageView) findViewById(R.id.picture);
		companyNameText = (TextView) findViewById(R.id.tv_companyname);
		companyNameResText = (TextView) findViewById(R.id.tv_companynameres);
		taxNoText = (TextView) findViewById(R.id.tv_taxno);
		taxNoResText = (TextView) findViewById(R.id.tv_taxnores);
		addressText = (TextView) findViewById(R.id.tv_address);
		addressResText = (TextView) findViewById(R.id.tv_addressres);
		telephoneText = (TextView) findViewById(R.id.tv_telephone);
		telephoneResText = (TextView) findViewById(R.id.tv_telephoneres);
		bankNameText = (TextView) findViewById(R.id.tv_bankname);
		bankNameResText = (TextView) findViewById(R.id.tv_banknameres);
		bankAccountText = (TextView) findViewById(R.id.tv_bankaccount);
		bankAccountResText = (TextView) findViewById(R.id.tv_bankaccountres);
		invoiceShowResText = (TextView) findViewById(R.id.tv_invoiceshowres);
		// Listeners and labels are set only after every view is bound, because both write into
		// those views.
		setListeners();
		setLabels();

	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			invoice = (MyInvoiceModel) intent
					.getSerializableExtra("data");
			index = intent.getIntExtra("index", -1);
			Bundle bundle = this.getIntent().getExtras();
			// Read inside a try because the extras bundle or datalist may be absent or of another
			// type. A failure leaves invoiceList null, and that null is what gets passed on as
			// data.
			try {
				invoiceList = (List<MyInvoiceModel>) bundle.getSerializable("datalist");
			} catch (Exception e) {
			}
		}

		// Without a passed invoice there is nothing to choose from, so the server's first company
		// is loaded and no change button is added.
		if (invoice == null) {
			loadInvoice();
		} else {
			showInvoice(invoice);
			navBarLayout.setDoneImageView(R.drawable.tv_summary_change,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent1 = new Intent(MyInvoiceActivity.this,
									SelectInvoiceActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("data",
									(Serializable) invoiceList);
							bundle.putInt("index", index);
							intent1.putExtras(bundle);
							startActivityForResult(intent1, requestCode);
						}
					});
		}

	}

	@Override
	protected void initTitle(NavBarLayout mNavBarLayout) {
		// Kept in the field so initDate can add the change button to it.
		this.navBarLayout = mNavBarLayout;
		navBarLayout.setTitle(R.string.k_faptait);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data is ignored. Otherwise the chosen invoice and its index replace the
		// current ones and are rendered again.
		if (data == null) {
			return;
		}

		if (requestCode == this.requestCode) {
			invoice = (MyInvoiceModel) data.getExtras()
					.getSerializable("data");
			index = data.getIntExtra("index", -1);
			showInvoice(invoice);
		}
	}

	@Override
	protected void oonReceive(String action, int what, Bundle bundle) {

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.picture:
			// The preview opens only once a QR bitmap exists, passing it as bytes under image.
			if (qrBitmap == null) {
				return;
			}
			Intent intent = new Intent(this, ImageActivity.class);
			intent.putExtra(
					"image",
					ImageTool.bitmapToBytes(qrBitmap));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void Destroy() {

	}
}
