package com.renrilor.temes.tenzormessenager.data.local.db.models;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm model for a pending task (see BaseTask for the types); content is the task's JSON.
 */
public class TaskDb extends RealmObject {

    private String id;
    private int type;
    private String content;
    private Date date;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
}
