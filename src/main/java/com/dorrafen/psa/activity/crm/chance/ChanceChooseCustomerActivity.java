/*
 * Lets the user pick a customer from a server-side list and hands the choice back to the calling
 * screen as an activity result. initDate reads the customgroup and currency extras and binds an
 * adapter over the customers list. It then requests the list, and the Handler swaps the received
 * list into that adapter. Pressing the keyboard's search action stores the trimmed text as keyword
 * and repeats the request. Tapping a row returns its compid and compiddesc with RESULT_OK and
 * closes the screen, and the clear button beside the search box is visible only while the box
 * holds non-blank text.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractCustomerModel;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ChanceChooseCustomerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected EditText searchInput;
    protected ListView listView;
    protected LinearLayout clearLayout;
    protected SalesChanceCompanyAdapter adapter;
    protected String logTag = "ChanceChooseCustomerActivity";
    /**
     * The adapter is first built on this list; each successful reply makes the field point at the
     * newly received list instead.
     */
    protected List<ContractCustomerModel> customers = new ArrayList<ContractCustomerModel>();
    /**
     * These start as empty strings rather than null because URLEncoder.encode throws on null, and
     * all three end up in the request URL.
     */
    protected String customGroup = "";
    protected String keyword = "";
    protected String currency = "";

    public void returnSelectedCustomer(ContractCustomerModel customer, int position) {
        Intent i = new Intent();
        Bundle b = new Bundle();
        // The caller reads the choice back from these two extras, compid and compiddesc.
        b.putString("compid", customer.getCompId());
        b.putString("compiddesc", customer.getCompIdDesc());
        i.putExtras(b);
        // The result must be set before finish() so that it is delivered to the calling activity.
        this.setResult(RESULT_OK, i);
        this.finish();
    }//end method returnSelectedCustomer

    public void loadCustomers() {
        String encodedKeyword = null;
        try {
            // The keyword is encoded here and then encoded again as the filter value below, so "a
            // b" becomes "a+b" and then "a%2Bb" in the URL.
            encodedKeyword = URLEncoder.encode(this.keyword, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The server base URL is read from the session store, and the endpoint path is appended to
        // it.
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/contract/findcustomerlist";
        String xtokenKey = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);

        try {
            // The query always asks for the first 200 rows with status 100; currency is appended
            // as received, without encoding.
            url += "?token=" + URLEncoder.encode(xtokenKey, "utf-8") + "&filter="
                    + URLEncoder.encode(encodedKeyword, "utf-8") + "&customgroup=" +
                    URLEncoder.encode(this.customGroup, "utf-8") + "&start=" +
                    URLEncoder.encode("0", "utf-8") + "&limit=" +
                    URLEncoder.encode("200", "utf-8") + "&currency=" + currency + "&status=100";

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }//end try-catch UnsupportedEncodingException
        // the session token is masked before the url is logged
        Logger.getLogger(this.logTag).debug("我得到的submit_url=" + url.replaceAll("token=[^&]*", "token=***"));

        // The progress dialog stays up until the handler receives message 2, 920 or 1285, each of
        // which dismisses it.
        this.pDialog.show();
        // The repository answers asynchronously by sending messages to handler, so nothing is
        // updated here.
        customerModel.getContractCustomers(handler, url);

    }//end method loadCustomers

    /**
     * This uses listView, so it must run after findViewById; initDate calls it before
     * loadCustomers so the extras are in the URL and the adapter exists when the reply arrives.
     */
    public void readIntentExtras() {
        final Intent intent = getIntent();
        if (null == intent) return;
        // A missing extra becomes "", which keeps it encodable in the request URL.
        this.customGroup = intent.getStringExtra("customgroup") == null ? "" : intent.getStringExtra("customgroup");
        this.currency  = intent.getStringExtra("currency") != null ? intent.getStringExtra("currency"): "";
        //try to refresh listview
        this.adapter = new SalesChanceCompanyAdapter(this, this.customers);
        this.listView.setAdapter(this.adapter);
    }//end method readIntentExtras

    /**
     * This Handler is created on the activity's thread, so list and dialog updates run on the UI
     * thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive while the activity is closing are dropped, so no dialog is shown
            // on a dying window.
            if (isFinishing()) return;

            String detail;
            switch (msg.what) {
                case 2:
                    ChanceChooseCustomerActivity.this.dismissDialog();
                    // When message 2 arrives with a null payload, the current list stays as it is.
                    if (null != msg.obj) {
                        ChanceChooseCustomerActivity.this.customers.clear();
                        // The previous list is emptied, and then the field is pointed at the list
                        // carried in the message.
                        ChanceChooseCustomerActivity.this.customers = (List<ContractCustomerModel>) msg.obj;
                        if (null == ChanceChooseCustomerActivity.this.customers) return;

                        ChanceChooseCustomerActivity.this.adapter.setCompanies(ChanceChooseCustomerActivity.this.customers);
                    }//end if

                    break;
                // Message 920 carries a FailureMsgBean whose description is shown; any exception,
                // such as a different payload type, is only logged.
                case 920:
                    ChanceChooseCustomerActivity.this.dismissDialog();
                    try {
                        FailureMsgBean item = (FailureMsgBean) msg.obj;
                        detail = item.getDesc();
                        DialogHelper.getInstance().showListDialog(ChanceChooseCustomerActivity.this, R.string.error,
                                detail, R.string.ok, null, false);
                    } catch (Exception e) {
                        Logger.getLogger(ChanceChooseCustomerActivity.this.logTag).debug(e.getMessage());
                    }// end try-catch
                    break;
                // Message 1285 carries an error code in arg1 that is passed to the dialog helper;
                // exceptions are ignored.
                case 1285:
                    ChanceChooseCustomerActivity.this.dismissDialog();
                    try {
                        int errorCode = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(ChanceChooseCustomerActivity.this,
                                R.string.error, errorCode, R.string.ok);
                    } catch (Exception e) {
                    }//end try-catch Exception
                    break;
                default:
                    break;
            }//end switch
            return;
        }//end method handleMessage
    };//end field handler

    public void setSearchHint() {
        this.searchInput.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.company));
    }//end method setSearchHint

    @Override
    protected int getLayoutId() {
        return R.layout.contant_selectbussiness_layout;
    }//end method getLayoutId

    @Override
    protected void findViewById() {
        this.searchInput = (EditText) findViewById(R.id.et_search);
        this.clearLayout = (LinearLayout) findViewById(R.id.ll_imgClear);
        this.listView = (ListView) findViewById(R.id.approve_lv_slv_ht);

        this.setSearchHint();
    }//end method findViewById

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // This keeps the soft keyboard closed when the screen opens, although the search box is
        // present.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The progress dialog has to exist before loadCustomers shows it, and the extras are read
        // before the request is built.
        this.createProgressDialog(this);
        this.readIntentExtras();
        this.loadCustomers();

        this.bindListeners();
    }//end method initDate

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        this.navBarLayout.setTitle(R.string.contant_cognate);
        this.navBarLayout.setHomeAsUp(this);
    }//end method initTitle

    @Override
    protected void Destroy() {
    }//end method Destroy

    /**
     * The listeners are bound last, after the first request has been sent.
     */
    public void bindListeners() {
        this.listView.setOnItemClickListener(this);
        this.searchInput.addTextChangedListener(this.searchWatcher);
        this.clearLayout.setOnClickListener(this);
        /*listen to contextMenu */
        registerForContextMenu(this.listView);

        this.searchInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                // Only the IME search action reloads the list. Returning false lets the default
                // editor handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ChanceChooseCustomerActivity.this.keyword = ChanceChooseCustomerActivity.this.searchInput.getText().toString().trim();
                    ChanceChooseCustomerActivity.this.loadCustomers();
                }//end if

                return false;
            }//end method onEditorAction
        });

    }//end method bindListeners

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }//end method setBroadcaseFilter

    @Override
    protected boolean registerReceiver() {
        return false;
    }//end method registerReceiver

    @Override
	protected void oonReceive(String action, int code, Bundle extras) {
		
	}//end method oonReceive
    
    private ContractRepository customerModel = ContractRepository.getInstance();
    
    /* input watcher - shows the clear button while there is input */
    public TextWatcher searchWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The text is read from the field and trimmed, so whitespace-only input counts as
			// empty and keeps the button hidden.
			String key = searchInput.getText().toString().trim();
			if(TextUtils.isEmpty(key)){
				clearLayout.setVisibility(View.INVISIBLE);
			}else{
				clearLayout.setVisibility(View.VISIBLE);
			}//end if-else	
		}//end method afterTextChanged
	};//end field searchWatcher
    
	//click clearBtn clear input
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ll_imgClear:
			// Clearing the text also fires afterTextChanged. The list is not reloaded here.
			searchInput.getText().clear();
			clearLayout.setVisibility(View.INVISIBLE);
			break;
			
		default :
			break;
				
		}//end swtich
	}//end method onClick
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row is looked up through the list view's current adapter at the tapped position.
        ListAdapter listAdapter = this.listView.getAdapter();
        ContractCustomerModel model = (ContractCustomerModel) listAdapter.getItem(position);
        this.returnSelectedCustomer(model, position);
    }//end method onItemClick
    
}//end class ChanceChooseCustomerActivity
