/*
 * Lists the receipt detail lines of one expense document. A tap opens a line for editing or
 * viewing, and a long-press offers deletion of editable lines. newInstance packs the document id,
 * the detail list and flags into arguments, which loadArguments unpacks before the adapter is
 * built. An EXPENSESUBMITLISTACTIVITY broadcast, or a successful delete, calls loadReceiptsList.
 * That method fetches the document again, refills the receiptsDetails list in place and
 * rebroadcasts the parsed data as EXPENSEDOCMENTFRAGMENT. The line picked by tap or long-press is
 * kept in selectedDetails and selectedReqId for the action that follows.
 */
package com.dorrafen.psa.activity.expenses;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.taskmanager.BaseFragment2;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.expense.adapter.ExpenseReceiptsAdapter;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ExpenseReceiptsList;
import com.dorrafen.psa.model.ExpenseReceiptsListDetails;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseReceiptsFragment extends BaseFragment2 implements  AdapterView.OnItemClickListener{
    private AsyncHttpController httpClient;
    private ListView listView;
    /**
     * The adapter displays this same list object, so loadReceiptsList changes it in place with
     * clear and addAll and then notifies the adapter.
     */
    private List<ExpenseReceiptsListDetails> receiptsDetails;
    private ExpenseReceiptsAdapter receiptsAdapter;
    private String docId;

    /**
     * When true, a line belonging to another employee is treated as submitted, which makes it
     * read-only and hides the delete entry.
     */
    private boolean psaNews;

    /**
     * Set on long-press in onCreateContextMenu and read when the delete item is chosen.
     */
    private String selectedReqId;
    private ExpenseReceiptsListDetails selectedDetails;


    @Override
    protected int getLayoutId() {
        return R.layout.expense_doclist_layout;
    }

    @Override
    protected boolean isRegisterBroadcast() {
        // Returning true together with registerActions makes the base class deliver the
        // EXPENSESUBMITLISTACTIVITY action to onReceive.
        return true;
    }

    @Override
    protected void registerActions(IntentFilter filter) {
        filter.addAction("EXPENSESUBMITLISTACTIVITY");
    }

    @Override
    protected void initViews(View view) {
        listView=(ListView)view.findViewById(R.id.list);
        setupListeners();
        bindLabels(view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadArguments();
    }

    @Override
    protected void onFragmentDestroy() {
    }

    @Override
    protected void onUserVisible(boolean visible) {
    }

    private void bindLabels(View view) {
        ((TextView)view.findViewById(R.id.tv_outwork_choose)).setText(ResourceCache.getInstance(context).getLocalizedString(R.string.type));
        ((TextView)view.findViewById(R.id.tv_expsub_money)).setText(ResourceCache.getInstance(context).getLocalizedString(R.string.amount));
    }

    private void setupListeners() {
        listView.setOnItemClickListener(this);
        // Registering the list is what makes a long-press call onCreateContextMenu.
        registerForContextMenu(listView);
    }

    private void loadArguments() {
        Bundle bundle=getArguments();
        if (bundle!=null){
            // These keys match the ones written by newInstance. A missing docid becomes the empty
            // string, and a missing isPsaNews becomes false.
            receiptsDetails=(List<ExpenseReceiptsListDetails>)bundle.getSerializable("data");
            docId=bundle.getString("docid")==null?"":bundle.getString("docid");
            psaNews=bundle.getBoolean("isPsaNews",false);
            // The adapter is built only when arguments exist, so loadReceiptsList relies on
            // receiptsDetails and receiptsAdapter having been set here.
            setupAdapter();
        }
        // Fetched even without arguments, because loadReceiptsList uses this client.
        httpClient= AsyncHttpController.getInstance(context);
    }

    private void setupAdapter() {
        receiptsAdapter=new ExpenseReceiptsAdapter(context,receiptsDetails);
        listView.setAdapter(receiptsAdapter);
    }

    @Override
    protected void onReceive(String action, Bundle values) {
        if(action.equals("EXPENSESUBMITLISTACTIVITY")){
            loadReceiptsList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if(receiptsAdapter==null){
            receiptsAdapter=(ExpenseReceiptsAdapter)listView.getAdapter();
        }
        selectedDetails=(ExpenseReceiptsListDetails)listView.getAdapter().getItem(position);
        openDetail(selectedDetails);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void loadReceiptsList(){
        String url= CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)+"/app/exp/finddoc";
        String token=CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map infoMap = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[]{
                CookieTool.SessionKeys.empId,
        });
        try {
            // Token and empid are URL-encoded, while docid is appended as it is and projexp is
            // always 0.
            url+="?token="+ URLEncoder.encode(token, "utf-8")
                    +"&docemp="+ URLEncoder.encode((String) infoMap.get("empid"), "utf-8")
                    +"&docid="+docId
                    +"&projexp=0";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //创建网络请求对象
        httpClient.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object json) {
                try {
                    String code = ((JSONObject) json).getString("code");
                    // This endpoint signals success with code "2". Any other code leaves the
                    // current list and adapter untouched.
                    if (!"2".equals(code)) {
                        return;
                    }
                    List<ExpenseReceiptsList> expenseDocumentsLists = new ArrayList<ExpenseReceiptsList>();
                    // Created once before the loop, so it collects the detail lines of every
                    // document parsed so far. Each document is also given this same growing list.
                    List<ExpenseReceiptsListDetails> listDetailses=new ArrayList<ExpenseReceiptsListDetails>();
                    JSONArray array = ((JSONObject) json).getJSONArray("datas");
                    for (int i = 0; i < array.length(); i++) {
                        ExpenseReceiptsList documentLists = new ExpenseReceiptsList();
                        JSONObject jsonObject = array.getJSONObject(i);//获取第一层的json对象
                        // Fields read with getString are required. A missing one throws a
                        // JSONException, which the outer catch absorbs, so parsing stops at that
                        // document and any earlier ones have already been applied.
                        String docid=jsonObject.getString("docid");
                        String docdesc=jsonObject.getString("docdesc");
                        String date=jsonObject.getString("date");
                        String totalamt=jsonObject.getString("totalamt");
                        String reimbcurr=jsonObject.getString("reimbcurr");
                        String docstatus=jsonObject.getString("docstatus");
                        String showapptrail=jsonObject.getString("showflow");
                        //添加外出信息
                        String outworkid=null;
                        try{
                            outworkid=jsonObject.getString("outworkid");
                        }catch (Exception e){

                        }
                        String outworkdesc=null;
                        try{
                            outworkdesc=jsonObject.getString("outworkdesc");
                        }catch (Exception e){

                        }
                        String bdate=null;
                        try{
                            bdate=jsonObject.getString("bdate");
                        }catch (Exception e){

                        }
                        String edate=null;
                        try{
                            edate=jsonObject.getString("edate");
                        }catch (Exception e){

                        }
                        String proj=null;
                        try{
                            proj=jsonObject.getString("proj");
                        }catch (Exception e){

                        }
                        String projdesc=null;
                        try{
                            projdesc=jsonObject.getString("projdesc");
                        }catch (Exception e){

                        }
                        String wbs=null;
                        try{
                            wbs=jsonObject.getString("wbs");
                        }catch (Exception e){

                        }
                        String wbsdesc=null;
                        try{
                            wbsdesc=jsonObject.getString("wbsdesc");
                        }catch (Exception e){

                        }
                        String reimbamt=null;
                        try{
                            reimbamt=jsonObject.getString("reimbamt");
                        }catch (Exception e){

                        }
                        String reimbcurrdec=null;
                        try{
                            reimbcurrdec=jsonObject.getString("reimbcurrdec");
                        }catch (Exception e){

                        }
                        String ratetype=null;
                        try{
                            ratetype=jsonObject.getString("ratetype");
                        }catch (Exception e){

                        }

                        // optString returns an empty string for a missing key, so these fields end
                        // up empty rather than null as the try-wrapped ones do.
                        String exptype = jsonObject.optString("exptype");
                        String eroutreqid = jsonObject.optString("eroutreqid");
                        String eroutdesc = jsonObject.optString("eroutdesc");
                        String eroutbdate = jsonObject.optString("eroutbdate");
                        String eroutedate =jsonObject.optString("eroutedate");
                        String estimateexptotal =jsonObject.optString("estimateexptotal");
                        String docemp = jsonObject.optString("docemp");

                        String branchId=jsonObject.optString("branchid");
                        String branchDesc=jsonObject.optString("branchdesc");
                        String expPurpose = jsonObject.optString("exppurpose");

                        // The details array is required. Without it the parse stops just as it
                        // does for the other getString fields.
                        JSONArray array2=jsonObject.getJSONArray("details");
                        for (int j = 0; j < array2.length(); j++) {
                            ExpenseReceiptsListDetails listDetails=new ExpenseReceiptsListDetails();
                            JSONObject jsonObject2 = array2.getJSONObject(j);//获取第二层的json对象
                            String reqid=jsonObject2.getString("reqid");
                            String typedesc=jsonObject2.getString("typedesc");
                            String date2=jsonObject2.getString("date");
                            String amount=jsonObject2.getString("amount");
                            String currency=jsonObject2.getString("currency");
                            String status=jsonObject2.getString("status");
                            // ismodified and notes stay null when absent, while the other detail
                            // fields are required.
                            String ismodified=null;
                            try{
                                ismodified=jsonObject2.getString("ismodified");
                            }catch (Exception e){

                            }
                            String notes=null;
                            try{
                                notes=jsonObject2.getString("notes");
                            }catch (Exception e){

                            }
                            listDetails.setReqid(reqid);
                            listDetails.setDate(date2);
                            listDetails.setTypedesc(typedesc);
                            listDetails.setAmount(amount);
                            listDetails.setCurrency(currency);
                            listDetails.setStatus(status);
                            listDetails.setIsmodified(ismodified);
                            listDetails.setNotes(notes);
                            listDetailses.add(listDetails);
                        }
                        documentLists.setReceiptsListDetails(listDetailses);
                        documentLists.setDocid(docid);
                        documentLists.setDocdesc(docdesc);
                        documentLists.setDate(date);
                        documentLists.setTotalamt(totalamt);
                        documentLists.setReimbcurr(reimbcurr);
                        documentLists.setDocstatus(docstatus);
                        documentLists.setShowapptrail(showapptrail);
                        //设置outwork的各属性
                        documentLists.setOutworkid(outworkid);
                        documentLists.setOutworkdesc(outworkdesc);
                        documentLists.setBdate(bdate);
                        documentLists.setEdate(edate);
                        documentLists.setProj(proj);
                        documentLists.setProjdesc(projdesc);
                        documentLists.setWbs(wbs);
                        documentLists.setWbsdesc(wbsdesc);
                        documentLists.setReimbamt(reimbamt);
                        documentLists.setReimbcurrdec(reimbcurrdec);
                        documentLists.setRatetype(ratetype);

                        documentLists.setExptype(exptype);
                        documentLists.setEroutreqid(eroutreqid);
                        documentLists.setEroutdesc(eroutdesc);
                        documentLists.setEroutbdate(eroutbdate);
                        documentLists.setEroutedate(eroutedate);
                        documentLists.setEstimateexptotal(estimateexptotal);
                        documentLists.setDocemp(docemp);

                        documentLists.setBranchid(branchId);
                        documentLists.setBranchdesc(branchDesc);
                        documentLists.setExppurpose(expPurpose);

                        expenseDocumentsLists.add(documentLists);
                        // refresh the list and notify listeners after each document
                        receiptsDetails.clear();
                        receiptsDetails.addAll(listDetailses);
                        receiptsAdapter.notifyDataSetChanged();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.setAction("EXPENSEDOCMENTFRAGMENT");
                        // The bundle carries receiptsDetails, the same list object the adapter
                        // shows.
                        bundle.putSerializable("listDetails", (Serializable) receiptsDetails);
                        bundle.putSerializable("list", (Serializable) expenseDocumentsLists);
                        intent.putExtras(bundle);
                        context.sendBroadcast(intent);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onHaiSuccessOther(Object json) {
            }
        });
    }


    //删除detail
    private void deleteDetail(String reqid){
        // The request sends docid and reqid as POST parameters.
        String url= UrlBuilder.getInstance().buildUrlWithTokenDocemp(context, "/app/exp/deletedetail", new String[0]);
        RequestParams requestParams = new RequestParams();
        requestParams.put("docid", docId);
        requestParams.put("reqid", reqid);
        AsyncHttpController.getInstance(context).post(context, url, requestParams, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try{
                    // Unlike finddoc, this endpoint signals success with code "0". Only then is
                    // the list reloaded, so the removed line disappears after the refetch.
                    if("0".equals(((JSONObject)object).getString("code"))){
                        loadReceiptsList();
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {

            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Item id 6 is the delete entry added in onCreateContextMenu, and selectedReqId was
            // stored there when that menu opened.
            case 6:
                deleteDetail(selectedReqId);
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo localAdapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The menu position indexes receiptsDetails directly, which works because the adapter is
        // built over that same list.
        ExpenseReceiptsListDetails detail = this.receiptsDetails.get(localAdapterContextMenuInfo.position);
        this.selectedDetails=detail;
        this.selectedReqId = detail.getReqid();
        String status=detail.getStatus();//0保存，9驳回，3为Mobile审批驳回
        // An approver viewing another employee's document gets status "2" here, so the delete
        // entry is not offered.
        if (psaNews && !UserManager.getInstance().isCurrentUser(this.selectedDetails.getDocemp())) {
            //已提交，审批人访问此界面
            status="2";
        }
        // The delete entry appears only for statuses 0, 9 and 3, the same set that openDetail
        // treats as editable.
        if(status.equals("0")||status.equals("9")||status.equals("3")){
            menu.add(0, 6, 0, ResourceCache.getInstance(context).getLocalizedString(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * allowRegister is stored in the arguments next to the keys that loadArguments reads.
     */
    public static ExpenseReceiptsFragment newInstance(String docId,List<ExpenseReceiptsListDetails> details,boolean allowRegister,boolean psaNew){
        ExpenseReceiptsFragment instance = new ExpenseReceiptsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("docid", docId);
        bundle.putSerializable("data",(Serializable) details);
        bundle.putBoolean("allowRegister", allowRegister);
        bundle.putBoolean("isPsaNews", psaNew);
        instance.setArguments(bundle);
        return instance;
    }

    private void openDetail(ExpenseReceiptsListDetails details){
        // "200" asks ExpenseNewTypeActivity for editable fields and "300" for read-only ones.
        // Statuses 0, 9 and 3 keep "200", and every other status gets "300".
        String NewDetailSign="200";
        if(details.getStatus().equals("0")||details.getStatus().equals("9")||details.getStatus().equals("3")){//0保存，9驳回,3为Mobile审批驳回
            NewDetailSign="200";//edittext
        }else{//1已提交，2已审批
            NewDetailSign="300";//textview
        }
        // This reads selectedDetails rather than the parameter. onItemClick sets selectedDetails
        // to the same object just before calling, so the two match there.
        if (psaNews && !UserManager.getInstance().isCurrentUser(this.selectedDetails.getDocemp())) {
            //已提交，审批人访问此界面
            NewDetailSign="300";
        }
        // reqid and docid identify the line to open, while expenseDocListInsert is always "200"
        // and docemp is always empty.
        Intent intent=new Intent(context,ExpenseNewTypeActivity.class);
        intent.putExtra("reqid", details.getReqid());
        intent.putExtra("docid", docId);
        intent.putExtra("expenseDocListInsert", "200");
        intent.putExtra("NEWDETAIL_SIGN", NewDetailSign);
        intent.putExtra("docemp", "");
        startActivity(intent);
    }

}
