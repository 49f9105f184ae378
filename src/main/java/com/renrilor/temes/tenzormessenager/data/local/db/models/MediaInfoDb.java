package com.renrilor.temes.tenzormessenager.data.local.db.models;

import io.realm.RealmObject;

/**
 * Realm model for the cached block of a chat's messages of one set of types: type is the sorted
 * list of type values as text, e.g. "[1, 3]". -1 local ids mark a block that holds nothing yet.
 */
public class MediaInfoDb extends RealmObject {

    private String type;
    private long maxLocalId;
    private long minLocalId;
    private long count;

    public MediaInfoDb() {
        maxLocalId = -1;
        minLocalId = -1;
        count = 0;
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public long getMaxLocalId() { return maxLocalId; }
    public void setMaxLocalId(long maxLocalId) { this.maxLocalId = maxLocalId; }
    public long getMinLocalId() { return minLocalId; }
    public void setMinLocalId(long minLocalId) { this.minLocalId = minLocalId; }
    public long getCount() { return count; }
    public void setCount(long count) { this.count = count; }
}
