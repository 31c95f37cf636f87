/*
 * Serializable bean of seven String fields: a status, a date and five figures named earned,
 * balance, taken, cashed and writeoff. Each has a plain getter and setter, and no code here keeps
 * the figures consistent with one another.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Employee_overtime_occurBean implements Serializable {

    private String status;
    private String earned;
    /**
     * Set independently of earned, taken, cashed and writeoff; nothing recomputes it when they
     * change, so it holds only what its setter received.
     */
    private String balance;
    private String taken;
    private String cashed;
    private String writeoff;
    private String date;

    public Employee_overtime_occurBean() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEarned() {
        return earned;
    }

    public void setEarned(String earned) {
        this.earned = earned;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTaken() {
        return taken;
    }

    public void setTaken(String taken) {
        this.taken = taken;
    }

    public String getCashed() {
        return cashed;
    }

    public void setCashed(String cashed) {
        this.cashed = cashed;
    }

    public String getWriteoff() {
        return writeoff;
    }

    public void setWriteoff(String writeoff) {
        this.writeoff = writeoff;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
