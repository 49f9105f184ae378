/*
 * Stores one chat in the local Realm database as a flat set of fields with plain accessors and no
 * logic beyond constructor defaults. Besides the chat's id, type, name and avatar, it links to
 * participant, media, user and car-status records held as other Realm objects. It also keeps
 * per-chat message bookkeeping: a range of local message ids, read markers for each side, a
 * message count, a scroll offset and a draft. Both constructors apply the same defaults, so a new
 * chat starts with type ERROR, zero counters and an empty id range.
 */
package com.renrilor.temes.tenzormessenager.data.local.db.models;

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class ChatDb extends RealmObject {

    /**
     * Realm keeps this value unique within the ChatDb table, so two stored chats cannot share an
     * id.
     */
    @PrimaryKey
    private String id;
    /**
     * Holds the int value of a ChatType constant rather than the enum itself; it starts as
     * ChatType.ERROR.getValue() until a real type is set.
     */
    private int chatType;
    private String name;
    private String avatarUrl;
    /**
     * Realm links to ParticipantDb rows; null after the no-argument constructor until a list is
     * set.
     */
    private RealmList<ParticipantDb> chatParticipantDbs;
    /**
     * Null until set, since neither constructor fills it.
     */
    private RealmList<MediaInfoDb> mediaInfoDbs;
    private boolean invite;
    private boolean story;
    private boolean fa;
    private boolean activeParticipant;
    /**
     * Starts at 0; no method here changes it except its setter.
     */
    private long countMessages;
    private boolean mute;
    private boolean pin;
    private String draft;
    /**
     * With the defaults minLocalId = 1 and maxLocalId = 0, min is greater than max, so a new
     * chat's id range holds no ids until both are written.
     */
    private long minLocalId;
    private long maxLocalId;
    /**
     * Defaults to 0, below the smallest default local id of 1.
     */
    private long lastReadLocalId;
    /**
     * Shared by two getter/setter pairs spelled Opponent and Oponent.
     */
    private long lastLocalIdByOpponent;
    /**
     * Defaults to 0; paired with offsetMessageId, which stays null until set.
     */
    private int bottomOffset;
    private String offsetMessageId;
    private boolean active;
    private String userId;
    /**
     * Starts at 0 in both constructors.
     */
    private int deletedUnreadMessageCount;
    private boolean search;
    private String creatorId;
    private UserDb driverDb;
    private Date updatedAt;
    private Date createdAt;
    private Date lastMessageAt;
    private CarStatusDb carStatusDb;
    /**
     * Defaults to 0, like lastReadLocalId.
     */
    private long lastMyReadLocalId;
    private Date syncAt;
    private boolean oponentIsMute;
    private Date lastConsultationAt;
    /**
     * Boxed Integer, so unlike the int fields it can be null; callers that unbox it must handle
     * the unset case.
     */
    private Integer remindPeriod;

    /**
     * Realm needs a public no-argument constructor to build instances. This one sets type ERROR,
     * minLocalId 1 and every counter and id marker to 0. Booleans stay false and object, list,
     * string and date fields stay null by Java defaults.
     */
    public ChatDb() {
        chatType = ChatType.ERROR.getValue();
        deletedUnreadMessageCount = 0;
        minLocalId = 1;
        lastReadLocalId = 0;
        maxLocalId = 0;
        countMessages = 0;
        lastLocalIdByOpponent = 0;
        lastMyReadLocalId = 0;
        bottomOffset = 0;
    }

    /**
     * Applies the same defaults as the no-argument constructor, then the given values; the
     * chatType parameter replaces the ERROR value set first. The participant list is stored by
     * reference, not copied.
     */
    public ChatDb(String id, int chatType, RealmList<ParticipantDb> chatParticipantDbs,
                  String avatarUrl) {
        this.chatType = ChatType.ERROR.getValue();
        deletedUnreadMessageCount = 0;
        minLocalId = 1;
        lastReadLocalId = 0;
        maxLocalId = 0;
        countMessages = 0;
        lastLocalIdByOpponent = 0;
        lastMyReadLocalId = 0;
        bottomOffset = 0;
        this.id = id;
        // Overwrites the ERROR default assigned above, so the caller's type always wins.
        this.chatType = chatType;
        this.chatParticipantDbs = chatParticipantDbs;
        this.avatarUrl = avatarUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Returns the stored list itself, so changes to it change this chat's participants.
     */
    public RealmList<ParticipantDb> getChatParticipantDbs() {
        return chatParticipantDbs;
    }

    public void setChatParticipantDbs(RealmList<ParticipantDb> chatParticipantDbs) {
        this.chatParticipantDbs = chatParticipantDbs;
    }

    public boolean isInvite() {
        return invite;
    }

    public void setInvite(boolean invite) {
        this.invite = invite;
    }

    public boolean isStory() {
        return story;
    }

    public void setStory(boolean story) {
        this.story = story;
    }

    public boolean isActiveParticipant() {
        return activeParticipant;
    }

    public void setActiveParticipant(boolean activeParticipant) {
        this.activeParticipant = activeParticipant;
    }

    public long getCountMessages() {
        return countMessages;
    }

    public void setCountMessages(long countMessages) {
        this.countMessages = countMessages;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isPin() {
        return pin;
    }

    public void setPin(boolean pin) {
        this.pin = pin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getMinLocalId() {
        return minLocalId;
    }

    public void setMinLocalId(long minLocalId) {
        this.minLocalId = minLocalId;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public long getLastReadLocalId() {
        return lastReadLocalId;
    }

    public void setLastReadLocalId(long lastReadLocalId) {
        this.lastReadLocalId = lastReadLocalId;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public String getOffsetMessageId() {
        return offsetMessageId;
    }

    public void setOffsetMessageId(String offsetMessageId) {
        this.offsetMessageId = offsetMessageId;
    }

    /**
     * The active flag is separate from activeParticipant; each has its own field and accessors.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns 0 for a chat that has never had this count set.
     */
    public int getDeletedUnreadMessageCount() {
        return deletedUnreadMessageCount;
    }

    public void setDeletedUnreadMessageCount(int deletedUnreadMessageCount) {
        this.deletedUnreadMessageCount = deletedUnreadMessageCount;
    }

    public long getMaxLocalId() {
        return maxLocalId;
    }

    public void setMaxLocalId(long maxLocalId) {
        this.maxLocalId = maxLocalId;
    }

    /**
     * Reads the same field as getLastLocalIdByOponent.
     */
    public long getLastLocalIdByOpponent() {
        return lastLocalIdByOpponent;
    }

    public void setLastLocalIdByOpponent(long lastLocalIdByOpponent) {
        this.lastLocalIdByOpponent = lastLocalIdByOpponent;
    }

    public boolean isSearch() {
        return search;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public UserDb getDriverDb() {
        return driverDb;
    }

    public void setDriverDb(UserDb driverDb) {
        this.driverDb = driverDb;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Alias of getLastLocalIdByOpponent: both read lastLocalIdByOpponent, so a value written
     * through either setter is seen through both getters.
     */
    public long getLastLocalIdByOponent() {
        return lastLocalIdByOpponent;
    }

    /**
     * Writes the same field as setLastLocalIdByOpponent.
     */
    public void setLastLocalIdByOponent(long lastLocalIdByOpponent) {
        this.lastLocalIdByOpponent = lastLocalIdByOpponent;
    }

    public RealmList<MediaInfoDb> getMediaInfoDbs() {
        return mediaInfoDbs;
    }

    public void setMediaInfoDbs(RealmList<MediaInfoDb> mediaInfoDbs) {
        this.mediaInfoDbs = mediaInfoDbs;
    }

    public Date getLastMessageAt() {
        return lastMessageAt;
    }

    public void setLastMessageAt(Date lastMessageAt) {
        this.lastMessageAt = lastMessageAt;
    }

    /**
     * Null unless a CarStatusDb has been set.
     */
    public CarStatusDb getCarStatusDb() {
        return carStatusDb;
    }

    public void setCarStatusDb(CarStatusDb carStatusDb) {
        this.carStatusDb = carStatusDb;
    }

    public long getLastMyReadLocalId() {
        return lastMyReadLocalId;
    }

    public void setLastMyReadLocalId(long lastMyReadLocalId) {
        this.lastMyReadLocalId = lastMyReadLocalId;
    }

    public Date getSyncAt() {
        return syncAt;
    }

    public void setSyncAt(Date syncAt) {
        this.syncAt = syncAt;
    }

    /**
     * A separate flag from mute; each is read and written only through its own accessors.
     */
    public boolean isOponentIsMute() {
        return oponentIsMute;
    }

    public void setOponentIsMute(boolean oponentIsMute) {
        this.oponentIsMute = oponentIsMute;
    }

    public Date getLastConsultationAt() {
        return lastConsultationAt;
    }

    public void setLastConsultationAt(Date lastConsultationAt) {
        this.lastConsultationAt = lastConsultationAt;
    }

    /**
     * Returns null when no period has been set.
     */
    public Integer getRemindPeriod() {
        return remindPeriod;
    }

    public void setRemindPeriod(Integer remindPeriod) {
        this.remindPeriod = remindPeriod;
    }
}
