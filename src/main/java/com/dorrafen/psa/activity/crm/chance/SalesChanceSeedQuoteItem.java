/*
 * Holds one quote of a sales chance as eight text fields with getters and setters and no other
 * logic. The constructor fills six of them. Currency and commit stay null until setCurrency or
 * setCommit is called.
 */
package com.dorrafen.psa.activity.crm.chance;

public class SalesChanceSeedQuoteItem {

    private String status;
    private String quoteid;
    private String title;
    /**
     * Held as text exactly as supplied; nothing here parses it or ties it to currency.
     */
    private String amount;
    private String currency;
    private String date;
    private String content;
    private String commit;

    /**
     * Parameters run quoteid, title, status, amount, date, content, which differs from the field
     * order, and all are Strings, so a swapped argument compiles without warning.
     */
    public SalesChanceSeedQuoteItem(String quoteid, String title, String status, String amount, String date, String content) {
        this.quoteid = quoteid;
        this.title = title;
        this.status = status;
        this.amount = amount;
        this.date = date;
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public String getQuoteId() {
        return quoteid;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getCommit() {
        return commit;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setQuoteId(String quoteid) {
        this.quoteid = quoteid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCommit(String commit) {
        this.commit = commit;
    }
}
