/*
 * Fragment tab listing a contract's products and controlling a floating add menu. initData reads
 * the contract id, status, approval flag and editable flag from the arguments, sets the header
 * texts, asks ContractRepository for the product list, and then chooses the menu visibility. The
 * repository replies on the base handler: code 1625 fills or refreshes the list adapter, and code
 * 1632 shows an error dialog. A "ConProFragment" broadcast updates the contract id and status,
 * then reloads and reapplies visibility. Item clicks open the product detail screen, passing along
 * the fragment's flags.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractProductAdapter;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class ContractProductFragment extends BaseContractFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private TextView tvProductName;
    private TextView tvQuantity;
    private TextView tvAmount;
    private ListView listView;
    private FloatingActionMenu menu;

    /**
     * Shared singleton that performs the product request and posts its result to handler2.
     */
    private ContractRepository crmModel = ContractRepository.getInstance();

    private String contractId;
    private List<ConProductModel> products;
    private ContractProductAdapter productAdapter;
    private String status="";
    private String approve;//审批界面
    private String approveEditable;//审批 ，是否有权限能看到添加按钮
    private String decimals;
    private String editable;

    /**
     * Starts as none; cachedPrivilege is overwritten with the stored edit mode only by the
     * three-argument constructor.
     */
    private CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;

    private CrmPrivilegeCache.PrivilegeMode cachedPrivilege = privilegeMode;

    /**
     * When editable equals this value, initData hides the menu directly and does not call
     * refreshMenuVisibility.
     */
    private String defaultEditable = "0";//默认值
    private Activity activity;
    /**
     * The base fragment's handler, captured in the constructor or, for the no-argument
     * constructor, in initData.
     */
    private Handler handler2;

    @SuppressLint("ValidFragment")
	public ContractProductFragment() {
	}
	
	@SuppressLint("ValidFragment")
	public ContractProductFragment(Activity activity, String decimals, String approveEditable) {
    	super(activity);
    	this.activity = activity;
    	this.handler2 = getHandler();
    	this.decimals = decimals;
    	this.approveEditable = approveEditable;
    	cachedPrivilege = CrmPrivilegeCache.getInstance(activity).getEditMode();
	}
	
	@Override
    protected int getLayoutResId(){
		return R.layout.conprofrg_layout;
	}

    @Override
    protected boolean needsReceiver(){
        return true;
    }

    /**
     * Outside the check and edit modes, visibility follows status. 1, 6 and 7 hide the menu. 2
     * hides it unless cachedPrivilege is edit and editable is "1". 3 shows it. 4 and 8 show it
     * only when editable is "1". Other codes leave it unchanged. Example: status "2",
     * cachedPrivilege edit and editable "1" give VISIBLE.
     */
    private void refreshMenuVisibility() {
    	if(CrmPrivilegeCache.PrivilegeMode.check.equals(privilegeMode)){
        	menu.setVisibility(View.GONE);
        }else if(CrmPrivilegeCache.PrivilegeMode.edit.equals(privilegeMode)){//有权限
        	if(!TextUtils.isEmpty(status)){//有参数
        		menu.setVisibility(View.GONE);
        	}
        }else{//无权限时
            if(!TextUtils.isEmpty(status)){
            	// status must be numeric text here; Integer.valueOf throws NumberFormatException
            	// otherwise.
            	switch (Integer.valueOf(status)) {
				case 1:
		        case 6:
		        case 7:
					menu.setVisibility(View.GONE);
					break;
				case 2:
					menu.setVisibility(View.GONE);
					if(CrmPrivilegeCache.PrivilegeMode.edit.equals(cachedPrivilege) && "1".equals(editable)){
						menu.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					menu.setVisibility(View.VISIBLE);
					break;
				case 4:
				case 8:
					// With editable not "1", the menu keeps whatever visibility it already had.
					if("1".equals(editable)){
						menu.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
            }
        }

    	// This runs last, so on the approval screen it overrides every status rule: "0" hides the
    	// menu and any other value shows it.
    	if("approve".equals(approve)){//权限 （添加）
    		if("0".equals(approveEditable)){
    			menu.setVisibility(View.GONE);
    		}else{
    			menu.setVisibility(View.VISIBLE);
    		}
    	}
    }

    private void initHeaderTexts() {
        tvProductName.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.bi_name));
        tvQuantity.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.k_num));
        tvAmount.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.practical_amount));
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        // This must match the string checked in onBroadcastReceived, or the broadcast is ignored.
        filter.addAction("ConProFragment");
    }

    @Override
    protected void onBroadcastReceived(String action, Bundle extra) {
        if(action.equals("ConProFragment")){
            // Without extras, the previous contract id and status are kept and the list is simply
            // reloaded.
            if(extra != null){
                contractId = extra.getString("contractid");
                status = extra.getString("status");
            }
            loadProducts();
            refreshMenuVisibility();
        }
    }

    /**
     * Hiding also sets approveEditable to "0", so a later refreshMenuVisibility on the approval
     * screen keeps the menu hidden and the detail screen receives "0".
     */
    public void setMenuVisible(boolean b) {
    	if(b){
    		menu.setVisibility(View.VISIBLE);
    	}else{
    		menu.setVisibility(View.GONE);
    		approveEditable = "0";
    	}
    }

    @Override
	protected void onVisibilityChanged(boolean visibleToUser, Bundle arguments) {
	}

    /**
     * Returns without a request when there is no contract id or no URL can be built; otherwise the
     * reply arrives later as a message on handler2.
     */
    private void loadProducts() {
    	Log.i("GRT", "conProfragment数据请求");
        if(TextUtils.isEmpty(contractId)) {
            return;
        }

        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/contract/prodlist", "contractid", contractId);
        if(url == null) {
            return;
        }

        crmModel.getConProducts(handler2 , url);
    }

	@Override
	protected void bindViews(View rootView) {
        tvProductName = (TextView) rootView.findViewById(R.id.tv_con_prdct);
        tvQuantity = (TextView) rootView.findViewById(R.id.tv_k_num);
        tvAmount = (TextView) rootView.findViewById(R.id.tv_amount);
        listView = (ListView) rootView.findViewById(R.id.listView);
        menu = (FloatingActionMenu) rootView.findViewById(R.id.fam_menu);
	}

	@Override
    protected void initListeners() {
		listView.setOnItemClickListener(this);
        
        // The menu button does not expand the menu; it opens the product picker for this contract
        // and then collapses the menu with animation.
        menu.setOnMenuButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//添加产品
				Intent chooseProduct = new Intent(activity, ContractChooseProductActivity.class);
                chooseProduct.putExtra("contractid", contractId);
	            startActivity(chooseProduct);
				menu.close(true);
			}
		});
	}

	/**
	 * Fragments made with the no-argument constructor get their activity and handler here, before
	 * the request needs them.
	 */
	@Override
	protected void initData(Bundle arguments) {
		if(activity == null){
			activity = getActivity();
		}
		if(handler2 == null){
			handler2 = getHandler();
		}
		if(arguments != null){
            contractId = arguments.getString("contractid");
            status = arguments.getString("status");
            approve = arguments.getString("approve");//审批界面
            editable = arguments.getString("editable");
        }
        // Headers are set and the request is started before visibility is decided; visibility does
        // not depend on the reply.
        initHeaderTexts();
        loadProducts();
        if(defaultEditable.equals(editable)){//默认属性
			menu.setVisibility(View.GONE);
		}else {
			refreshMenuVisibility();
		}
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	public void onClick(View v) {
		// bottom_add opens the same product picker as the floating menu.
		switch (v.getId()) {
		case R.id.bottom_add:
			Intent chooseProduct = new Intent(activity, ContractChooseProductActivity.class);
			chooseProduct.putExtra("contractid", contractId);
			startActivity(chooseProduct);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItem works only after a successful reply has created productAdapter.
		ConProductModel item = productAdapter.getItem(position);
		if(item == null) {
			return;
		}
		Intent detail = new Intent(activity, ContractProductDetailActivity.class);
		detail.putExtra("status", status);
		detail.putExtra("uuid", item.getUuid());
		detail.putExtra("contractid", contractId);
		detail.putExtra("approve", approve);
		// The approval flag is sent under the key "apreditable", alongside status, decimals and
		// editable.
		detail.putExtra("apreditable", approveEditable);
		detail.putExtra("decimals", decimals);
		detail.putExtra("editable", editable);
        startActivity(detail);
	}

    /**
     * The first successful reply creates the adapter and attaches it; later replies clear and
     * refill that same adapter instead of replacing it.
     */
    private void showProducts(List<ConProductModel> products) {
        if(products == null || products.size() < 0) {
            return;
        }
        if(productAdapter != null) {
            productAdapter.clear();
            productAdapter.addAll(products);
        } else {
            productAdapter = new ContractProductAdapter(activity, R.layout.prd_item, products);
            listView.setAdapter(productAdapter);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        int id = msg.what;
        switch (id) {
            // On success msg.obj is cast unchecked to a product list; a null obj leaves the list
            // as it was.
            case 1625:
                // 服务器成功 请求数据正常 刷新界面
                Object data = msg.obj;
                if(data != null) {
                    products = (List<ConProductModel>) data;
                    showProducts(products);
                }
                break;

            case 1632:
                //服务器访问失败，请重试!
                try {
                    // msg.obj, when present, is expected to be a FailureMsgBean; any exception
                    // while showing the dialog is swallowed.
                    if (msg.obj != null) {
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        DialogHelper.getInstance().showListDialog(activity, R.string.error, bean.getDesc(), R.string.ok, null, false);
                    } else {
                        DialogHelper.getInstance()
                                .showListDialog(activity,
                                        R.string.error,
                                        getResources().getString(R.string.systen_exception),
                                        R.string.ok,
                                        null, false);
                    }
                }catch (Exception e){}

                break;

            // Other codes do nothing here, though the base handler has already closed the progress
            // dialog.
            default:
                break;
        }

    }

}
