/*
 * Stores one message in the local Realm database as plain fields with accessors. Each message
 * links to its ChatDb and author UserDb, and can link to other MessageDb rows as the message it
 * replies to or forwards, so messages reference rows in their own table. Besides content, type,
 * status and timestamps, it keeps local data: a local id, a local file path, a ready flag and an
 * error code.
 */
package com.renrilor.temes.tenzormessenager.data.local.db.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class MessageDb extends RealmObject {

    /**
     * Realm keeps this value unique within the MessageDb table.
     */
    @PrimaryKey
    private String id;
    /**
     * Link to the owning chat; null until set.
     */
    private ChatDb chatDb;
    private Date createTime;
    /**
     * The Java field is named isDelete, while its accessors are isDelete() and setDelete().
     */
    private boolean isDelete;
    private String content;
    private int status;
    private UserDb author;
    private int type;
    private Date editTime;
    /**
     * Starts at -1, outside the positive ids that ChatDb's default range begins with.
     */
    private long localId;
    private String localPath;
    /**
     * True by default, so a message is ready unless it is explicitly set to false.
     */
    private boolean ready;
    private int codeError;
    /**
     * Self-reference to the message being replied to; null when there is none.
     */
    private MessageDb replyMessageDb;
    /**
     * Self-reference to the forwarded message; null when there is none.
     */
    private MessageDb forwardMessageDb;
    /**
     * Defaults to 0 by Java rules.
     */
    private int version;

    /**
     * Realm needs this public no-argument constructor. Besides localId -1 and ready true, the int
     * fields start at 0, isDelete at false and references at null.
     */
    public MessageDb() {
        localId = -1;
        ready = true;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ChatDb getChatDb() {
        return chatDb;
    }

    public void setChatDb(ChatDb chatDb) {
        this.chatDb = chatDb;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public UserDb getAuthor() {
        return author;
    }

    public void setAuthor(UserDb author) {
        this.author = author;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getEditTime() {
        return editTime;
    }

    public void setEditTime(Date editTime) {
        this.editTime = editTime;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getCodeError() {
        return codeError;
    }

    public void setCodeError(int codeError) {
        this.codeError = codeError;
    }

    public MessageDb getReplyMessageDb() {
        return replyMessageDb;
    }

    public void setReplyMessageDb(MessageDb replyMessageDb) {
        this.replyMessageDb = replyMessageDb;
    }

    public MessageDb getForwardMessageDb() {
        return forwardMessageDb;
    }

    public void setForwardMessageDb(MessageDb forwardMessageDb) {
        this.forwardMessageDb = forwardMessageDb;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
