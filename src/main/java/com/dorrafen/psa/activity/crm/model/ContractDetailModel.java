/*
 * Carries the full detail of one contract as many string fields plus a checked flag, and moves
 * between Android components as a Parcelable. writeToParcel writes the fields as strings in a
 * fixed sequence, and CREATOR's createFromParcel reads them back in exactly that sequence into an
 * empty instance, so the two lists have to change together. Apart from that, the class is plain
 * accessors with no conversion, and numbers and dates stay as text. refreshDerived holds the only
 * logic: it recomputes unfinishAmount from the current price and receivedAmount, so it gives a
 * current result only when called after both hold their final values.
 */
package com.dorrafen.psa.activity.crm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * 合同详情实体类
 */
public class ContractDetailModel implements Parcelable {
    /**
     * Field names are lowercase where the accessors use camel case, for example contractid through
     * getContractId and setContractId, catgtdesc through getCatgDesc and salemgrname through
     * getSalesMgrName, so search by the field name when tracing a value.
     */
    private String contractid;
    private String contractdesc;
    private String customerId;
    private String customerName;
    private String signatory;//签单人
    private String empname;//负责人
    private String signdate;
    /**
     * bdate and edate are distinct from startDate and endDate; each pair has its own accessors,
     * and setting one pair leaves the other unchanged.
     */
    private String bdate;
    private String edate;
    private String price;
    private String currency;
    private String reqdate;
    private String salemgrname;
    private String catgtdesc;
    private String type;
    private String tid;
    private String readflag;
    private String empid;
    private String reviewedby;
    private String plussign;
    private String swrollback;
    /**
     * Declared here but parcelled after extraInfo; only the order inside writeToParcel and
     * createFromParcel matters, not the order of declarations.
     */
    private String remarkText;

    /**
     * approveStatus, approveTime and approveRemark are parcelled as a group right after
     * swrollback; auditor, auditTime, auditRemark and auditStatus form a separate group further
     * along and are set independently.
     */
    private String approveStatus;

    private String approveTime;
    private String approveRemark;

    private String extraInfo;
    private String paymentTerm;
    private String projectId;
    private String projectName;
    private String taskId;

    private String ownerName;

    private String subject;
    private String taskName;
    private String startDate;
    private String endDate;
    private String approver;
    private String amount;
    private String unit;
    private String docNo;
    private String taxRate;
    private String lineNo;
    private String taxAmount;
    private String totalAmount;
    private String createBy;
    private String createTime;
    private String payStatus;
    private String updateBy;
    private String deptCode;
    private String memo;
    private String updateTime;
    private String deptName;
    private String attachUrl;
    private String attachName;
    private String sealNo;
    private String sealType;
    private String auditor;
    private String auditTime;
    private String auditRemark;
    private String auditStatus;


    private String status;



    /**
     * Neither written by writeToParcel nor read by createFromParcel, so a copy rebuilt from a
     * Parcel starts with checked false, whatever the sender held.
     */
    private boolean checked;
    private String showInvoice;
    private String editable;
    private String ownerCode;
    private String paymentType;
    private String renewalPeriod;
    private String renewalId;
    private String access;
    private String docEmp;
    private String showTransfer;
    private String abnormal;
    private String wfStatus;
    /**
     * Money values such as prodAmt, invoiceAmount, unfinishAmount and receivedAmount are stored as
     * text. Only refreshDerived parses any of them, and it strips commas first, so "1,200.50" is
     * read as 1200.50.
     */
    private String prodAmt;
    private String invoiceAmount;
    private String unfinishAmount;
    private String adjustAmt;
    private String invBalance;
    private String decimals;
    private String receivedAmount;
    private String sourceType;
    private String customerId2;
    private String repayDate;
    private String termType;


    public String getSubject() {
        return subject;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getPaymentTerm() {
        return paymentTerm;
    }

    public String getSignatory() {
        return signatory;
    }

    public String getAuditRemark() {
        return auditRemark;
    }

    public String getApprover() {
        return approver;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getTid() {
        return tid;
    }

    public String getAuditor() {
        return auditor;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Prints only the id and description, for example [contractid:C1 contractdesc:Lease], so log
     * output leaves out amounts and every other field.
     */
    @Override
    public String toString() {
        return "[contractid:" + contractid + " contractdesc:" + contractdesc + "]";
    }

    /**
     * Uses writeString for every value, which accepts null, so unset fields travel as null and
     * come back as null; no value is checked or converted on the way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the wire format: createFromParcel reads the same 80 strings in the
        // same sequence, and inserting, removing or swapping a line here without the same change
        // there makes every later field receive its neighbour's value.
        dest.writeString(contractid);
        dest.writeString(contractdesc);
        dest.writeString(customerId);
        dest.writeString(customerName);
        dest.writeString(signatory);//签单人
        dest.writeString(empname);//负责人
        dest.writeString(signdate);
        dest.writeString(bdate);
        dest.writeString(edate);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(reqdate);
        dest.writeString(salemgrname);
        dest.writeString(catgtdesc);
        dest.writeString(type);
        dest.writeString(tid);
        dest.writeString(readflag);
        dest.writeString(empid);
        dest.writeString(reviewedby);
        dest.writeString(plussign);
        dest.writeString(swrollback);
        dest.writeString(approveStatus);

        dest.writeString(approveTime);

        dest.writeString(approveRemark);

        // extraInfo is written before remarkText, the reverse of their declaration order, and the
        // reader follows this order.
        dest.writeString(extraInfo);

        dest.writeString(remarkText);

        dest.writeString(paymentTerm);

        dest.writeString(projectId);

        dest.writeString(projectName);

        dest.writeString(taskId);

        dest.writeString(ownerName);

        dest.writeString(subject);

        dest.writeString(taskName);

        dest.writeString(startDate);

        dest.writeString(approver);

        dest.writeString(amount);

        dest.writeString(unit);

        dest.writeString(docNo);

        dest.writeString(taxRate);

        dest.writeString(lineNo);

        dest.writeString(taxAmount);

        dest.writeString(totalAmount);

        dest.writeString(createBy);

        dest.writeString(createTime);

        dest.writeString(payStatus);

        dest.writeString(updateBy);

        dest.writeString(deptCode);

        dest.writeString(memo);

        dest.writeString(updateTime);

        dest.writeString(deptName);

        dest.writeString(attachUrl);

        dest.writeString(attachName);

        dest.writeString(sealNo);

        dest.writeString(sealType);

        dest.writeString(auditor);

        dest.writeString(auditTime);

        dest.writeString(auditRemark);

        dest.writeString(auditStatus);
        dest.writeString(showInvoice);
        dest.writeString(editable);
        dest.writeString(ownerCode);
        dest.writeString(paymentType);
        dest.writeString(renewalPeriod);
        dest.writeString(renewalId);
        dest.writeString(access);
        dest.writeString(docEmp);
        dest.writeString(showTransfer);
        dest.writeString(abnormal);
        dest.writeString(wfStatus);
        dest.writeString(prodAmt);
        // Sent with whatever value it holds at this moment; writing does not call refreshDerived,
        // so no recomputation happens here.
        dest.writeString(invoiceAmount);
        dest.writeString(unfinishAmount);
        dest.writeString(adjustAmt);
        dest.writeString(invBalance);
        dest.writeString(decimals);
        dest.writeString(receivedAmount);
        dest.writeString(sourceType);
        dest.writeString(customerId2);
        dest.writeString(repayDate);
        // termType is the final value, so a new field appended after it has to be read after
        // termType in createFromParcel as well.
        dest.writeString(termType);
    }

    public void setRemarkText(String remarkText) {
        this.remarkText = remarkText;
    }

    /**
     * Writes plussign, the same field getPlusSign returns.
     */
    public void setPlusSign(String plusSign) {
        this.plussign = plusSign;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * Sets edate, which getEDate returns; endDate is a separate field used by setEndDate and
     * getEndDate, and the two are not kept in step.
     */
    public void setEDate(String date) {
        this.edate = date;
    }

    /**
     * Reads catgtdesc; setCatgDesc writes the same field.
     */
    public String getCatgDesc() {
        return catgtdesc;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getReqDate() {
        return reqdate;
    }

    public void setApproveStatus(String status) {
        this.approveStatus = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSealType(String type) {
        this.sealType = type;
    }

    public String getRemarkText() {
        return remarkText;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setEmpId(String empId) {
        this.empid = empId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getEDate() {
        return edate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setApproveRemark(String approveRemark) {
        this.approveRemark = approveRemark;
    }

    public String getEmpName() {
        return empname;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    public String getType() {
        return type;
    }

    public String getSealType() {
        return sealType;
    }

    public String getSignDate() {
        return signdate;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setSignatory(String signatory) {
        this.signatory = signatory;
    }

    public void setAuditRemark(String auditRemark) {
        this.auditRemark = auditRemark;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public String getAttachName() {
        return attachName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setTid(String id) {
        this.tid = id;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAmount() {
        return amount;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setContractDesc(String contractDesc) {
        this.contractdesc = contractDesc;
    }

    public void setContractId(String contractid) {
        this.contractid = contractid;
    }

    /**
     * Writes salemgrname, which getSalesMgrName returns.
     */
    public void setSalesMgrName(String salesMgrName) {
        this.salemgrname = salesMgrName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setReadFlag(String readflag) {
        this.readflag = readflag;
    }

    public void setCatgDesc(String catgDesc) {
        this.catgtdesc = catgDesc;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setReqDate(String reqDate) {
        this.reqdate = reqDate;
    }

    public void setLineNo(String lineNo) {
        this.lineNo = lineNo;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setReviewedBy(String reviewedBy) {
        this.reviewedby = reviewedBy;
    }

    public void setBDate(String bDate) {
        this.bdate = bDate;
    }

    public String getContractId() {
        return contractid;
    }

    public String getSalesMgrName() {
        return salemgrname;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Writes swrollback, which getSwRollback returns.
     */
    public void setSwRollback(String swrollback) {
        this.swrollback = swrollback;
    }

    public String getReadFlag() {
        return readflag;
    }

    public void setStartDate(String date) {
        this.startDate = date;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public void setEmpName(String empName) {
        this.empname = empName;
    }

    public String getLineNo() {
        return lineNo;
    }

    public String getReviewedBy() {
        return reviewedby;
    }

    public String getBDate() {
        return bdate;
    }

    public void setSignDate(String signDate) {
        this.signdate = signDate;
    }

    public String getPlusSign() {
        return plussign;
    }

    public String getMemo() {
        return memo;
    }

    public String getSwRollback() {
        return swrollback;
    }

    public void setApproveTime(String date) {
        this.approveTime = date;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    /**
     * status is separate from approveStatus, auditStatus, payStatus and wfStatus; setting any one
     * of them leaves the others unchanged.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setPaymentTerm(String paymentTerm) {
        this.paymentTerm = paymentTerm;
    }

    public String getEmpId() {
        return empid;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getDocNo() {
        return docNo;
    }

    public String getApproveTime() {
        return approveTime;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getApproveRemark() {
        return approveRemark;
    }

    public void setAuditTime(String time) {
        this.auditTime = time;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSealNo() {
        return sealNo;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setSealNo(String sealNo) {
        this.sealNo = sealNo;
    }

    public String getStatus() {
        return status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getContractDesc() {
        return contractdesc;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }


    public String getShowInvoice() {
        return showInvoice;
    }

    public String getEditable() {
        return editable;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getRenewalPeriod() {
        return renewalPeriod;
    }

    public String getRenewalId() {
        return renewalId;
    }

    public String getAccess() {
        return access;
    }

    public String getDocEmp() {
        return docEmp;
    }

    public String getShowTransfer() {
        return showTransfer;
    }

    public String getAbnormal() {
        return abnormal;
    }

    public String getWfStatus() {
        return wfStatus;
    }

    public String getProdAmt() {
        return prodAmt;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public String getUnfinishAmount() {
        return unfinishAmount;
    }

    public String getAdjustAmt() {
        return adjustAmt;
    }

    public String getInvBalance() {
        return invBalance;
    }

    public String getDecimals() {
        return decimals;
    }

    public String getReceivedAmount() {
        return receivedAmount;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setShowInvoice(String showInvoice) {
        this.showInvoice = showInvoice;
    }

    public void setCustomerId2(String customerId2) {
        this.customerId2 = customerId2;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

    public String getTermType() {
        return termType;
    }

    public void setTermType(String termType) {
        this.termType = termType;
    }

    /**
     * Recomputes the unfinished amount as the contract price less what was received, when both
     * are numbers.
     */
    public void refreshDerived() {
        // Both values are parsed before anything is assigned, so any input BigDecimal rejects,
        // including a null turned into an empty string, stops the method before unfinishAmount
        // changes.
        try {
            // Commas are removed and surrounding spaces trimmed before parsing, so "1,200.50 "
            // parses as 1200.50. A null price becomes "", which BigDecimal rejects with
            // NumberFormatException.
            BigDecimal total = new BigDecimal(price == null ? "" : price.replace(",", "").trim());
            // Gets the same cleanup as price: with price "1,200.50" and receivedAmount "200", the
            // two parsed values are 1200.50 and 200.
            BigDecimal received = new BigDecimal(receivedAmount == null ? "" : receivedAmount.replace(",", "").trim());
            // The difference keeps the larger scale of the two inputs, and toPlainString avoids
            // exponent notation, so 1200.50 minus 200 is stored as "1000.50". A received amount
            // above the price gives a negative string, for example 100 minus 150 gives "-50".
            unfinishAmount = total.subtract(received).toPlainString();
        } catch (NumberFormatException e) {
            // Leaves the server's value.
        }
    }

    /**
     * Parcelable requires this field under the name CREATOR; Android uses it to rebuild a
     * ContractDetailModel read from a Parcel, for example from an Intent extra.
     */
    public static final Parcelable.Creator<ContractDetailModel> CREATOR = new Parcelable.Creator<ContractDetailModel>() {
        @Override
        public ContractDetailModel createFromParcel(Parcel in) {
            // Starts from the implicit no-argument constructor, so any field not read below keeps
            // its default: null for strings and false for checked.
            ContractDetailModel model = new ContractDetailModel();
            // Each readString takes the next string in the Parcel, whichever field it was written
            // from, so this sequence has to mirror writeToParcel line for line.
            model.contractid = in.readString();
            model.contractdesc = in.readString();
            model.customerId = in.readString();
            model.customerName = in.readString();
            model.signatory = in.readString();//签单人
            model.empname = in.readString();//负责人
            model.signdate = in.readString();
            model.bdate = in.readString();
            model.edate = in.readString();
            model.price = in.readString();
            model.currency = in.readString();
            model.reqdate = in.readString();
            model.salemgrname = in.readString();
            model.catgtdesc = in.readString();
            model.type = in.readString();
            model.tid = in.readString();
            model.readflag = in.readString();
            model.empid = in.readString();
            model.reviewedby = in.readString();
            model.plussign = in.readString();
            model.swrollback = in.readString();
            model.approveStatus = in.readString();
            model.approveTime = in.readString();
            model.approveRemark = in.readString();
            model.extraInfo = in.readString();
            model.remarkText = in.readString();
            model.paymentTerm = in.readString();
            model.projectId = in.readString();
            model.projectName = in.readString();
            model.taskId = in.readString();
            model.ownerName = in.readString();
            model.subject = in.readString();
            model.taskName = in.readString();
            model.startDate = in.readString();
            model.approver = in.readString();
            model.amount = in.readString();
            model.unit = in.readString();
            model.docNo = in.readString();
            model.taxRate = in.readString();
            model.lineNo = in.readString();
            model.taxAmount = in.readString();
            model.totalAmount = in.readString();
            model.createBy = in.readString();
            model.createTime = in.readString();
            model.payStatus = in.readString();
            model.updateBy = in.readString();
            model.deptCode = in.readString();
            model.memo = in.readString();
            model.updateTime = in.readString();
            model.deptName = in.readString();
            model.attachUrl = in.readString();
            model.attachName = in.readString();
            model.sealNo = in.readString();
            model.sealType = in.readString();
            model.auditor = in.readString();
            model.auditTime = in.readString();
            model.auditRemark = in.readString();
            model.auditStatus = in.readString();
            model.showInvoice = in.readString();
            model.editable = in.readString();
            model.ownerCode = in.readString();
            model.paymentType = in.readString();
            model.renewalPeriod = in.readString();
            model.renewalId = in.readString();
            model.access = in.readString();
            model.docEmp = in.readString();
            model.showTransfer = in.readString();
            model.abnormal = in.readString();
            model.wfStatus = in.readString();
            model.prodAmt = in.readString();
            model.invoiceAmount = in.readString();
            // Restored exactly as sent, not recomputed; refreshDerived has to run after
            // unparcelling for it to reflect price and receivedAmount.
            model.unfinishAmount = in.readString();
            model.adjustAmt = in.readString();
            model.invBalance = in.readString();
            model.decimals = in.readString();
            model.receivedAmount = in.readString();
            model.sourceType = in.readString();
            model.customerId2 = in.readString();
            model.repayDate = in.readString();
            // The last read, matching termType as the last write.
            model.termType = in.readString();
            return model;
        }

        @Override
        public ContractDetailModel[] newArray(int size) {
            return new ContractDetailModel[size];
        }

    };

    /**
     * Returns 0 because no field is a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit is
     * never set.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
