/*
 * Serializable holder for a title id, its description and a customer id, all set together by the
 * single constructor and read or replaced one at a time through the accessors; toString prints
 * each value in single quotes, showing null as 'null'.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import java.io.Serializable;

public class K_Model_FpTaiTou implements Serializable
{

    private String titleid;

    private String desc;

    private String custid;

    public K_Model_FpTaiTou(String titleid, String desc, String custid)
    {
        this.titleid = titleid;
        this.desc = desc;
        this.custid = custid;
    }

    public String getTitleid()
    {
        return titleid;
    }

    public void setTitleid(String titleid)
    {
        this.titleid = titleid;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getCustid()
    {
        return custid;
    }

    public void setCustid(String custid)
    {
        this.custid = custid;
    }

    @Override
    public String toString()
    {
        return "K_Model_FpTaiTou{" + "titleid='" + titleid + '\'' + ", desc='" + desc + '\''
                + ", custid='" + custid + '\'' + '}';
    }
}
