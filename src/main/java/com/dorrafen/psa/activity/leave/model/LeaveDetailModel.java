/*
 * Holds the data of one leave entry as plain strings, in three groups: fields used when applying
 * for or cancelling leave, fields shown for a recorded entry, and a list of attachments. Every
 * accessor reads or writes its field directly, with no parsing, defaults or checks, so dates,
 * times, counts and flags stay as the text they were set with. The class implements Serializable
 * so a whole instance can be written with Java serialization, which also needs each
 * MoreAttachModel in the list to be serializable.
 */
package com.dorrafen.psa.activity.leave.model;

import com.dorrafen.psa.model.MoreAttachModel;

import java.io.Serializable;
import java.util.List;

public class LeaveDetailModel implements Serializable {

    /**
     * Fixed version id for serialization; changing it makes previously serialized instances fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5541339674802049305L;
    
    // apply and cancel
    private String tid;
    /**
     * Flags such as isallowleave and lvhalfdayenable are stored as text, so callers test them by
     * string comparison rather than as booleans.
     */
    private String isallowleave;
    private String type;
    private String typedesc;
    private String etime;
    private String repeat;
    private String lvnotes;
    private String docemp;
    private String lvhalfdayenable;
    /**
     * Held as text like the other numbers here; a caller doing arithmetic must parse it and handle
     * a null or non-numeric value itself.
     */
    private String dtaken;// 连续的总天数
    private String balance;
    private String asofdate;
    private String bdate;
    private String edate;
    private String btime;
    private String ebtime;
    private String eetime;
    private String substituteid;
    private String substitutename;
    private String showtransfer;
    
    // Record
    private String relateproj;
    /**
     * Record fields are independent of the apply-and-cancel fields above; nothing here copies
     * between them, so setting one group leaves the other unchanged.
     */
    private String starttime;
    private String endtime;
    private String projdesc;
    private String proj;
    private String notes;
    private String showflow;
    private String wbsdesc;
    private String empname;
    private String status;
    private String wbs;
    
    // attach
    private List<MoreAttachModel> attach = null;
    
    
    
    /**
     * Every getter returns the stored value unchanged, which is null for any field never set.
     */
    public String getAsofdate()
    {
        return asofdate;
    }
    /**
     * The field starts as null, not an empty list, so this returns null until setAttach is called
     * and callers must check before iterating; after that it returns the stored list itself, so
     * adding to or removing from the result changes this model's attachments.
     */
    public List<MoreAttachModel> getAttach()
    {
        return attach;
    }
    public String getBalance()
    {
        return balance;
    }
    public String getBdate()
    {
        return bdate;
    }
    public String getBtime()
    {
        return btime;
    }
    public String getDocemp()
    {
        return docemp;
    }
    public String getDtaken()
    {
        return dtaken;
    }
    public String getEbtime()
    {
        return ebtime;
    }
    public String getEdate()
    {
        return edate;
    }
    public String getEetime()
    {
        return eetime;
    }
    public String getEmpname()
    {
        return empname;
    }
    public String getEndtime()
    {
        return endtime;
    }
    public String getEtime()
    {
        return etime;
    }
    public String getIsallowleave()
    {
        return isallowleave;
    }
    public String getLvhalfdayenable()
    {
        return lvhalfdayenable;
    }
    public String getLvnotes()
    {
        return lvnotes;
    }
    public String getNotes()
    {
        return notes;
    }
    public String getProj()
    {
        return proj;
    }
    public String getProjdesc()
    {
        return projdesc;
    }
    public String getRelateproj()
    {
        return relateproj;
    }
    public String getRepeat()
    {
        return repeat;
    }
    public String getShowflow()
    {
        return showflow;
    }
    public String getShowtransfer()
    {
        return showtransfer;
    }
    public String getStarttime()
    {
        return starttime;
    }
    public String getStatus()
    {
        return status;
    }
    public String getSubstituteid()
    {
        return substituteid;
    }
    public String getSubstitutename()
    {
        return substitutename;
    }
    public String getTid()
    {
        return tid;
    }
    public String getType()
    {
        return type;
    }
    public String getTypedesc()
    {
        return typedesc;
    }
    public String getWbs()
    {
        return wbs;
    }
    public String getWbsdesc()
    {
        return wbsdesc;
    }
    /**
     * Every setter stores its argument as given; null and empty strings are accepted and overwrite
     * any earlier value.
     */
    public void setAsofdate( String asofdate )
    {
        this.asofdate = asofdate;
    }
    /**
     * Keeps the caller's list by reference, not a copy; later changes to that list show up here,
     * and passing null restores the initial no-attachments state.
     */
    public void setAttach( List<MoreAttachModel> attach )
    {
        this.attach = attach;
    }
    public void setBalance( String balance )
    {
        this.balance = balance;
    }
    public void setBdate( String bdate )
    {
        this.bdate = bdate;
    }
    public void setBtime( String btime )
    {
        this.btime = btime;
    }
    public void setDocemp( String docemp )
    {
        this.docemp = docemp;
    }
    /**
     * No check ties dtaken to bdate and edate; the three can be set to values that disagree.
     */
    public void setDtaken( String dtaken )
    {
        this.dtaken = dtaken;
    }
    public void setEbtime( String ebtime )
    {
        this.ebtime = ebtime;
    }
    public void setEdate( String edate )
    {
        this.edate = edate;
    }
    public void setEetime( String eetime )
    {
        this.eetime = eetime;
    }
    public void setEmpname( String empname )
    {
        this.empname = empname;
    }
    public void setEndtime( String endtime )
    {
        this.endtime = endtime;
    }
    public void setEtime( String etime )
    {
        this.etime = etime;
    }
    public void setIsallowleave( String isallowleave )
    {
        this.isallowleave = isallowleave;
    }
    public void setLvhalfdayenable( String lvhalfdayenable )
    {
        this.lvhalfdayenable = lvhalfdayenable;
    }
    public void setLvnotes( String lvnotes )
    {
        this.lvnotes = lvnotes;
    }
    public void setNotes( String notes )
    {
        this.notes = notes;
    }
    public void setProj( String proj )
    {
        this.proj = proj;
    }
    public void setProjdesc( String projdesc )
    {
        this.projdesc = projdesc;
    }
    public void setRelateproj( String relateproj )
    {
        this.relateproj = relateproj;
    }
    public void setRepeat( String repeat )
    {
        this.repeat = repeat;
    }
    public void setShowflow( String showflow )
    {
        this.showflow = showflow;
    }
    public void setShowtransfer( String showtransfer )
    {
        this.showtransfer = showtransfer;
    }
    public void setStarttime( String starttime )
    {
        this.starttime = starttime;
    }
    public void setStatus( String status )
    {
        this.status = status;
    }
    public void setSubstituteid( String substituteid )
    {
        this.substituteid = substituteid;
    }
    public void setSubstitutename( String substitutename )
    {
        this.substitutename = substitutename;
    }
    /**
     * tid has no uniqueness or format check here; two models may carry the same value.
     */
    public void setTid( String tid )
    {
        this.tid = tid;
    }
    public void setType( String type )
    {
        this.type = type;
    }
    public void setTypedesc( String typedesc )
    {
        this.typedesc = typedesc;
    }
    /**
     * wbs and wbsdesc, like proj and projdesc, are set separately, so a code and its description
     * can go out of step if only one is updated.
     */
    public void setWbs( String wbs )
    {
        this.wbs = wbs;
    }
    public void setWbsdesc( String wbsdesc )
    {
        this.wbsdesc = wbsdesc;
    }
    
    
}
