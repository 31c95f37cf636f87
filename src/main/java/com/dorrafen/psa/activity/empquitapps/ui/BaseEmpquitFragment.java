/*
 * Holds the state shared by the empquit list and detail fragments: the relative list and detail
 * endpoints, the read-flag values compared with each model's readflag, and the presenter callback
 * used to report completion.
 */
package com.dorrafen.psa.activity.empquitapps.ui;

import com.dorrafen.psa.activity.empquit.callback.EmpQuitCallback;

/**
 * 抽象基类
 */
public abstract class BaseEmpquitFragment {

    public String listUrl = "/app/tdl/empquitapps";
    public String detailUrl = "/app/tdl/empquitdetail";

    public String unreadFlag = "0";
    public String readFlag = "1";

    public boolean editable;

    public EmpQuitCallback presenter;

    public void setPresenter(EmpQuitCallback presenter) {
        this.presenter = presenter;
    }

}
