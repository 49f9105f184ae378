/*
 * Each row is keyed by id, and participants refer to it through ParticipantDb.userDb. Fields are
 * plain stored values, and profileType keeps only the int, so code that reads it turns it back
 * into a ProfileType.
 */
package com.renrilor.temes.tenzormessenager.data.local.db.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm model for one user profile. isInProfilesList marks the profiles of the user's contact list.
 */
public class UserDb extends RealmObject {

    @PrimaryKey
    private String id;
    private String name;
    private String phone;
    private String avatarUrl;
    private Date lastSeen;
    /**
     * Stays null unless set, since neither constructor fills it.
     */
    private Date lastConsultation;
    /**
     * Holds the int from a ProfileType's getValue().
     */
    private int profileType;
    private boolean active;
    /**
     * False for any user stored without being marked as a contact.
     */
    private boolean isInProfilesList;

    /**
     * Realm creates objects through this public no-argument constructor.
     */
    public UserDb() {
    }

    /**
     * Fills the fields a profile comes with; lastConsultation stays null and active and
     * isInProfilesList stay false, so callers set them afterwards.
     */
    public UserDb(String id, String avatarUrl, String phone, String name, Date lastSeen, int profileType) {
        this.id = id;
        this.avatarUrl = avatarUrl;
        this.phone = phone;
        this.name = name;
        this.lastSeen = lastSeen;
        this.profileType = profileType;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public Date getLastSeen() { return lastSeen; }
    public void setLastSeen(Date lastSeen) { this.lastSeen = lastSeen; }
    public Date getLastConsultation() { return lastConsultation; }
    public void setLastConsultation(Date lastConsultation) { this.lastConsultation = lastConsultation; }
    public int getProfileType() { return profileType; }
    public void setProfileType(int profileType) { this.profileType = profileType; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public boolean isInProfilesList() { return isInProfilesList; }
    /**
     * The setter drops the "is" prefix while the getter keeps it, so the field is inProfilesList
     * to property-based tools.
     */
    public void setInProfilesList(boolean inProfilesList) { isInProfilesList = inProfilesList; }
}
