package com.renrilor.temes.tenzormessenager.data.local.db.models;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm model for the status of a car chat's driver; it has no key and is reached from its ChatDb.
 */
public class CarStatusDb extends RealmObject {

    private int code;
    private Date statusTime;
    private String nameStatus;
    private String color;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public Date getStatusTime() { return statusTime; }
    public void setStatusTime(Date statusTime) { this.statusTime = statusTime; }
    public String getNameStatus() { return nameStatus; }
    public void setNameStatus(String nameStatus) { this.nameStatus = nameStatus; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
}
