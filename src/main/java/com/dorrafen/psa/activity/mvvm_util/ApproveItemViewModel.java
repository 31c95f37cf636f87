/*
 * Holds one approval request row as observable string fields that the approval list fills from the
 * server and reads back when the user selects, approves or rejects it. Static helpers set view
 * state from row values: the processor label, visibility, the select icon, translated text and the
 * header image and text. openDetail opens the detail screen for the row and marks an unread row as
 * read. setSelect and openDetail also fire property-change ids so that bound views redraw.
 */
package com.dorrafen.psa.activity.mvvm_util;

import android.app.Activity;
import android.databinding.BaseObservable;
import android.databinding.ObservableField;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.UserManager;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

public class ApproveItemViewModel extends BaseObservable {

    private final ObservableField<String> reqid = new ObservableField<>();
    private final ObservableField<String> empname = new ObservableField<>();
    private final ObservableField<String> reqdate = new ObservableField<>();
    private final ObservableField<String> gainstype = new ObservableField<>();
    private final ObservableField<String> gainscode = new ObservableField<>();
    private final ObservableField<String> gainsname = new ObservableField<>();
    private final ObservableField<String> projdesc = new ObservableField<>();
    private final ObservableField<String> tid = new ObservableField<>();
    private final ObservableField<String> title = new ObservableField<>();
    private final ObservableField<String> notes = new ObservableField<>();
    private final ObservableField<String> readflag = new ObservableField<>();
    private final ObservableField<String> empid = new ObservableField<>();

    private final ObservableField<String> reviewedby = new ObservableField<>();

    private final ObservableField<String> type = new ObservableField<>();

    /**
     * Written through setSelect, which also fires a change notification on this object, so the
     * row's check icon follows the presenter's selection lists.
     */
    private final ObservableField<Boolean> select = new ObservableField<>();

    /**
     * The presenter treats "1" as a row that cannot be selected. Selecting it is refused, and
     * tapping it shows the endorse message instead.
     */
    private final ObservableField<String> plussign = new ObservableField<>();
    /**
     * When exactly one row is selected and this is non-empty, the presenter's submit opens the
     * rollback list for the row instead of the reject dialog.
     */
    private final ObservableField<String> swrollback = new ObservableField<>();

    public String getTid() {
        return tid.get();
    }

    public String getEmpid() {
        return empid.get();
    }

    public String getEmpname() {
        return empname.get();
    }

    public String getGainscode() {
        return gainscode.get();
    }

    public String getGainsname() {
        return gainsname.get();
    }

    public String getGainstype() {
        return gainstype.get();
    }

    public String getNotes() {
        return notes.get();
    }

    public String getPlussign() {
        return plussign.get();
    }

    public boolean getSelect() {
        return select.get();
    }

    public String getProjdesc() {
        return projdesc.get();
    }

    public String getReadflag() {
        return readflag.get();
    }

    public String getReqdate() {
        return reqdate.get();
    }

    public String getReqid() {
        return reqid.get();
    }

    public void setReviewedby(String value) {
        reviewedby.set(value);
    }

    public void setSwrollback(String trim) {
        swrollback.set(trim);
    }

    public void setTid(String value) {
        tid.set(value);
    }

    public void setTitle(String value) {
        title.set(value);
    }

    public void setType(String value) {
        type.set(value);
    }

    public String getReviewedby() {
        return reviewedby.get();
    }

    public String getSwrollback() {
        return swrollback.get();
    }



    public void setEmpid(String value) {
        empid.set(value);
    }

    public void setEmpname(String value) {
        empname.set(value);
    }

    public void setGainscode(String value) {
        gainscode.set(value);
    }

    public void setGainsname(String value) {
        gainsname.set(value);
    }

    public void setGainstype(String value) {
        gainstype.set(value);
    }

    public void setNotes(String value) {
        notes.set(value);
    }

    public void setPlussign(String value) {
        plussign.set(value);
    }

    public void setProjdesc(String value) {
        projdesc.set(value);
    }

    public void setReadflag(String value) {
        readflag.set(value);
    }

    public void setReqdate(String value) {
        reqdate.set(value);
    }

    public void setReqid(String value) {
        reqid.set(value);
    }

    public ApproveItemViewModel() {

    }

    /**
     * Prefixes the value with the localized processors label, a colon and two spaces. For example,
     * the value "X" gives "<label>:  X".
     */
    public static void bindProcessorLabel(TextView view, String value){
        String approvalingByText = ResourceCache.getInstance(PSAApplication.getInstance())
                .getLocalizedString(R.string.Processors) + ":  ";
        view.setText(approvalingByText+value);
    }

    /**
     * Only the exact string "0" shows the view. Null, "1" or any other value makes it INVISIBLE,
     * which keeps its layout space, unlike GONE.
     */
    public static void bindVisibility(TextView view, String isVisibility){
        if("0".equals(isVisibility)){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Besides updating the field, this notifies listeners of this object with property id 9, so
     * bindings that watch the whole row refresh too.
     */
    public void setSelect(boolean select) {
        this.select.set(select);
        notifyPropertyChanged(9);
    }

    /**
     * The view's context is cast to Activity, so this must be called from a view inside an
     * activity. It passes the row's reqid, title and type, which is the list type set by the
     * presenter.
     */
    public void openDetail(View v){
        UserDefinedDetailActivity.startWithModelType((Activity) v.getContext(), this.reqid.get(), this.title.get(), type.get(), UserDefinedDetailActivity.MODEL_TYPE_DEFAULT);
        // Only a row whose flag is exactly "0" changes, to "1", and property id 7 is notified so
        // the unread mark refreshes. Any other value is left as is.
        if("0".equals(this.readflag.get())){
            readflag.set("1");
            notifyPropertyChanged(7);
        }
    }

    /**
     * A checked row gets the selproj02 background and an unchecked row gets selproj01.
     */
    public static void bindSelectIcon(ImageView iv, boolean isCheck) {
        if(isCheck){
            iv.setBackgroundResource(R.drawable.selproj02);
        }else{
            iv.setBackgroundResource(R.drawable.selproj01);
        }
    }

    public static void bindTranslatedText(TextView view, String value){
        //支持多语言动态设置
        view.setText(UserManager.getInstance().translate(value));
    }

    /**
     * Both header helpers hand the row's empid and empname to TelePhoneUtils, which draws the
     * header into the given view.
     */
    public static void bindHeaderImage(ImageView view, ApproveItemViewModel item){
        TelePhoneUtils.getIntance().showApproveHeaderImg(item.getEmpid(),item.getEmpname(),view);
    }

    public static void bindHeaderText(TextView view,ApproveItemViewModel item){
        TelePhoneUtils.getIntance().showApproveHeaderTxt(item.getEmpid(),item.getEmpname(),view);
    }

}
