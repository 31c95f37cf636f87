/*
 * Holds one detail record as plain text fields plus three lists, for passing it between components
 * or through Java serialization. Values go in through setters and come back from getters
 * unchanged. Nothing here parses, checks, defaults or computes a value, so each field stays null
 * until its setter is called. After the get/set prefix, the accessor names are all lowercase and
 * do not always match the field names, so bean-style property names come from the accessors, not
 * from the fields.
 */
package com.dorrafen.psa.activity.mark.model;

import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable only in the standard Java sense: writing an instance also writes its three lists,
 * which works only when the list objects and their elements are serializable too.
 */
public class MarkDetailModel implements Serializable {
      /**
       * Every scalar field is a String, including ones whose names suggest dates, amounts or
       * flags, so callers must do any number or date conversion themselves, and an empty string
       * and null remain different states.
       */
      private String modType;
      private String entity;
      private String trailId;
      private String empName;
      private String opportunityId;
      private String name;
      private String source;
      private String stage;
      private String location;
      private String tecManagerDesc;
      private String address;
      private String openDate;
      /**
       * maxAmt and finalAmount are kept as text, so comparing them as strings puts "900" after
       * "1000"; parse them before comparing or summing.
       */
      private String maxAmt;
      private String endDate;
      private String busType;
      private String userId;
      private String phone;
      private String custId;
      private String notes;
      private String manager;
      private String contact;
      private String busManagerDesc;
      private String finalAmount;
      private String tnNo;
      private String loseReason;
      private String resultNotes;
      /**
       * showFlow and showTransfer are strings, not booleans; which value means "show" is decided
       * by whatever code reads them.
       */
      private String showFlow;
      private String showTransfer;
      private String tid;
      private String tenderCode;
      /**
       * optionalFields and otherDatas share one element type but are stored and exposed
       * independently, so filling one leaves the other null.
       */
      private List<OptionalfieldsModel> optionalFields;
      private List<OptionalfieldsModel> otherDatas;
      
      private List<MoreAttachModel> attach;
      /**
       * The fixed UID keeps previously serialized instances readable after fields are added or
       * removed; fields missing from the stream read back as null.
       */
      private static final long serialVersionUID = -1744939721244499151L;

      public String getAddress() {
          return address;
      }

      public List<MoreAttachModel> getAttach() {
          return attach;
      }

      /**
       * The accessor lowercases the rest of the field name, so introspection sees a property named
       * busmanagerdesc rather than busManagerDesc; renaming an accessor changes that property name
       * for anything that maps by it.
       */
      public String getBusmanagerdesc() {
          return busManagerDesc;
      }

      public String getBustype() {
          return busType;
      }

      public String getContact() {
          return contact;
      }

      public String getCustid() {
          return custId;
      }

      public String getEmpname() {
          return empName;
      }

      public String getEnddate() {
          return endDate;
      }

      public String getEntity() {
          return entity;
      }

      /**
       * getFinalamt and setFinalamt are the only pair whose name shortens its field, so the
       * property is finalamt while the field is finalAmount.
       */
      public String getFinalamt() {
          return finalAmount;
      }

      public String getLocation() {
          return location;
      }

      public String getLosereason() {
          return loseReason;
      }

      public String getManager() {
          return manager;
      }

      public String getMaxamt() {
          return maxAmt;
      }

      public String getModtype() {
          return modType;
      }

      public String getName() {
          return name;
      }

      public String getNotes() {
          return notes;
      }

      public String getOpendate() {
          return openDate;
      }

      public String getOpportunityid() {
          return opportunityId;
      }

      /**
       * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
       * in this model.
       */
      public List<OptionalfieldsModel> getOptionalfields() {
          return optionalFields;
      }

      public List<OptionalfieldsModel> getOtherdatas() {
          return otherDatas;
      }

      public String getPhone() {
          return phone;
      }

      public String getResultnotes() {
          return resultNotes;
      }

      public String getShowflow() {
          return showFlow;
      }

      public String getShowtransfer() {
          return showTransfer;
      }

      public String getSource() {
          return source;
      }

      public String getStage() {
          return stage;
      }

      public String getTecmanagerdesc() {
          return tecManagerDesc;
      }

      public String getTendercode() {
          return tenderCode;
      }

      public String getTid() {
          return tid;
      }

      public String getTnno() {
          return tnNo;
      }

      public String getTrailid() {
          return trailId;
      }

      public String getUserid() {
          return userId;
      }

      public void setAddress(String address) {
          this.address = address;
      }

      /**
       * Keeps the caller's list reference rather than a copy; later edits to that list change this
       * model, and passing null clears the attachments.
       */
      public void setAttach(List<MoreAttachModel> list) {
          attach = list;
      }

      public void setBusmanagerdesc(String busManagerDesc) {
          this.busManagerDesc = busManagerDesc;
      }

      public void setBustype(String busType) {
          this.busType = busType;
      }

      public void setContact(String contact) {
          this.contact = contact;
      }

      public void setCustid(String custId) {
          this.custId = custId;
      }

      public void setEmpname(String empName) {
          this.empName = empName;
      }

      public void setEnddate(String endDate) {
          this.endDate = endDate;
      }

      public void setEntity(String entity) {
          this.entity = entity;
      }

      public void setFinalamt(String finalAmount) {
          this.finalAmount = finalAmount;
      }

      public void setLocation(String location) {
          this.location = location;
      }

      public void setLosereason(String loseReason) {
          this.loseReason = loseReason;
      }

      public void setManager(String manager) {
          this.manager = manager;
      }

      public void setMaxamt(String maxAmt) {
          this.maxAmt = maxAmt;
      }

      public void setModtype(String modType) {
          this.modType = modType;
      }

      public void setName(String name) {
          this.name = name;
      }

      public void setNotes(String notes) {
          this.notes = notes;
      }

      public void setOpendate(String openDate) {
          this.openDate = openDate;
      }

      public void setOpportunityid(String opportunityId) {
          this.opportunityId = opportunityId;
      }

      /**
       * Same reference-keeping behaviour as setAttach; the list given here is the one
       * getOptionalfields returns.
       */
      public void setOptionalfields(List<OptionalfieldsModel> list) {
          optionalFields = list;
      }

      public void setOtherdatas(List<OptionalfieldsModel> list) {
          otherDatas = list;
      }

      public void setPhone(String phone) {
          this.phone = phone;
      }

      public void setResultnotes(String resultNotes) {
          this.resultNotes = resultNotes;
      }

      public void setShowflow(String showFlow) {
          this.showFlow = showFlow;
      }

      public void setShowtransfer(String showTransfer) {
          this.showTransfer = showTransfer;
      }

      public void setSource(String source) {
          this.source = source;
      }

      public void setStage(String stage) {
          this.stage = stage;
      }

      public void setTecmanagerdesc(String tecManagerDesc) {
          this.tecManagerDesc = tecManagerDesc;
      }

      public void setTendercode(String tenderCode) {
          this.tenderCode = tenderCode;
      }

      public void setTid(String tid) {
          this.tid = tid;
      }

      public void setTnno(String tnNo) {
          this.tnNo = tnNo;
      }

      public void setTrailid(String trailId) {
          this.trailId = trailId;
      }

      /**
       * Like every other setter, it accepts null or any text without checks.
       */
      public void setUserid(String userId) {
          this.userId = userId;
      }
  }
