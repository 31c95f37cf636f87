package com.dorrafen.psa.model.calendar;

import android.content.Context;
import android.text.TextUtils;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.calendar.CaTypeCls;
import com.dorrafen.psa.app.ResourceCache;

/**
 * One calendar entry for a day. Every field is kept as a string, and the numeric type code also
 * drives a display category held in cls.
 */
public class CalendarDayItem {
	private String reqid,date,btime,etime,type,source,notes,id,uuid,empid;
	private String name;
	
	/**
	 * Starts as normal and stays so unless tyCls maps the type to another category, so an empty or
	 * unmatched type leaves normal in place.
	 */
	private CaTypeCls cls = CaTypeCls.normal;

	public CalendarDayItem() {
	}

	/**
	 * @param reqid
	 * @param date
	 * @param btime
	 * @param etime
	 * @param type
	 * @param source
	 * @param notes
	 * @param id
	 * @param uuid
	 */
	public CalendarDayItem(String reqid, String date, String btime,
			String etime, String type, String source, String notes, String id,
			String uuid) {
		super();
		this.reqid = reqid;
		this.date = date;
		this.btime = btime;
		this.etime = etime;
		this.type = type;
		this.source = source;
		this.notes = notes;
		this.id = id;
		this.uuid = uuid;
		
		// Runs after type is assigned, because tyCls reads the type field to pick cls.
		tyCls();
	}
	
	/**
	 * @param reqid
	 * @param date
	 * @param btime
	 * @param etime
	 * @param type
	 * @param empid
	 */
	public CalendarDayItem(String reqid, String date, String btime,
			String etime, String type, String empid) {
		super();
		this.reqid = reqid;
		this.date = date;
		this.btime = btime;
		this.etime = etime;
		this.type = type;
		this.empid = empid;
		
		// This constructor leaves source, notes, id and uuid null, so callers must allow for null
		// on those getters.
		tyCls();
	}

	/**
	 * @return the reqid
	 */
	public String getReqid() {
		return reqid;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return the btime
	 */
	public String getBtime() {
		return btime;
	}

	/**
	 * @return the etime
	 */
	public String getEtime() {
		return etime;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * Maps the type code to a localized label. Returns null for an empty type or a code not listed
	 * below.
	 */
	public String getTypeCls(Context context) {
		if (TextUtils.isEmpty(type))
			return null;
		// Integer.parseInt throws NumberFormatException on a non-numeric type such as "a" or " 3",
		// so type must hold digits only.
		switch (Integer.parseInt(type)) {
		case 3:
			return ResourceCache.getInstance(context).getLocalizedString(R.string.vacation);
		case 1:
			return ResourceCache.getInstance(context).getLocalizedString(R.string.project_task);
		case 2:
			return ResourceCache.getInstance(context).getLocalizedString(R.string.sales_communication);
		case 9:
			return ResourceCache.getInstance(context).getLocalizedString(R.string.extraobject);
		case 11:
			return ResourceCache.getInstance(context).getLocalizedString(R.string.course);
		case 10:
			return ResourceCache.getInstance(context).getLocalizedString(R.string.vacationplan);
		case 8:
			return ResourceCache.getInstance(context).getLocalizedString(R.string.appoint);
		case 4:
			return ResourceCache.getInstance(context).getLocalizedString(R.string.customer_comm);
		case 5:
			return ResourceCache.getInstance(context).getLocalizedString(R.string.project_communication);
		default:
			break;
		}
		return null;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @return the notes
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * @param reqid the reqid to set
	 */
	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @param btime the btime to set
	 */
	public void setBtime(String btime) {
		this.btime = btime;
	}

	/**
	 * @param etime the etime to set
	 */
	public void setEtime(String etime) {
		this.etime = etime;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
		
		// Recomputes cls so it follows the new type, but an empty type or a code that maps to
		// nothing keeps the previous cls rather than going back to normal.
		tyCls();
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @param notes the notes to set
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	/**
	 * @return the empid
	 */
	public String getEmpid() {
		return empid;
	}

	/**
	 * @param empid the empid to set
	 */
	public void setEmpid(String empid) {
		this.empid = empid;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	

	/**
	 * @return the cls
	 */
	public CaTypeCls getCls() {
		// Derived from type by tyCls; there is no setter, so it changes only through the
		// constructors or setType.
		return cls;
	}

	@Override
	public String toString() {
		return "CalendarDayItem [reqid=" + reqid + ", date=" + date
				+ ", btime=" + btime + ", etime=" + etime + ", type=" + type
				+ ", source=" + source + ", notes=" + notes + ", id=" + id
				+ ", uuid=" + uuid + ", empid=" + empid + ", name=" + name
				+ "]";
	}

	/**
	 * Compares type as exact strings, so "05" matches no branch while getTypeCls would parse it as
	 * 5. Codes 1, 3, 8, 10 and 11 leave cls untouched.
	 */
	public void tyCls(){
		if (TextUtils.isEmpty(type))
			return;
		// The empty branches still stop the chain, so a matched code never reaches a later branch.
		if (type.equals("1")) {
		} else if (type.equals("2")) {
			cls = CaTypeCls.SalesCommunication;
		} else if (type.equals("3")) {
		} else if (type.equals("4")) {
			cls = CaTypeCls.BusinessPartner;
		} else if (type.equals("5")) {
			cls = CaTypeCls.ProjectCommunication;
		} else if (type.equals("8")) {
		} else if (type.equals("9")) {
			cls = CaTypeCls.ExtraObject;
		} else if (type.equals("10")) {
		} else if (type.equals("11")) {
		}
	}
	
	
}
