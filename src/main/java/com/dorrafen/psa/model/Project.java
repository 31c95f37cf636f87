/*
 * Project record for list display, made of string fields with getters and setters, two flag
 * fields, value equality and a status-to-text lookup. equals compares proj, projdesc and status,
 * each null-safe, while hashCode uses proj alone. Equal objects therefore always hash alike, but
 * projects sharing a proj with different statuses land in the same hash bucket. getStatusStr turns
 * a status code into a string resource through the given Context. getItemType always returns 0, so
 * a multi-type adapter treats every Project as a single item type.
 */
package com.dorrafen.psa.model;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorrafen.psa.R;

import java.io.Serializable;

//员工项目表
public class Project implements Serializable, MultiItemEntity {

    /**
     * A fixed serialVersionUID keeps previously serialized Project instances readable as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = -1466174433777307724L;
    private String resid;
    private String proj;
    private String projdesc;
    private String managername;
    private String status;
    private String proj_deflocationdesc;
    /**
     * The three coordinate fields are plain strings that nothing here parses or range-checks, so
     * callers must convert them and handle null or malformed text.
     */
    private String proj_latitude; //项目纬度
    private String proj_longitude;//项目经度
    private String proj_altitude;//海拔高度
    private String sdate;
    private String projcode;
    private String customer;
    private String estimate;
    private String cumulative;
    private String issettlement;
    private String poctype;

    private String lately;

    /**
     * Defaults to false and is left out of equals and hashCode, so two projects that differ only
     * in this flag compare equal.
     */
    private boolean lurker;

    public boolean isLurker() {
        return lurker;
    }

    public void setLurker(boolean lurker) {
        this.lurker = lurker;
    }

    public String getLately() {
        return lately;
    }

    public void setLately(String lately) {
        this.lately = lately;
    }

    public String getCumulative() {
        return cumulative;
    }

    public void setCumulative(String cumulative) {
        this.cumulative = cumulative;
    }

    public String getCustomer() {
        return customer;
    }


    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getEstimate() {
        return estimate;
    }

    public void setEstimate(String estimate) {
        this.estimate = estimate;
    }

    public String getIssettlement() {
        return issettlement;
    }

    public void setIssettlement(String issettlement) {
        this.issettlement = issettlement;
    }

    public String getPoctype() {
        return poctype;
    }

    public void setPoctype(String poctype) {
        this.poctype = poctype;
    }

    public String getProjcode() {
        return projcode;
    }

    public void setProjcode(String projcode) {
        this.projcode = projcode;
    }

    public Project() {
    }

    /**
     * Leaves status null, so this instance only equals another Project whose status is also null
     * and whose proj and projdesc match.
     */
    public Project(String proj, String projdesc) {
        super();
        this.proj = proj;
        this.projdesc = projdesc;
    }

    public Project(String proj, String projdesc, String managername, String status, String sdate) {
        super();
        this.proj = proj;
        this.projdesc = projdesc;
        this.managername = managername;
        this.status = status;
        this.sdate = sdate;
    }

    public String getProj_deflocationdesc() {
        return proj_deflocationdesc;
    }

    public void setProj_deflocationdesc(String proj_deflocationdesc) {
        this.proj_deflocationdesc = proj_deflocationdesc;
    }

    public String getProj_latitude() {
        return proj_latitude;
    }

    public void setProj_latitude(String proj_latitude) {
        this.proj_latitude = proj_latitude;
    }

    public String getProj_longitude() {
        return proj_longitude;
    }

    public void setProj_longitude(String proj_longitude) {
        this.proj_longitude = proj_longitude;
    }

    public String getProj_altitude() {
        return proj_altitude;
    }

    public void setProj_altitude(String proj_altitude) {
        this.proj_altitude = proj_altitude;
    }

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getManagername() {
        return managername;
    }

    public void setManagername(String managername) {
        this.managername = managername;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    /**
     * Neither select nor isSelected takes part in equals or hashCode, so toggling selection never
     * changes set membership or map lookups.
     */
    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    private boolean isSelected;

    @Override
    public boolean equals(Object o) {
        // 首先判断是否是同一个对象引用
        if (this == o)
            return true;
        if (o == null) {
            return false;
        }
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a Project, which keeps equals symmetric.
        Class<?> c = o.getClass();
        // 判断是否类型相同
        if (Project.class != c) {
            return false;
        }
        Project project = (Project) o;
        // Each of the three compared fields follows the same rule: both null match, exactly one
        // null fails, and otherwise String.equals decides.
        if (this.getProj() == null) {
            if (project.getProj() != null) {
                return false;
            }
        } else if (!this.getProj().equals(project.getProj())) {
            return false;
        }

        if (this.getProjdesc() == null) {
            if (project.getProjdesc() != null) {
                return false;
            }
        } else if (!this.getProjdesc().equals(project.getProjdesc())) {
            return false;
        }

        if (this.getStatus() == null) {
            if (project.getStatus() != null) {
                return false;
            }
        } else if (!this.getStatus().equals(project.getStatus())) {
            return false;
        }

        return true;
    }

    /**
     * Hashes only proj, one of the fields equals compares, which is enough to keep the equals and
     * hashCode contract. For proj "A" the result is 31 * 1 + 65 = 96, and a null proj gives 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((proj == null) ? 0 : proj.hashCode());
        return result;
    }

    /**
     * Reads the status argument, not the field. Null or empty input gives an empty string. Codes
     * "0" to "6" and "17" map to resources, with "1" using R.string.approved rather than a
     * proj_s_item entry. Any other code, such as "7", also gives an empty string. Matching is
     * exact, so " 1" or "01" fall through to empty.
     */
    public String getStatusStr(Context context, String status) {
        String str = "";
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("0")) {
                str = context.getResources().getString(R.string.proj_s_item0);
            } else if (status.equals("1")) {
                str = context.getResources().getString(R.string.approved);
            } else if (status.equals("2")) {
                str = context.getResources().getString(R.string.proj_s_item2);
            } else if (status.equals("3")) {
                str = context.getResources().getString(R.string.proj_s_item3);
            } else if (status.equals("4")) {
                str = context.getResources().getString(R.string.proj_s_item4);
            } else if (status.equals("5")) {
                str = context.getResources().getString(R.string.proj_s_item5);
            } else if (status.equals("6")) {
                str = context.getResources().getString(R.string.proj_s_item6);
            } else if (status.equals("17")) {
                str = context.getResources().getString(R.string.proj_s_item17);
            } else {
                str = "";
            }
        }
        return str;
    }

    /**
     * Always returns 0, so every Project is rendered with the single layout registered for type 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
