/*
 * Holds thirteen string values, each with a plain getter and setter, and does no parsing or
 * checking. Values stay strings, may be null, and callers must convert any they need as numbers.
 */
package com.dorrafen.psa.model;

public class NewCounts {

    private String msg;
    private String bu;
    private String chance;
    private String custom;
    private String invoice;
    private String contract;
    private String logper;
    private String logteam;
    private String friendsmsg;
    private String news;
    private String approve;
    
    /**
     * Like news and approve, these two fields are not set by the constructor, so they stay null
     * until their setters are called.
     */
    private String taskcoopnum;
    private String unreadmsg;

    /**
     * Returns null unless setApprove has run, because the constructor never assigns approve.
     */
    public String getApprove() {
		return approve;
	}

	public String getBu() {
		return bu;
	}

	public String getChance() {
		return chance;
	}

	public String getContract() {
		return contract;
	}

	public String getCustom() {
		return custom;
	}

	public String getFriendsmsg() {
		return friendsmsg;
	}

	public String getInvoice() {
		return invoice;
	}

	public String getLogper() {
		return logper;
	}

	public String getLogteam() {
		return logteam;
	}

	public String getMsg() {
		return msg;
	}

	public String getNews() {
		return news;
	}

	public String getTaskcoopnum() {
		return taskcoopnum;
	}

	public String getUnreadmsg() {
		return unreadmsg;
	}

	public void setApprove(String approve) {
		this.approve = approve;
	}

	public void setBu(String bu) {
		this.bu = bu;
	}

	public void setChance(String chance) {
		this.chance = chance;
	}

	public void setContract(String contract) {
		this.contract = contract;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public void setFriendsmsg(String friendsmsg) {
		this.friendsmsg = friendsmsg;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public void setLogper(String logper) {
		this.logper = logper;
	}

	public void setLogteam(String logteam) {
		this.logteam = logteam;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setNews(String news) {
		this.news = news;
	}

	public void setTaskcoopnum(String taskcoopnum) {
		this.taskcoopnum = taskcoopnum;
	}

	public void setUnreadmsg(String unreadmsg) {
		this.unreadmsg = unreadmsg;
	}

	/**
	 * This is the only constructor, so every instance must be given these nine values and the
	 * class has no no-argument constructor. All nine parameters are Strings, so passing arguments
	 * in the wrong order still compiles but puts values in the wrong fields.
	 */
	public NewCounts(String msg, String bu, String chance, String custom,
                     String invoice, String contract, String logper, String logteam, String friendsmsg) {
        this.msg = msg;
        this.bu = bu;
        this.chance = chance;
        this.custom = custom;
        this.invoice = invoice;
        this.contract = contract;
        this.logper = logper;
        this.logteam = logteam;
        this.friendsmsg = friendsmsg;

    }

}
