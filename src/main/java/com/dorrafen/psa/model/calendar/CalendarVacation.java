/*
 * Extends the vacation plan with a uuid, a string field named getArray and three description
 * strings. Its eight-argument constructor first runs the parent's no-argument constructor. It then
 * sets subject, starstr and endstr through the inherited setters, because those fields are private
 * to CalendarVacationPlan.
 */
package com.dorrafen.psa.model.calendar;

/** A calendar vacation entry: a vacation plan with its uuid and sales-activity descriptions. */
public class CalendarVacation extends CalendarVacationPlan {

    private String uuid;
    private String getArray;
    private String oppdesc;
    private String contactdesc;
    private String contentdesc;

    public CalendarVacation() {
    }

    /**
     * The parent's reqid, date, hours, typedesc, notes, btime and etime stay null after this
     * constructor; set them through the inherited setters when needed.
     */
    public CalendarVacation(String uuid, String subject, String starstr, String endstr, String getArray, String oppdesc, String contactdesc, String contentdesc) {
        this.uuid = uuid;
        setSubject(subject);
        setStarstr(starstr);
        setEndstr(endstr);
        this.getArray = getArray;
        this.oppdesc = oppdesc;
        this.contactdesc = contactdesc;
        this.contentdesc = contentdesc;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * The field getArray yields the accessor names getGetArray and setGetArray under the usual get
     * and set naming pattern.
     */
    public String getGetArray() {
        return getArray;
    }

    public void setGetArray(String getArray) {
        this.getArray = getArray;
    }

    public String getOppdesc() {
        return oppdesc;
    }

    public void setOppdesc(String oppdesc) {
        this.oppdesc = oppdesc;
    }

    public String getContactdesc() {
        return contactdesc;
    }

    public void setContactdesc(String contactdesc) {
        this.contactdesc = contactdesc;
    }

    public String getContentdesc() {
        return contentdesc;
    }

    public void setContentdesc(String contentdesc) {
        this.contentdesc = contentdesc;
    }
}
