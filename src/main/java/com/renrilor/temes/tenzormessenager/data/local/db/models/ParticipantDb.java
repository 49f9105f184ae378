package com.renrilor.temes.tenzormessenager.data.local.db.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for one user's membership in one chat.
 */
public class ParticipantDb extends RealmObject {

    @PrimaryKey
    private String id;
    private UserDb userDb;
    private String chatId;
    /**
     * Null until a participant's settings are stored.
     */
    private Boolean mute;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public UserDb getUserDb() { return userDb; }
    public void setUserDb(UserDb userDb) { this.userDb = userDb; }
    public String getChatId() { return chatId; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public Boolean getMute() { return mute; }
    public void setMute(Boolean mute) { this.mute = mute; }
}
