/*
 * Carries one message entry and turns its numeric type code into navigation and display data.
 * getCls maps the code to the Activity class to open, and getType(Context) maps the same code to a
 * localized label through ResourceCache. Both parse the string field the same way, treat null or
 * empty as 0, and return null for any code without a case, such as 0, 6, 7 or 12, so their cases
 * must be kept in step.
 */
package com.dorrafen.psa.model;

import android.content.Context;
import android.text.TextUtils;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.calendar.AppointActivity;
import com.dorrafen.psa.activity.calendar.BusinessPartnerActivity;
import com.dorrafen.psa.activity.calendar.CourseActivity;
import com.dorrafen.psa.activity.calendar.ExtraObjectActivity;
import com.dorrafen.psa.activity.calendar.ProjectCommunicationActivity;
import com.dorrafen.psa.activity.calendar.ProjektfeladatActivity;
import com.dorrafen.psa.activity.calendar.SalesCommunicationActivity;
import com.dorrafen.psa.activity.calendar.VacationActivity;
import com.dorrafen.psa.activity.calendar.VacationPlanActivity;
import com.dorrafen.psa.app.ResourceCache;

import java.io.Serializable;

/**
 * 电话消息的 数据对象
 * */
public class TelephoneMessageItem implements Serializable{
    
    private static final long serialVersionUID = 1L;
    /**
     * A numeric code held as text; a non-numeric value makes Integer.parseInt in both mapping
     * methods throw NumberFormatException.
     */
    private String type;
    
    /**
     * Starts as an empty string rather than null, so an unset photo reads as "" while the other
     * string fields read as null.
     */
    private String photoUrl = "";
    
    private String name;
    
    private String desc;
    
    private String createdt;
    
    private String uuid;
    
    private String createtm;
    
    /**  判断是否是改日期的第一条数据来显示日期 */
    private int dateShow;
    
    private String empid;
    
    
	public TelephoneMessageItem() {
        super();
    }
    
    
    public String getType() {
        return type;
    }

    
    public void setType(String type) {
        this.type = type;
    }

    
    public String getDesc() {
        return desc;
    }

    
    public void setDesc(String desc) {
        this.desc = desc;
    }

    
    public String getCreatedt() {
        return createdt;
    }

    
    public void setCreatedt(String createdt) {
        this.createdt = createdt;
    }

    
    public String getUuid() {
        return uuid;
    }

    
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    
    public String getCreatetm() {
        return createtm;
    }

    
    public void setCreatetm(String createtm) {
        this.createtm = createtm;
    }

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPhotoUrl() {
		return photoUrl;
	}
	
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	
	/** 根据type判断 准备跳转哪个界面的 类型  Class*/
	public <T> Class<T> getCls() {
	    // This local shadows the type field: this.type is the raw string, type the parsed code.
	    int type;
	    // Null or empty maps to 0, which has no case and yields null instead of an exception; for
	    // example "3" gives VacationActivity and "7" gives null.
	    if (!TextUtils.isEmpty(this.type)) {
	        type = Integer.parseInt(this.type);
        }else {
            type = 0;
        }
	    // Each cast to Class<T> is unchecked: T comes from the caller's declared target, and the
	    // compiler does not check it against the class actually returned.
	    switch (type) {
            case 1:
                return (Class<T>) ProjektfeladatActivity.class; // 项目任务
            case 2:
                return (Class<T>) SalesCommunicationActivity.class; // 销售汇报
            case 3:
                return (Class<T>) VacationActivity.class; // 请假
            case 4:
                return (Class<T>) BusinessPartnerActivity.class; // 客户汇报
            case 5:
                return (Class<T>) ProjectCommunicationActivity.class; // 项目汇报
            case 8:
                return (Class<T>) AppointActivity.class; // 约会
            case 9:
                return (Class<T>) ExtraObjectActivity.class; // 个人杂项
            case 10:
                return (Class<T>) VacationPlanActivity.class; // 休假规划
            case 11:
                return (Class<T>) CourseActivity.class; //课程
            // Callers get null for unknown codes and must check it before using the class to start
            // a screen.
            default:
                return null;
        }
	}
	
	/** 根据type显示出相应的
	 * type = 1 是项目任务
	 * type = 2 是销售汇报
	 * type = 3 是请假
	 * type = 4 是客户汇报
	 * type = 5 是项目汇报
	 * type = 8 是约会
	 * type = 9 是个人杂项
	 * type = 10 休假计划
	 * type = 11 课程  */
	public String getType(Context context) {
	    int type;
	    if (!TextUtils.isEmpty(this.type)) {
	        // Parsing mirrors getCls, so the same input gives the same code and the same exception
	        // for non-numeric text.
	        type = Integer.parseInt(this.type);
	    }else {
            type = 0;
        }
        // The cases match getCls one for one, so every code with a screen also has a label; a new
        // code needs a case in both methods.
        switch (type) {
            case 1:
                // The ResourceCache instance is fetched on each call rather than kept in a field,
                // so the item never holds a Context.
                return ResourceCache.getInstance(context).getLocalizedString(R.string.project_task); // 项目任务
            case 2:
                return ResourceCache.getInstance(context).getLocalizedString(R.string.sales_communication); // 销售汇报
            case 3:
                return ResourceCache.getInstance(context).getLocalizedString(R.string.vacation); // 请假
            case 4:
                return ResourceCache.getInstance(context).getLocalizedString(R.string.customer_comm); // 客户汇报
            case 5:
                return ResourceCache.getInstance(context).getLocalizedString(R.string.project_communication); // 项目汇报
            case 8:
                return ResourceCache.getInstance(context).getLocalizedString(R.string.appoint); // 约会
            case 9:
                return ResourceCache.getInstance(context).getLocalizedString(R.string.extraobject); // 个人杂项
            case 10:
                return ResourceCache.getInstance(context).getLocalizedString(R.string.vacationplan); // 休假规划
            case 11:
                return ResourceCache.getInstance(context).getLocalizedString(R.string.course); // 课程
            default:
                return null;
        }
	}
	
	
    @Override
    public String toString() {
        // Only type, desc, the two create values, uuid and dateShow are included; name, photoUrl
        // and empid are left out.
        return "TelephoneMessageItem [type=" + type + ", desc=" + desc + ", createdt=" + createdt + ", uuid=" + uuid
                + ", createtm=" + createtm + ", dateShow=" + dateShow + "]";
    }

    
    public int getDateShow() {
        return dateShow;
    }


    
    public void setDateShow(int dateShow) {
        this.dateShow = dateShow;
    }


	/**
	 * Leaves name at null, dateShow at 0 and photoUrl at its empty-string default.
	 */
	public TelephoneMessageItem(String type, String desc, String createdt, String uuid, String createtm,String empid) {
        super();
        this.type = type;
        this.desc = desc;
        this.createdt = createdt;
        this.uuid = uuid;
        this.createtm = createtm;
        this.empid = empid;
    }


	public String getEmpid() {
		return empid;
	}


	public void setEmpid(String empid) {
		this.empid = empid;
	}
	
}
