/*
 * Holds one geofence definition as nine String fields, set through the all-argument constructor or
 * through setters after the no-arg constructor. The accessors only read and write fields; nothing
 * converts or checks the values.
 */
package com.calvilin.tracking.track.model;

public class Geofence_model {
    String title;
    String address;
    /**
     * The two alert flags are text rather than boolean, so callers must compare their string form
     * to decide whether to alert.
     */
    String isAlertEnter;
    String isAlertExit;
    String devices;
    String autoid;
    /**
     * latlng holds the position in one string and redius holds its value in another; splitting or
     * parsing them is left to callers.
     */
    String latlng;
    String redius;
    String uid;
    /**
     * autoid is the sixth argument, after devices; because every parameter is a String, a
     * misplaced argument still compiles and lands in the wrong field.
     */
    public Geofence_model(String title, String address, String isAlertEnter, String isAlertExit, String devices, String autoid, String latlng, String redius, String uid) {
        this.title = title;
        this.address = address;
        this.isAlertEnter = isAlertEnter;
        this.isAlertExit = isAlertExit;
        this.devices = devices;
        this.autoid = autoid;
        this.latlng = latlng;
        this.redius = redius;
        this.uid = uid;
    }

    public Geofence_model() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsAlertEnter() {
        return isAlertEnter;
    }

    public void setIsAlertEnter(String isAlertEnter) {
        this.isAlertEnter = isAlertEnter;
    }

    public String getIsAlertExit() {
        return isAlertExit;
    }

    public void setIsAlertExit(String isAlertExit) {
        this.isAlertExit = isAlertExit;
    }

    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public String getAutoid() {
        return autoid;
    }

    public void setAutoid(String autoid) {
        this.autoid = autoid;
    }

    public String getLatlng() {
        return latlng;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    public String getRedius() {
        return redius;
    }

    public void setRedius(String redius) {
        this.redius = redius;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
