/*
 * Wraps an instant-messaging custom message whose payload is a JSON document holding one shared
 * business record: a sales opportunity, a sales contract, an invoice, a contact card or a scanned
 * link. It then draws that record as a chat bubble. To send, the two-argument constructor picks a
 * JSON builder from the model's runtime class and stores the text in a TIMCustomElem. To receive,
 * the TIMMessage constructor passes the element's bytes to parse, which fills title, modelSign and
 * one of the object_* fields. showMessage later switches on modelSign to inflate a layout and
 * calls the matching custom* binder, which reads that stored JSON object.
 */
package com.tencent.chatuidemo.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alamkanak.weekview.LanguageUtils;
import com.hyphenate.easemodel.HadContractModel;
import com.hyphenate.easemodel.K_Model_LieBiaoDetail;
import com.hyphenate.easemodel.SalesChanceA;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.contant.C_Model_ContantMain;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.scan.ScanWebView;
import com.tencent.chatuidemo.adapters.ChatAdapter;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ui.contract.status.ContractStatusHelper;

/**
 * Each instance holds one message's parsed state plus view references. The view references are
 * reassigned on every showMessage call, so they always point into the bubble layout inflated most
 * recently.
 */
public class CustomMessage extends Message {

    /**
     * parse sets this to INVALID before decoding, to TYPING once the bytes decode, and back to
     * INVALID when any known record section is found. A received record therefore ends as INVALID,
     * and a payload with no known section ends as TYPING.
     */
    private Type type;
    /**
     * Filled by parse from the section that was found: chancedesc, contractdesc, desc or title, or
     * a localized contact_share string for contacts.
     */
    private String title;
    private String TAG = CustomMessage.class.getSimpleName();
    /**
     * View references found by id inside the layout inflated in showMessage; they are only
     * meaningful after the matching custom* binder has run.
     */
    protected ImageView iv_userhead;
    private LinearLayout self_bubble;
    private TextView tv_title, tv_status, tv_custname, tv_connumber, tv_conprice, tv_recemount, tv_signperson,
            tv_bdate, tv_edate;
    protected TextView tv_show_cdate, tv_show_conprice, tv_show_recemount,tv_show_signperson;
    private LinearLayout linear_sales;
    private TextView tv_chancedesc, tv_preamount, tv_than, tv_comdate, tv_lastupdate;
    protected TextView tv_than_res, tv_preamount_res, tv_lastupdate_res, tv_comdate_res;
    private TextView tv_companyname, tv_agreementcash, tv_invoicedcash, tv_completedcash, tv_expiredcash;//发票
    private TextView tv_companyname2, tv_status2, tv_date, tv_invoicecash;
    private TextView tv_bizhong_kptwo;
    private TextView tv_companyname3, tv_miaoshu, tv_origincash, tv_remaincash;
    private TextView tv_date3, tv_todate;
    private TextView tv_bizhong_three1, tv_bizhong_three2;
    private RelativeLayout kaipiao_one, kaipiao_two, kaipiao_three, kaipiao_four;
    private TextView tv_companyname4, tv_refundcash, tv_date4, tv_type4;
    private TextView tv_note;
    /**
     * Parsed record sections. Each stays null unless parse found a non-empty section with that
     * key, and each binder checks its own field before filling views.
     */
    private JSONObject object_contract = null;
    private JSONObject object_chance = null;
    private JSONObject object_kaipiao = null;
    protected TextView tv_fapiaonum_res;
    /**
     * Copied from the inner object's own "modelSign" entry; showMessage returns at once when this
     * is empty, so a payload without a known section never draws a bubble.
     */
    private String modelSign;
    /**
     * TYPING selects the payload-building branch in both sending constructors; INVALID builds
     * nothing there and is also the parse result for record messages.
     */
    public static enum Type {
        TYPING,INVALID
    }

    /**
     * Assumes element 0 is a TIMCustomElem; any other element type makes the cast throw
     * ClassCastException before parse runs.
     */
    public CustomMessage(TIMMessage message) {
        this.message = message;
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        Log.i("TAG","ddasdsadasdasdasd="+"elem.getData()="+elem.getData());
        parse(elem.getData());
    }

    /**
     * Hold the "qrcode" and "contact" sections once parse has found them; the qrcode object is
     * also read later by the bubble's click handler.
     */
    private JSONObject object_saosao=null;
    private JSONObject object_contact=null;

    /**
     * Builds an outgoing control message. For TYPING the payload is the JSON object
     * {"actionParam":"EIMAMSG_InputStatus_Ing"}. For INVALID no branch runs, so the element gets
     * no JSON text.
     */
    public CustomMessage(Type type) {
        message = new TIMMessage();
        JSONObject obj = new JSONObject();
        String data = "";
        try {
            switch (type) {
                case TYPING:
                    obj.put("actionParam", "EIMAMSG_InputStatus_Ing");
                    data = obj.toString();
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "generate json error");
        }
        TIMCustomElem elem = new TIMCustomElem();
        // Only the data field is filled here, while the record constructor writes the same bytes
        // into both ext and data.
        elem.setData(data.getBytes());
        elem.setDesc("this is one custom message");
        message.addElement(elem);
    }

    //自定义消息发送
    public CustomMessage(Type type, Object obj) {

        if (obj == null) {
            return;
        }

        String data = "";

        // The instanceof chain is checked in order, and a model matching none of the five classes
        // reaches the element code without this constructor having assigned message.
        if (obj instanceof HadContractModel) {

            HadContractModel model = (HadContractModel) obj;

            if (model == null) {
                return;
            }

            message = new TIMMessage();

            JSONObject temp = new JSONObject();

            switch (type) {
                case TYPING:
                    temp = getContractJson(model);
                    data = temp.toString();
                    break;
            }

        } else if (obj instanceof SalesChanceA) {
            SalesChanceA model = (SalesChanceA) obj;
            if (model == null) {
                return;
            }

            message = new TIMMessage();

            JSONObject temp = new JSONObject();

            switch (type) {
                case TYPING:
                    temp = getChanceJson(model);
                    data = temp.toString();
                    break;
            }
        } else if (obj instanceof K_Model_LieBiaoDetail) {
            K_Model_LieBiaoDetail model = (K_Model_LieBiaoDetail) obj;
            if (model == null) {
                return;
            }
            message = new TIMMessage();
            JSONObject temp = new JSONObject();

            switch (type) {
                case TYPING:
                    temp = getKaiPiaoJson(model);
                    data = temp.toString();
                    break;
            }
        } else if (obj instanceof C_Model_ContantMain) {
            C_Model_ContantMain model = (C_Model_ContantMain) obj;
            if (model == null) {
                return;
            }
            message = new TIMMessage();
            JSONObject temp = new JSONObject();

            switch (type) {
                case TYPING:
                    temp = getContactJson(model);
                    data = temp.toString();
                    break;
            }
        } else if (obj instanceof SaoModel) {
            SaoModel model = (SaoModel) obj;
            if (model == null) {
                return;
            }
            message = new TIMMessage();
            JSONObject temp = new JSONObject();

            switch (type) {
                case TYPING:
                    temp = getSaoJson(model);
                    data = temp.toString();
                    break;
            }
        }

        // ext and data carry identical bytes, and the receiving constructor reads data, which is
        // the copy parse decodes.
        TIMCustomElem elem = new TIMCustomElem();
        elem.setExt(data.getBytes());
        elem.setData(data.getBytes());
        elem.setDesc("this is one custom message");
        message.addElement(elem);
    }

    /**
     * Produces {"SaleOpp":{...}}. Every null getter value is replaced by an empty string, so every
     * key is present and customChange's getString calls find their keys. For example, a model
     * whose num is null yields "num":"".
     */
    private JSONObject getChanceJson(SalesChanceA model) {
        JSONObject jsonObject = new JSONObject();
        JSONObject userObj = new JSONObject();
        if (null == model) {
            return jsonObject;
        }
        try {
            // The inner modelSign matches the outer key; parse copies it into the modelSign field,
            // and showMessage uses it to choose the chance layout.
            userObj.put("modelSign", "SaleOpp");
            userObj.put("phase", model.A() != null ? model.A() : "");            //销售阶段
            userObj.put("num", model.getNum() != null ? model.getNum() : "");                    //编号
            userObj.put("totalamount", model.getTotalAmount() != null ? model.getTotalAmount() : "");    //累计金额
            userObj.put("avethan", model.getAveThan() != null ? model.getAveThan() : "");            //平均毛利
            userObj.put("chance", model.b() != null ? model.b() : "");                //机会度
            userObj.put("persition", model.z() != null ? model.z() : "");        //负责人
            userObj.put("privatephone", model.C() != null ? model.C() : "");    //办公电话
            userObj.put("email", model.h() != null ? model.h() : "");                //电子邮件
            userObj.put("chancedesc", model.c() != null ? model.c() : "");        //机会描述
            userObj.put("preamount", model.B() != null ? model.B() : "");        //销售预测
            userObj.put("than", model.F() != null ? model.F() : "");                //已往毛利
            userObj.put("comdate", model.d() != null ? model.d() : "");            //预计成交日期
            userObj.put("status", model.D() != null ? model.D() : "");            //状态
            userObj.put("gradingid", model.i() != null ? model.i() : "");        //等级
            userObj.put("isvip", model.k() != null ? model.k() : "");                //是否为vip
            userObj.put("custid", model.f() != null ? model.f() : "");            //客户id
            userObj.put("contractcode", model.e() != null ? model.e() : "");    //合同描述
            userObj.put("swassign", model.E() != null ? model.E() : "");        //是否有增值服务
            userObj.put("custname", model.g() != null ? model.g() : "");        //客户名称
            userObj.put("uptinterval", model.H() != null ? model.H() : "");    //最后跟进距离天数
            jsonObject.put("SaleOpp", userObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Produces {"SaleContract":{...}}, with null getter values replaced as in the chance builder.
     * Any exception raised while building is printed, and whatever had been put so far is
     * returned.
     */
    private JSONObject getContractJson(HadContractModel model) {
        JSONObject jsonObject = new JSONObject();
        JSONObject userObj = new JSONObject();
        if (null == model) {
            return jsonObject;
        }
        try {
            userObj.put("modelSign", "SaleContract");
            userObj.put("contractid", model.getId() != null ? model.getId() : "");                //合同ID
            userObj.put("contractdesc", model.getDesc() != null ? model.getDesc() : "");            //合同描述
            userObj.put("custname", model.getCustName() != null ? model.getCustName() : "");                //客户名称
            // The key is spelled "stutas", and customContract reads the status back under that
            // same spelling; both sides must change together.
            userObj.put("stutas", model.getStatus() != null ? model.getStatus() : "");                //合同状态
            userObj.put("num", model.getNum() != null ? model.getNum() : "");                    //合同编号
            userObj.put("price", model.getPrice() != null ? model.getPrice() : "");                    //合同金额
            userObj.put("payamount", model.getPayAmount() != null ? model.getPayAmount() : "");                //收款金额
            userObj.put("signtory", model.getSigntory() != null ? model.getSigntory() : "'");                //签约人
            userObj.put("bdate", model.getBdate() != null ? model.getBdate() : "");                    //开始日期
            userObj.put("edate", model.getEdate() != null ? model.getEdate() : "");                    //结束日期
            userObj.put("isvip", model.getIsVip() != null ? model.getIsVip() : "");                    //是否VIP
            userObj.put("total", model.getTotal() != null ? model.getTotal() : "");                    //总条数
            userObj.put("amount", model.getAmount() != null ? model.getAmount() : "");                    //金额
            userObj.put("custid", model.getCustId() != null ? model.getCustId() : "");
            jsonObject.put("SaleContract", userObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Produces {"Invoice":{...}}. The "flag" entry later decides which of the four invoice panels
     * customInvoice shows, and the other keys feed the fields of that panel.
     */
    private JSONObject getKaiPiaoJson(K_Model_LieBiaoDetail model) {
        JSONObject jsonObject = new JSONObject();
        JSONObject userObj = new JSONObject();
        if (null == model) {
            return jsonObject;
        }
        try {
            userObj.put("modelSign", "Invoice");
            userObj.put("custom", model.getCustom() != null ? model.getCustom() : "");
            userObj.put("compname", model.getCompName() != null ? model.getCompName() : "");                        //公司名称
            userObj.put("agreementcash", model.getContractCash() != null ? model.getContractCash() : "");                //合同金额
            userObj.put("invoicedcash", model.getInvoicedCash() != null ? model.getInvoicedCash() : "");                //开票金额
            userObj.put("completedcash", model.getCompletedCash() != null ? model.getCompletedCash() : "");                //实收金额
            userObj.put("reqid", model.getReqId() != null ? model.getReqId() : "");
            userObj.put("date", model.getDate() != null ? model.getDate() : "");
            userObj.put("invoicecash2", model.getInvoiceCash());
            userObj.put("notes", model.getNotes() != null ? model.getNotes() : "");
            userObj.put("status", model.getStatus() != null ? model.getStatus() : "");                            //状态
            userObj.put("desc", model.getDesc() != null ? model.getDesc() : "");
            userObj.put("origincash", model.getOriginCash() != null ? model.getOriginCash() : "");
            userObj.put("remaincash", model.getRemainCash() != null ? model.getRemainCash() : "");
            userObj.put("todate", model.getToDate() != null ? model.getToDate() : "");
            userObj.put("type2", model.getType()!= null ? model.getType() : "");
            userObj.put("pid", model.getPid() != null ? model.getPid() : "'");
            userObj.put("expiredcash", model.getExpiredCash() != null ? model.getExpiredCash() : "");                //逾期金额
            // Stored as text; customInvoice turns it into an integer and only the values 1 to 4
            // select a panel.
            userObj.put("flag", model.getFlag() != null ? model.getFlag() : "");
            userObj.put("refundcash", model.getRefundCash() != null ? model.getRefundCash() : "");
            userObj.put("currency", model.getCurrency() != null ? model.getCurrency() : "");                        //币种
            userObj.put("invoicecode", model.getInvoiceCode() != null ? model.getInvoiceCode() : "");
            userObj.put("grpimid", model.getGrpImId() != null ? model.getGrpImId() : "");
            userObj.put("invnum", model.getInvNum() != null ? model.getInvNum() : "");
            jsonObject.put("Invoice", userObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Produces {"contact":{...}}. Besides the contact fields, it stores three header labels
     * localized at send time through the application-wide ResourceCache, so they are in the
     * sender's language.
     */
    private JSONObject getContactJson(C_Model_ContantMain model) {
        JSONObject jsonObject = new JSONObject();
        JSONObject userObj = new JSONObject();
        if (null == model) {
            return jsonObject;
        }
        try {
            userObj.put("modelSign", "contact");
            userObj.put("contactid", model.getContactid() != null ? model.getContactid() : "");                                        //联系人Id
            userObj.put("contactname", model.getContactname() != null ? model.getContactname() : "");                                //姓名
            userObj.put("mobilephone", model.getMobilephone() != null ? model.getMobilephone() : "");                                //电话
            userObj.put("compname", model.getCompname() != null ? model.getCompname() : "");                                                    //公司
            userObj.put("status", model.getStatus() != null ? model.getStatus() : "");
            userObj.put("firstName", model.getFirstName() != null ? model.getFirstName() : "");                        //名称首字母
            userObj.put("sortLetters", model.getSortLetters() != null ? model.getSortLetters() : "");            //排序首字母
            userObj.put("email", model.getEmail() != null ? model.getEmail() : "'");                                                    //邮件
            userObj.put("telephone", model.getTelephone() != null ? model.getTelephone() : "");                    //电话
            userObj.put("lstupdate", model.getLstupdate() != null ? model.getLstupdate() : "");                    //更新时间
            userObj.put("directorname", model.getDirectorname() != null ? model.getDirectorname() : "");    //管理人
            userObj.put("directorname", model.getDirectorname() != null ? model.getDirectorname() : "");    //负责人

            //表头
            userObj.put("compnameres",  ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.companyname));
            userObj.put("PHONERES",  ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.customer_phone));
            userObj.put("EMAILRES",  ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.email_address));

            jsonObject.put("contact", userObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Produces {"qrcode":{"modelSign":"qrcode","title":...,"urlstring":...}}; the URL is what the
     * rendered bubble opens when tapped.
     */
    private JSONObject getSaoJson(SaoModel model) {
        JSONObject jsonObject = new JSONObject();
        JSONObject userObj = new JSONObject();
        if (null == model) {
            return jsonObject;
        }
        try {
            userObj.put("modelSign", "qrcode");
            userObj.put("title", model.getSaotitle());
            userObj.put("urlstring", model.getUrlstring());
            jsonObject.put("qrcode", userObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Decodes the bytes as UTF-8, then looks for each of the five section keys in its own try
     * block. A later section overwrites title and modelSign set by an earlier one, so the last
     * found in the order SaleOpp, SaleContract, Invoice, contact, qrcode decides the layout. Every
     * section found still keeps its object field.
     */
    private void parse(byte[] data) {

        // Starting at INVALID means a decoding failure returns with type INVALID and modelSign
        // still null.
        type = Type.INVALID;

        String jsonPraser = "";

        JSONObject retObj = null;
        try {

            // An unsupported charset raises UnsupportedEncodingException, an IOException subtype,
            // which the first catch handles.
            jsonPraser = new String(data, "UTF-8");

            // Set before the JSON is parsed, so malformed JSON returns with type TYPING. The
            // input-status payload parses, matches no section and also ends as TYPING with no
            // modelSign.
            type = Type.TYPING;

            retObj = new JSONObject(jsonPraser);

        } catch (IOException e) {
            Log.e(TAG, "parse json error");
            return;
        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
            return;
        }
        // 每一段缺失时 getJSONObject 抛出异常，直接跳过
        //解析销售机会
        try {
            // getJSONObject also throws when the key exists but holds a non-object value. An empty
            // object {} fails the length test, so neither case marks the message as a record.
            JSONObject obj = null;
            obj = retObj.getJSONObject("SaleOpp");
            if (obj != null && obj.length() > 0) {
                // Switching back to INVALID separates business records from plain input-status
                // payloads, which remain TYPING.
                type = Type.INVALID;
                title = obj.optString("chancedesc");
                modelSign = obj.optString("modelSign");
                object_chance = obj;
            }
        } catch (Exception e) {
        }

        //解析销售合同
        try {

            JSONObject obj = null;
            obj = retObj.getJSONObject("SaleContract");
            if (obj != null && obj.length() > 0) {
                type = Type.INVALID;
                title = obj.optString("contractdesc");
                modelSign = obj.optString("modelSign");
                object_contract = obj;
            }

        } catch (Exception e) {
        }
        //解析开票
        try {
            JSONObject obj = null;
            obj = retObj.getJSONObject("Invoice");
            if (obj != null && obj.length() > 0) {
                type = Type.INVALID;
                title = obj.optString("desc");
                modelSign = obj.optString("modelSign");
                object_kaipiao = obj;
            }

        } catch (Exception e) {
        }
        //解析通信录
        try {
            JSONObject obj = null;
            obj = retObj.getJSONObject("contact");
            if (obj != null && obj.length() > 0) {
                type = Type.INVALID;
                // The contact bubble title comes from the receiver's localized resources rather
                // than from the payload.
                title =  ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.contact_share);
                modelSign = obj.optString("modelSign");
                object_contact = obj;
            }
        } catch (Exception e) {
        }
        //解析扫扫
        try {
            JSONObject obj = null;
            obj = retObj.getJSONObject("qrcode");
            if (obj != null && obj.length() > 0) {
                type = Type.INVALID;
                title = obj.optString("title");
                modelSign = obj.optString("modelSign");
                object_saosao = obj;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns before clearView when there is no modelSign, so control payloads leave the holder as
     * it was. When the record has been revoked, rendering stops after the holder is cleared, as
     * checkRevoke signals.
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, final Context context) {
        if (TextUtils.isEmpty(modelSign)) {
            return;
        }
        View view = null;
        clearView(holder);

        if (checkRevoke(holder)){
            return;
        }

        //显示销售机会
        if ("SaleOpp".equals(modelSign)) {

            // Inflating with a null parent means the root element's layout_ attributes are not
            // applied; the view is later added straight into the bubble container.
            view = LayoutInflater.from(context).inflate(R.layout.tencent_chance_item, null);
            customChange(view, context);
        }
        //显示销售合同
        if ("SaleContract".equals(modelSign)) {

            view = LayoutInflater.from(context).inflate(R.layout.tencent_contract_item, null);
            customContract(view, context);
        }
        //显示销售开票

        if ("Invoice".equals(modelSign)) {
            view = LayoutInflater.from(context).inflate(R.layout.tencent_invoice_item, null);
            customInvoice(view, context);
        }
        //显示通信录
        if ("contact".equals(modelSign)) {
            view = LayoutInflater.from(context).inflate(R.layout.tencent_contact_item, null);
            customContact(view, context);
        }
        //显示扫扫
        if ("qrcode".equals(modelSign)) {
            view = LayoutInflater.from(context).inflate(R.layout.tencent_sao_item, null);
            customSao(view, context);
            // The listener reads object_saosao when tapped, not when bound. An empty URL does
            // nothing; otherwise the URL goes to ScanWebView under the "website" extra and is
            // started from the given context.
            getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String urlstring = object_saosao.optString("urlstring");
                    if (!TextUtils.isEmpty(urlstring)){
                        Intent intent=new Intent(context, ScanWebView.class);
                        intent.putExtra("website", urlstring);
                        context.startActivity(intent);
                    }
                }
            });
        }

        // Clearing the container before adding makes a recycled holder show only this message's
        // bubble; status is shown only when a layout was inflated.
        getBubbleView(holder).removeAllViews();
        if (null != view) {
            getBubbleView(holder).addView(view);
            showStatus(holder);
       }
    }

    /**
     * Looks up every view before checking for data, so with no chance object the layout keeps its
     * XML defaults and linear_sales is not made visible. A missing key makes getString throw,
     * which stops binding at that field; earlier fields keep their text.
     */
    private void customChange(View view, Context context) {
        linear_sales = (LinearLayout) view.findViewById(R.id.linear_sales);
        tv_chancedesc = (TextView) view.findViewById(R.id.tv_chancedesc);
        tv_preamount = (TextView) view.findViewById(R.id.tv_preamount);
        tv_than = (TextView) view.findViewById(R.id.tv_than);
        tv_comdate = (TextView) view.findViewById(R.id.tv_comdate);
        tv_lastupdate = (TextView) view.findViewById(R.id.tv_lastupdate);
        tv_title = (TextView) view.findViewById(R.id.tv_title);

        tv_than_res = (TextView) view.findViewById(R.id.tv_than_res);
        tv_preamount_res = (TextView) view.findViewById(R.id.tv_preamount_res);
        tv_lastupdate_res = (TextView) view.findViewById(R.id.tv_lastupdate_res);
        tv_comdate_res = (TextView) view.findViewById(R.id.tv_comdate_res);

        if (null == object_chance) {
            return;
        }
        linear_sales.setVisibility(View.VISIBLE);

        try {
            tv_chancedesc.setText(object_chance.getString("chancedesc"));
            tv_preamount.setText(object_chance.getString("preamount"));
            tv_than.setText(object_chance.getString("than"));
            tv_comdate.setText(object_chance.getString("comdate"));
            // Appends the localized day word after a space; for example, uptinterval "3" shows as
            // "3 " followed by that word.
            tv_lastupdate.setText(object_chance.getString("uptinterval")+" "+context.getResources().getString(R.string.day));
            tv_title.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sales_leads));


            tv_preamount_res.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.amount_projections));
            tv_lastupdate_res.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.distance_lastTime));
            tv_than_res.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.turn_over));
            tv_comdate_res.setText( ResourceCache.getInstance(context).getLocalizedString(R.string.pr_overDate));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views of all four invoice panels up front, then shows exactly one panel chosen by
     * the numeric flag. A flag of 1 shows the summary amounts, 2 a status-and-amount record, 3 a
     * dated record with two currency labels, and 4 a refund record.
     */
    private void customInvoice(View view, Context context) {
        kaipiao_one = (RelativeLayout) view.findViewById(R.id.kaipiao_one);
        tv_companyname = (TextView) view.findViewById(R.id.tv_companyname);                        //公司名称
        tv_agreementcash = (TextView) view.findViewById(R.id.tv_agreementcash);                //合同金额
        tv_invoicedcash = (TextView) view.findViewById(R.id.tv_invoicedcash);                //开票金额
        tv_completedcash = (TextView) view.findViewById(R.id.tv_completedcash);                //实收金额
        tv_expiredcash = (TextView) view.findViewById(R.id.tv_expiredcash);                    //逾期金额

        kaipiao_two = (RelativeLayout) view.findViewById(R.id.kaipiao_two);
        tv_companyname2 = (TextView) view.findViewById(R.id.tv_companyname2);                    //公司名称
        tv_status2 = (TextView) view.findViewById(R.id.tv_status2);                //状态
        tv_date = (TextView) view.findViewById(R.id.tv_date);                    //日期
        tv_invoicecash = (TextView) view.findViewById(R.id.tv_invoicecash);                    //开票金额
        tv_note = (TextView) view.findViewById(R.id.tv_note);
        tv_bizhong_kptwo = (TextView) view.findViewById(R.id.tv_bizhong_kptwo);

        kaipiao_three = (RelativeLayout) view.findViewById(R.id.kaipiao_three);
        tv_companyname3 = (TextView) view.findViewById(R.id.tv_companyname3);                    //描述
        tv_miaoshu = (TextView) view.findViewById(R.id.tv_miaoshu);                                            //开票编号
        tv_origincash = (TextView) view.findViewById(R.id.tv_origincash);                        //原币金额
        tv_remaincash = (TextView) view.findViewById(R.id.tv_remaincash);                    //余额
        tv_date3 = (TextView) view.findViewById(R.id.tv_date3);                    //日期
        tv_todate = (TextView) view.findViewById(R.id.tv_todate);                //截止日期
        tv_bizhong_three1 = (TextView) view.findViewById(R.id.tv_bizhong_three1);                //原币金额后面币种
        tv_bizhong_three2 = (TextView) view.findViewById(R.id.tv_bizhong_three2);                //后期金额后面币种
        tv_fapiaonum_res = (TextView) view.findViewById(R.id.tv_fapiaonum_res);                //发票编号
        kaipiao_four = (RelativeLayout) view.findViewById(R.id.kaipiao_four);
        tv_companyname4 = (TextView) view.findViewById(R.id.tv_companyname4);                    //公司名称
        tv_refundcash = (TextView) view.findViewById(R.id.tv_refundcash);                        //金额
        tv_date4 = (TextView) view.findViewById(R.id.tv_date4);                                            //日期
        tv_type4 = (TextView) view.findViewById(R.id.tv_type);
        if (object_kaipiao == null) {
            return;
        }

        try {
            // An empty flag returns before any panel visibility changes, leaving the panels as the
            // layout defines them.
            String flag = object_kaipiao.getString("flag");
            if (TextUtils.isEmpty(flag)) {
                return;
            }
            // A non-numeric flag makes Integer.valueOf throw NumberFormatException, which the
            // JSONException handler below does not catch. Numbers outside 1 to 4 match no case and
            // change nothing.
            switch (Integer.valueOf(flag)) {
                case 1: {
                    kaipiao_one.setVisibility(View.VISIBLE);
                    kaipiao_two.setVisibility(View.GONE);
                    kaipiao_three.setVisibility(View.GONE);
                    kaipiao_four.setVisibility(View.GONE);
                    tv_companyname.setText(object_kaipiao.getString("compname"));
                    tv_agreementcash.setText(object_kaipiao.getString("agreementcash"));
                    tv_invoicedcash.setText(object_kaipiao.getString("invoicedcash"));
                    tv_completedcash.setText(object_kaipiao.getString("completedcash"));
                    tv_expiredcash.setText(object_kaipiao.getString("expiredcash"));
                }
                break;
                case 2: {
                	// Each case sets all four panels explicitly, so the panel visibility never
                	// depends on an earlier binding of the same views.
                	kaipiao_one.setVisibility(View.GONE);
                    kaipiao_two.setVisibility(View.VISIBLE);
                    kaipiao_three.setVisibility(View.GONE);
                    kaipiao_four.setVisibility(View.GONE);
                    TextView kpdate_left = (TextView)view.findViewById(R.id.tv_kpdate_left);
                    TextView invoicecash_left = (TextView)view.findViewById(R.id.tv_invoicecash_left);
                    TextView status2_left = (TextView)view.findViewById(R.id.tv_status2_left);
                    kpdate_left.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_kpdate));
                    invoicecash_left.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_invoicecash));
                    status2_left.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_status));
                    tv_companyname2.setText(object_kaipiao.getString("compname"));
                    // Status codes "0" to "5" map to localized labels; any other value leaves
                    // tv_status2 with its layout text.
                    if(object_kaipiao.getString("status").equals("0")){
                    	tv_status2.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.open));
                    }else if(object_kaipiao.getString("status").equals("1")){
                    	tv_status2.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_pending));
                    }else if(object_kaipiao.getString("status").equals("2")){
	                	tv_status2.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.approved));
	                }else if(object_kaipiao.getString("status").equals("3")){
	                	tv_status2.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_reject));
	                }else if(object_kaipiao.getString("status").equals("4")){
	                	tv_status2.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.already_process));
	                }else if(object_kaipiao.getString("status").equals("5")){
	                	tv_status2.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_chuli));
                    }
                    tv_bizhong_kptwo.setText(object_kaipiao.getString("currency"));
                    tv_date.setText(object_kaipiao.getString("date"));
                    tv_invoicecash.setText(object_kaipiao.getString("invoicecash2"));
                    tv_note.setText(object_kaipiao.getString("notes"));
                    Log.i("tag","plpp:"+object_kaipiao.getString("currency"));
                }
                break;
                case 3: {
                	kaipiao_one.setVisibility(View.GONE);
                    kaipiao_two.setVisibility(View.GONE);
                    kaipiao_three.setVisibility(View.VISIBLE);
                    kaipiao_four.setVisibility(View.GONE);
                    TextView date_left = (TextView) view.findViewById(R.id.tv_date_left);
                    TextView todate_left = (TextView) view.findViewById(R.id.tv_todate_left);
                    TextView origincash_left = (TextView) view.findViewById(R.id.tv_origincash_left);
                    TextView remaincash_left = (TextView) view.findViewById(R.id.tv_remaincash_left);
                    TextView fapiaonum_res = (TextView) view.findViewById(R.id.tv_fapiaonum_res);
                    date_left.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_fpdate));
                    todate_left.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_fptodate));
                    origincash_left.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_origincash));
                    remaincash_left.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_remaincash));
                    // The third panel's invoice-number label is set to empty text, and the invoice
                    // number itself appears in tv_miaoshu from the "invnum" key.
                    fapiaonum_res.setText("");
                    tv_companyname3.setText(object_kaipiao.getString("desc"));
                    tv_miaoshu.setText(object_kaipiao.getString("invnum"));
                    tv_origincash.setText(object_kaipiao.getString("origincash"));
                    tv_remaincash.setText(object_kaipiao.getString("remaincash"));
                    tv_date3.setText(object_kaipiao.getString("date"));
                    tv_todate.setText(object_kaipiao.getString("todate"));
                    // The same currency text is shown after both the original amount and the
                    // remaining amount.
                    tv_bizhong_three1.setText(object_kaipiao.getString("currency"));
                    tv_bizhong_three2.setText(object_kaipiao.getString("currency"));
                }
                break;
                case 4: {
                	kaipiao_one.setVisibility(View.GONE);
                    kaipiao_two.setVisibility(View.GONE);
                    kaipiao_three.setVisibility(View.GONE);
                    kaipiao_four.setVisibility(View.VISIBLE);
                    tv_companyname4.setText(object_kaipiao.getString("compname"));
                    tv_refundcash.setText(object_kaipiao.getString("refundcash"));
                    tv_date4.setText(object_kaipiao.getString("date"));
                    tv_type4.setText(object_kaipiao.getString("type2"));
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Binds the scanned-link bubble: the title and the raw URL text. The container becomes visible
     * only when a qrcode section was parsed.
     */
    private void customSao(View view, Context context) {
        linear_sao = (LinearLayout) view.findViewById(R.id.linear_sao);
        tv_sao_title = (TextView) view.findViewById(R.id.tv_sao_title);
        tv_sao_content = (TextView) view.findViewById(R.id.tv_sao_content);

        if (object_saosao == null) {
            return;
        }
        linear_sao.setVisibility(View.VISIBLE);
        try {
            tv_sao_title.setText(object_saosao.getString("title"));
            tv_sao_content.setText(object_saosao.getString("urlstring"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reassigned on each customSao call, like the other view fields.
     */
    protected LinearLayout linear_sao;
    protected TextView tv_sao_title;
    protected TextView tv_sao_content;

    /**
     * The left-hand labels come from the receiver's localized resources, not from the header
     * strings stored in the payload. The right-hand values come from the contact JSON.
     */
    private void customContact(View view, Context context) {
        ll_contact_message = (LinearLayout) view.findViewById(R.id.ll_contact_message);
        tv_contact_title = (TextView) view.findViewById(R.id.tv_contact_title);

        tv_contact_company_l = (TextView) view.findViewById(R.id.tv_contact_company_l);
        tv_contact_company_r = (TextView) view.findViewById(R.id.tv_contact_company_r);
        tv_contact_phone_l = (TextView) view.findViewById(R.id.tv_contact_phone_l);
        tv_contact_phone_r = (TextView) view.findViewById(R.id.tv_contact_phone_r);
        tv_contact_email_l = (TextView) view.findViewById(R.id.tv_contact_email_l);
        tv_contact_email_r = (TextView) view.findViewById(R.id.tv_contact_email_r);

        if (object_contact == null) {
            return;
        }
        ll_contact_message.setVisibility(View.VISIBLE);
        try {
            tv_contact_title.setText(object_contact.getString("contactname"));
            tv_contact_company_r.setText(object_contact.getString("compname"));
            tv_contact_phone_r.setText(object_contact.getString("mobilephone"));
            tv_contact_email_r.setText(object_contact.getString("email"));
            //title
            tv_contact_company_l.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.company));
            tv_contact_phone_l.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_phone));
            tv_contact_email_l.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.email_address));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    protected LinearLayout ll_contact_message;
    protected TextView tv_contact_title;

    protected TextView tv_contact_company_l;
    protected TextView tv_contact_company_r;
    protected TextView tv_contact_phone_l;
    protected TextView tv_contact_phone_r;
    protected TextView tv_contact_email_l;
    protected TextView tv_contact_email_r;


    /**
     * Binds the contract bubble. The left-hand captions come from localized resources and the
     * values from the contract JSON. A missing key stops binding at that field, because getString
     * throws into the catch.
     */
    private void customContract(View view, Context context) {
        self_bubble = (LinearLayout) view.findViewById(R.id.self_bubble);
        tv_title = (TextView) view.findViewById(R.id.tv_title);                        //标题
        tv_status = (TextView) view.findViewById(R.id.tv_status);                    //状态
        tv_custname = (TextView) view.findViewById(R.id.tv_custname);                //客户
        tv_connumber = (TextView) view.findViewById(R.id.tv_connumber);                //编号
        tv_conprice = (TextView) view.findViewById(R.id.tv_conprice);                //合同金额
        tv_recemount = (TextView) view.findViewById(R.id.tv_recemount);            //收款金额
        tv_signperson = (TextView) view.findViewById(R.id.tv_signperson);            //签约人
        tv_bdate = (TextView) view.findViewById(R.id.tv_bdate);                        //开始日期
        tv_edate = (TextView) view.findViewById(R.id.tv_edate);                                //结束日期

        tv_show_cdate = (TextView) view.findViewById(R.id.tv_show_cdate);
        tv_show_conprice = (TextView) view.findViewById(R.id.tv_show_conprice);
        tv_show_recemount = (TextView) view.findViewById(R.id.tv_show_recemount);
        tv_show_signperson = (TextView) view.findViewById(R.id.tv_show_signperson);


        if (object_contract == null) {
            return;
        }
        self_bubble.setVisibility(View.VISIBLE);
        try {

            //左侧显示title
            tv_show_cdate.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_fromtodate));
            tv_show_conprice.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_contract_amount));
            tv_show_recemount.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_gathering));
            // The full-width colon is the default. The checks below pick an ASCII colon only when
            // LanguageUtils.language equals Locale.ENGLISH; other locales keep the full-width
            // colon.
            tv_show_signperson.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sign_person)+"：");
            if (Locale.CHINA.equals(LanguageUtils.language)){
                tv_show_signperson.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sign_person)+"：");
            }else if (Locale.ENGLISH.equals(LanguageUtils.language)){
                tv_show_signperson.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sign_person)+":");
            }

            tv_title.setText(object_contract.getString("contractdesc"));                        //标题
            // Turning the raw status value into visible text is left to ContractStatusHelper,
            // which receives the target view and context.
            ContractStatusHelper.getInstance().setStatusText(object_contract.getString("stutas"), tv_status, context);
            tv_custname.setText(object_contract.getString("custname"));                            //客户
            tv_connumber.setText(object_contract.getString("num"));                                    //编号
            tv_conprice.setText(object_contract.getString("price"));                                //合同金额
            tv_recemount.setText(object_contract.getString("payamount"));                        //收款金额
            tv_signperson.setText(object_contract.getString("signtory"));                        //签约人
            tv_bdate.setText(object_contract.getString("bdate"));                                    //开始日期
            tv_edate.setText(object_contract.getString("edate"));                                    //结束日期
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The summary comes from the base class's revoke summary and does not depend on which record
     * section was parsed.
     */
    @Override
    public String getSummary() {
        return getRevokeSummary();
    }

    /**
     * Null for messages built by the sending constructors and for received payloads with no known
     * section.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Intentionally empty; this class keeps nothing to persist.
     */
    @Override
    public void save() {

    }

    public Type getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces the classification made by parse; showMessage does not consult type, so this does
     * not change how the bubble renders.
     */
    public void setType(Type type) {
        this.type = type;
    }
}
