/*
 * Each row is keyed by id and tied to a chat by chatId. RealmModelMapper turns it into an
 * UploadService.Upload, reading the total size from the file at localPath. uploadId and mimeType
 * together give the chunk upload info, and without either of them the upload has none.
 */
package com.renrilor.temes.tenzormessenager.data.local.db.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm model for one media upload: the local file, how it is sent and how far the upload got.
 */
public class UploadDb extends RealmObject {

    @PrimaryKey
    private String id;
    /**
     * The file's length here is taken as the upload's total size, so a moved or deleted file gives
     * size 0.
     */
    private String localPath;
    /**
     * Holds the int from a MessageType's getValue().
     */
    private int messageType;
    /**
     * Null when no compression was chosen.
     */
    private Boolean compress;
    private String chatId;
    private boolean prepared;
    private String downloadUrl;
    /**
     * Needs mimeType as well before a chunk upload info is built.
     */
    private String uploadId;
    /**
     * The offset the server confirmed, so it serves as both the progress and the chunk offset: 0
     * means nothing has been sent yet.
     */
    private long uploadSize;
    private String mimeType;
    private Date createTime;

    public UploadDb() {
        // The creation time defaults to the moment the object is built, unless setCreateTime
        // replaces it.
        createTime = new Date();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public int getMessageType() { return messageType; }
    public void setMessageType(int messageType) { this.messageType = messageType; }
    public Boolean getCompress() { return compress; }
    public void setCompress(Boolean compress) { this.compress = compress; }
    public String getChatId() { return chatId; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public boolean getPrepared() { return prepared; }
    public void setPrepared(boolean prepared) { this.prepared = prepared; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getUploadId() { return uploadId; }
    public void setUploadId(String uploadId) { this.uploadId = uploadId; }
    public long getUploadSize() { return uploadSize; }
    public void setUploadSize(long uploadSize) { this.uploadSize = uploadSize; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
}
