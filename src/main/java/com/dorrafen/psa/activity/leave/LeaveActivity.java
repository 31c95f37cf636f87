/*
 * Shows a leave summary table with one row per leave type and columns for balance, open, pending
 * and taken amounts. Setup runs in findViewById: it measures the screen width, reads the strDate
 * extra, sizes header and row cells as fractions of that width, then shows a progress dialog and
 * sends an asynchronous GET for the summary list. The handler receives the result on the main
 * thread and passes the list to the adapter, which binds rows and wires cell taps to the detail
 * and edit screens. A "leav_holiday_submit" broadcast repeats the request so the table refreshes
 * after a submission.
 */
package com.dorrafen.psa.activity.leave;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.model.leave.LeaveCollectBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.widget.HVListView;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class LeaveActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
    private LayoutInflater inflater;
    private LeaveCollectAdapter adapter;
    private List<LeaveCollectBean> leaveList;
    private String requestUrl;
    /**
     * Overwritten by the scroll listener on every scroll event.
     */
    private int firstVisiblePosition = 0; // 列表的当前位置
    private HVListView listView;
    private String strDate;
    /**
     * Sent as the start and limit query parameters; nothing in this class changes them, so each
     * request asks for rows 0 to 99.
     */
    private int pageLimit = 100, pageOffset = 0;
    private int screenWidth;
    private TextView typeText, balanceText, openText, pendingText, takenText;
    
    /**
     * Runs on the main thread, so it can touch views and dialogs directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            
            // A response can arrive after the user has left the screen; skipping it avoids
            // touching views or dialogs of a finishing activity.
            if (isFinishing())
                return;
            
            switch (msg.what) {
            // Case 1 carries the parsed summary list in obj; a null obj keeps whatever rows are
            // already shown.
            case 1:
                dismissDialog();
                Object obj = msg.obj;
                if (null != obj) {
                    leaveList = (List<LeaveCollectBean>) obj;
                    adapter.updateData(leaveList,strDate);
                }
                break;
            // Error case: arg1 goes in the message slot of the dialog, and any exception while
            // showing it is swallowed so the handler itself never throws.
            case 1285:
                dismissDialog();
                int errcode = msg.arg1;
                try {
					DialogHelper.getInstance().showLoadingDialog(LeaveActivity.this,
							R.string.error,
							errcode,
							R.string.ok);
				} catch (Exception e) {
				}
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * The type column is the wider 1.2 share of a fifth of the screen, since it holds descriptions
     * rather than numbers.
     */
    private void initTypeHeader(){
    	typeText = (TextView) findViewById(R.id.item1);
    	setTypeColumnWidth(typeText);
    	typeText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.type));
    }
    
    /**
     * These indices must match the ones getView uses for row cells, or headers and values drift
     * apart: balance 0, open 2, pending 3, taken 1.
     */
    private void initHeaderViews() {
    	balanceText = (TextView) findViewById(R.id.item2);
    	setColumnWidth(balanceText, 0);
    	balanceText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.leave_balance));
    	
    	openText = (TextView) findViewById(R.id.item3);
    	setColumnWidth(openText, 2);
    	openText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.open));
    	
    	pendingText = (TextView) findViewById(R.id.item4);
    	setColumnWidth(pendingText, 3);
    	pendingText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.pending));
    	
    	takenText = (TextView) findViewById(R.id.item5);
    	setColumnWidth(takenText, 1);
    	takenText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.leave_taken));
    }

    private void getIntentData() {
    	Intent intent = getIntent();
    	// A missing extra becomes "", so strDate is never null when the adapter forwards it to the
    	// next screens.
    	strDate = intent.getStringExtra("strDate") == null ? "" : intent.getStringExtra("strDate");
    }
    
    /**
     * The list view must exist before the adapter is attached to it, and the progress dialog must
     * exist before setData shows it.
     */
    private void initViews() {
    	createProgressDialog(this);
        initListView();
        initTypeHeader();
        initHeaderViews();
        initAdapter();
    }
    
    private void initScreenWidth(){
    	DisplayMetrics dm = getResources().getDisplayMetrics();
    	screenWidth = dm.widthPixels;
    }
    
    private void setScrollListener() {
    	listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Each scroll event re-selects the current first visible row at its current pixel
				// offset, taking 0 when no child view exists yet.
				firstVisiblePosition = listView.getFirstVisiblePosition();
				View childView = listView.getChildAt(0);
				int top = childView != null ? childView.getTop() : 0;
				listView.setSelectionFromTop(firstVisiblePosition, top);
			}
		});
	}

    private void initListView() {
    	listView = (HVListView) findViewById(R.id.list_list);
    	// Hands the header row layout to the list widget.
    	listView.headerView = (LinearLayout) findViewById(R.id.head_linear);
    	setFullColumnWidth(listView);
    }
    
    private void setData() {
    	// The dialog created in initViews stays up until the handler dismisses it in case 1 or
    	// case 1285.
    	pDialog.show();
    	requestData();
    }
    
    private void setListener() {
        listView.setOnItemClickListener(this);
    }
	
    /**
     * Caches a row's five cells in the view's tag so a recycled row does not repeat findViewById.
     */
    class ViewHolder {
    	private TextView typeText, balanceText, openText, pendingText, approvedText;
    }
    
    /**
     * Keeps its own leaveList and strDate; the click listeners inside getView read these fields,
     * not the activity's fields of the same names.
     */
    private class LeaveCollectAdapter extends BaseAdapter {
        
        private List<LeaveCollectBean> leaveList;
        private String strDate;
        
        @Override
        public int getCount() {
            // Before the first result arrives the list is null, so the count is 0 and getView is
            // not called.
            return null != leaveList ? leaveList.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return leaveList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	View view = convertView;
        	ViewHolder holder = null;
        	// A null convertView means a fresh row; otherwise the holder saved in its tag is
        	// reused.
        	if (null == view) {
        		holder = new ViewHolder();
        		view = inflater.inflate(R.layout.leave_activity_itemcontent, null);
        		holder.typeText = (TextView) view.findViewById(R.id.item6);
        		holder.balanceText = (TextView) view.findViewById(R.id.item7);
        		holder.openText = (TextView) view.findViewById(R.id.item8);
        		holder.pendingText = (TextView) view.findViewById(R.id.item9);
        		holder.approvedText = (TextView) view.findViewById(R.id.item10);
        		view.setTag(holder);
        	} else {
        		holder = (ViewHolder) view.getTag();
        	}
        	
        	// Widths are applied on every bind, recycled rows included, using the same indices as
        	// the header.
        	setTypeColumnWidth(holder.typeText);
        	setColumnWidth(holder.balanceText, 0);
        	setColumnWidth(holder.openText, 2);
        	setColumnWidth(holder.pendingText, 3);
        	setColumnWidth(holder.approvedText, 1);
        	
        	final LeaveCollectBean data = leaveList.get(position);
        	bindRow(holder, data, position);
        	
        	
        	// The balance cell always gets a listener, but it opens the holiday screen only when
        	// the type's inactive flag is "0".
        	holder.balanceText.setOnClickListener(new View.OnClickListener() {
        		
        		@Override
        		public void onClick(View v) {
        			// The row is looked up again at click time, so the tap uses the list current
        			// when the user taps.
        			if(leaveList.get(position).getInactive().equals("0")){
        				Intent  intent = new Intent(LeaveActivity.this,Leav_holidayActivity.class);
        				Bundle  bundle = new Bundle();
        				String  mstrDesc, mstrNot, type;
    					mstrDesc = leaveList.get(position).getTypedesc();
    					mstrNot = leaveList.get(position).getNotes();
    					type = leaveList.get(position).getType();
    					bundle.putString("desc", mstrDesc);
    					bundle.putString("notes", mstrNot);
    					bundle.putString("type", type);
    					bundle.putString("asofdate", leaveList.get(position).getAsofdate());
    					bundle.putString("strDate", strDate);
    					intent.putExtras(bundle);
        				startActivity(intent);
        			}
        		}
        	});

        	// The cell is tappable only for a positive amount; for example "2.5" parses to 2.5 and
        	// gets a listener, while a non-numeric string makes Double.valueOf throw.
        	Double dopen = Double.valueOf(data.getOpen());
    		if(dopen > 0) {
    			holder.openText.setOnClickListener(new View.OnClickListener() {

    				@Override
    				public void onClick(View v) {
    					LeaveCollectBean data = leaveList.get(position);
    					if (null == data) {
    						return;
    					}
    					
    					String strDesc = data.getTypedesc();
    					String strType = data.getType();
    					String strNotes = data.getNotes();
    					String reqattachment = data.getReqattachment();
    					Intent  intent = new Intent(LeaveActivity.this,Leav_holiday_edit.class);
    					Bundle  bundle = new Bundle();
    					bundle.putString("notes", strNotes);                          
    					// column "open" goes with status "0"; pending uses "Pending" and "1",
    					// taken uses "Taken" and "2".
    					bundle.putString("column", "open");
    					bundle.putString("desc", strDesc);
    					bundle.putString("type", strType);
    					bundle.putString("status","0");
    					bundle.putString("asofdate", data.getAsofdate());
    					bundle.putString("reqattachment", reqattachment);
    					bundle.putString("strDate", strDate);
    					
    					intent.putExtras(bundle);
    					startActivity(intent);
    				}
    			});
    		} else {
    			// Cleared because a recycled view may still hold the listener of an earlier row
    			// with a positive amount.
    			holder.openText.setOnClickListener(null);
    		}
    		
    		Double dpending = Double.valueOf(data.getPending());
    		if(dpending > 0) {
				holder.pendingText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LeaveCollectBean data = leaveList.get(position);
						if (null == data) {
							return;
						}

						String strDesc = data.getTypedesc();
						String strType = data.getType();
						String strNotes = data.getNotes();
						String reqattachment = data.getReqattachment();
						Intent  intent = new Intent(LeaveActivity.this,Leav_holiday_edit.class);
						Bundle  bundle = new Bundle();
						// Unlike the open tap, these extras omit asofdate and add the "pend1"
						// marker.
						bundle.putString("column", "Pending");
						
						bundle.putString("desc", strDesc);
						bundle.putString("type", strType);
						bundle.putString("status","1");
						bundle.putString("notes", strNotes);    
						bundle.putString("pend1", "pend1");    
						bundle.putString("reqattachment", reqattachment);
						bundle.putString("strDate", strDate);
						intent.putExtras(bundle);
						startActivity(intent);

					}
				});
    		} else {
    			holder.pendingText.setOnClickListener(null);
    		}
    		// The approved amount is the one shown under the taken header.
    		Double dapproved = Double.valueOf(data.getApproved());
			if(dapproved > 0) {
				holder.approvedText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LeaveCollectBean data = leaveList.get(position);
						if (null == data) {
							return;
						}

						String strDesc = data.getTypedesc();
						String strType = data.getType();
						String strNotes = data.getNotes();
						String reqattachment = data.getReqattachment();
						
						Intent  intent = new Intent(LeaveActivity.this,Leav_holiday_edit.class);
						Bundle  bundle = new Bundle();
						
						bundle.putString("column", "Taken");
						bundle.putString("desc", strDesc);
						bundle.putString("type", strType);
						bundle.putString("status","2");
						bundle.putString("notes", strNotes);    
						bundle.putString("reqattachment", reqattachment);
						bundle.putString("strDate", strDate);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			} else {
				holder.approvedText.setOnClickListener(null);
			}
		
        	
            return view;
        }
        /**
         * Fills a row's text and uses underlining to mark which cells are tappable, matching the
         * listener rules in getView.
         */
        private void bindRow(ViewHolder holder, LeaveCollectBean data, int position) {
            holder.typeText.setText(data.getTypedesc());
            holder.balanceText.setText(data.getBalance());
            // setFlags replaces the paint's whole flag set; balance is always underlined because
            // its cell always has a listener.
            holder.balanceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            
            // A value such as "0.00" parses to 0.0 and is drawn plain, while "1.5" is underlined;
            // the same test is repeated for pending and approved.
            if(0.0 == Double.valueOf(data.getOpen())){
            	holder.openText.setText(data.getOpen());
            	holder.openText.getPaint().setFlags(0);
            }else{
            	holder.openText.setText(data.getOpen());
            	holder.openText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
            
            if(0.0 == Double.valueOf(data.getPending())){
            	holder.pendingText.setText(data.getPending());
            	holder.pendingText.getPaint().setFlags(0);
            }else{
            	holder.pendingText.setText(data.getPending());
            	holder.pendingText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
            
            if(0.0 == Double.valueOf(data.getApproved())){
            	holder.approvedText.setText(data.getApproved());
            	holder.approvedText.getPaint().setFlags(0);
            }else{
            	holder.approvedText.setText(data.getApproved());
            	holder.approvedText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
        }
        
        /**
         * Replaces the list, not merges it; invalidating makes the list rebuild every visible row.
         */
        public void updateData(List<LeaveCollectBean> newlist, String strDate) {
            leaveList = newlist;
            this.strDate = strDate;
            adapter.notifyDataSetInvalidated();
        }
        
    }
    
    @Override
    protected boolean registerReceiver() {
        return true;
    }
    
    @Override
    public void onClick(View v) {
    }
    private void setTypeColumnWidth(View view){
    	LinearLayout.LayoutParams baseParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		// With a 1080-pixel screen, 1080 / 5 = 216 in integer division, and 1.2 * 216 = 259.2
		// truncates to 259.
		baseParams.width = (int) (1.2 * (screenWidth / 5));
		view.setLayoutParams(baseParams);
    }
    private void setFullColumnWidth(View view){
    	LinearLayout.LayoutParams baseParams = (LinearLayout.LayoutParams) view.getLayoutParams();
    	// Integer division rounds down to a multiple of 5: a 1083-pixel width gives 216 * 5 =
    	// 1080.
    	baseParams.width = screenWidth / 5 * 5;
    	view.setLayoutParams(baseParams);
    }
    /**
     * On a 1080-pixel screen indices 0 to 2 give 237 and index 3 gives 280, so with the 259-pixel
     * type column the row is 1250 pixels wide, more than the screen; any other index keeps the
     * layout's width.
     */
    private void setColumnWidth(View view,int index){
    	LinearLayout.LayoutParams baseParams = (LinearLayout.LayoutParams) view.getLayoutParams();
    	if(index == 0){
    		baseParams.width = (int) (1.1 * (screenWidth / 5));
    	}else if(index == 1){
    		baseParams.width = (int) (1.1 * (screenWidth / 5));
    	}else if(index == 2){
    		baseParams.width = (int) (1.1 * (screenWidth / 5));
    	}else if(index == 3){
    		baseParams.width = (int) (1.3 * (screenWidth / 5));
    	}
    	view.setLayoutParams(baseParams);
    }
    private void initAdapter() {
    	adapter = new LeaveCollectAdapter();
    	listView.setAdapter(adapter);
    }

    /**
     * Builds the summary URL from the stored server address, token and employee id, then sends it
     * without blocking.
     */
    private void requestData() {
        HttpUtil request = null;
        
        String serverUrl = CookieTool.getValue(LeaveActivity.this, CookieTool.SessionKeys.loginUrl,
        		CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map loginInfo = CookieTool.getValues(LeaveActivity.this, CookieTool.SessionKeys.login,
                new String[] {CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
    	Map workTimeManageParams = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
        		new String[]{ CookieTool.SessionKeys.empId});
        // URLEncoder.encode throws if the token or employee id is missing; the exception is only
        // printed, no request goes out, and the progress dialog opened by setData stays up.
        try {
        	
        	requestUrl =  new StringBuilder().append(serverUrl).append("/app/lv/summarylist").append("?token=")
        			.append(URLEncoder.encode((String) loginInfo.get("token"), "utf-8"))
        			.append("&docemp=").append(URLEncoder.encode((String) workTimeManageParams.get("empid"), "utf-8"))
        			.append("&start=").append(pageOffset)
        			.append("&limit=").append(pageLimit)
        			.toString();
        	
            request = new HttpUtil(LeaveActivity.this);
            if (null != requestUrl) {
                // The response reaches the activity through the handler above.
                request.asyncHttpClientGet(handler, requestUrl, 1281);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
    protected void findViewById() {
    	// Screen width must be known before initViews sizes any column, and strDate must be read
    	// before any request result is bound.
    	initScreenWidth();
    	getIntentData();
    	initViews();
        setListener();
        // Assigned before setData; rows are inflated only once a result arrives and the adapter
        // has items.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        setData();
        setScrollListener();
        
    }
    
    @Override
    protected void Destroy() {
        LeaveActivity.this.finish();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.leave_activity_main;
    }
    
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.Leave);
        navBarLayout.setHomeAsUp(this);
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    
    @Override
    protected void initDate(Bundle savedInstanceState) {
    	
    }
    
    @Override
    protected void oonReceive(String action, int result, Bundle bundle) {
    	// A submission on the holiday screens triggers a full reload, with the progress dialog
    	// shown again.
    	if("leav_holiday_submit".equals(action)){
    		Log.i("GT", "刷新数据");
    		setData();
    	}
    }
    
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    	// Registers the only action oonReceive reacts to.
    	filter.addAction("leav_holiday_submit");
    }
    
}
