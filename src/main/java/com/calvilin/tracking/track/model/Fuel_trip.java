/*
 * Carries one fuel record as seventeen String fields, filled either through the all-argument
 * constructor or through the no-arg constructor followed by setters. Each getter and setter reads
 * or writes one field directly, with no parsing, checking or defaults, so values such as
 * prcperltr, quantity and amount stay as text and any arithmetic on them must first parse them in
 * the calling code.
 */
package com.calvilin.tracking.track.model;

public class Fuel_trip {
    /**
     * Fields have package access, so code in this package can read and write them without going
     * through the accessors.
     */
    String autoid;
    String vhid;
    String vhname;
    String imei;
    String regno;
    String uid;
    String utype;
    String prcperltr;
    String quantity;
    String amount;
    String odolast;
    String odocurrent;
    String fueltype;
    String uom;
    String attach;
    String date;
    String remark;
    /**
     * Parameters follow the field order exactly; since all seventeen are String, passing two of
     * them in swapped order still compiles and silently stores each value in the other's field.
     */
    public Fuel_trip(String autoid, String vhid, String vhname, String imei, String regno, String uid, String utype, String prcperltr, String quantity, String amount, String odolast, String odocurrent, String fueltype, String uom, String attach, String date, String remark) {
        this.autoid = autoid;
        this.vhid = vhid;
        this.vhname = vhname;
        this.imei = imei;
        this.regno = regno;
        this.uid = uid;
        this.utype = utype;
        this.prcperltr = prcperltr;
        this.quantity = quantity;
        this.amount = amount;
        this.odolast = odolast;
        this.odocurrent = odocurrent;
        this.fueltype = fueltype;
        this.uom = uom;
        this.attach = attach;
        this.date = date;
        this.remark = remark;
    }

    /**
     * Leaves every field null until its setter is called, so a getter read before that returns
     * null.
     */
    public Fuel_trip() {
    }

    public String getAutoid() {
        return autoid;
    }

    public void setAutoid(String autoid) {
        this.autoid = autoid;
    }

    public String getVhid() {
        return vhid;
    }

    public void setVhid(String vhid) {
        this.vhid = vhid;
    }

    public String getVhname() {
        return vhname;
    }

    public void setVhname(String vhname) {
        this.vhname = vhname;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getRegno() {
        return regno;
    }

    public void setRegno(String regno) {
        this.regno = regno;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public String getPrcperltr() {
        return prcperltr;
    }

    public void setPrcperltr(String prcperltr) {
        this.prcperltr = prcperltr;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * Returns amount as stored; nothing here ties it to prcperltr times quantity, so any such
     * relation holds only if the caller set the values that way.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOdolast() {
        return odolast;
    }

    public void setOdolast(String odolast) {
        this.odolast = odolast;
    }

    /**
     * odolast and odocurrent are kept as separate strings, so any difference between them has to
     * be computed by the caller.
     */
    public String getOdocurrent() {
        return odocurrent;
    }

    public void setOdocurrent(String odocurrent) {
        this.odocurrent = odocurrent;
    }

    public String getFueltype() {
        return fueltype;
    }

    public void setFueltype(String fueltype) {
        this.fueltype = fueltype;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
