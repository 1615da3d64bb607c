package com.velrimex.meter.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat message. The two naming families used by the callers share one field each: userId is
 * the sender (getSenderId), friendId the receiver or group (getReceiverId), content the text
 * (getMessage) and type the message type (getMessageType). status is the "who" value: 1 direct,
 * 2 group.
 */
public class MessageModel implements Parcelable {
    /**
     * The platform uses this creator to rebuild instances read from a parcel.
     */
    public static final Creator CREATOR = new MessageModelCreator();
    private int rowId;
    private int messageId;
    private int userId;
    private int friendId;
    private int type;
    private int status;
    private int messageState;
    private int deliveryStatus;
    private int groupId;
    private String content;
    private String timestamp;
    private String senderName;
    private String imagePath;
    public boolean isPrivate;
    public boolean sent;

    public MessageModel() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding or reordering a field
     * must change both methods alike.
     */
    MessageModel(Parcel parcel) {
        this.rowId = parcel.readInt();
        this.messageId = parcel.readInt();
        this.userId = parcel.readInt();
        this.friendId = parcel.readInt();
        this.type = parcel.readInt();
        this.status = parcel.readInt();
        this.messageState = parcel.readInt();
        this.deliveryStatus = parcel.readInt();
        this.groupId = parcel.readInt();
        // readString returns null for a null written by writeString, so null strings survive the
        // round trip.
        this.content = parcel.readString();
        this.timestamp = parcel.readString();
        this.senderName = parcel.readString();
        this.imagePath = parcel.readString();
        // Booleans travel as ints, 1 for true and 0 for false.
        this.isPrivate = parcel.readInt() == 1;
        this.sent = parcel.readInt() == 1;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return this.userId;
    }

    public int getSenderId() {
        return this.userId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public int getFriendId() {
        return this.friendId;
    }

    public int getReceiverId() {
        return this.friendId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public int getMessageType() {
        return this.type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public int getMessageState() {
        return this.messageState;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public int getDeliveryStatus() {
        return this.deliveryStatus;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public String getMessage() {
        return this.content;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public int describeContents() {
        // The parcel holds no file descriptors, so this is 0.
        return 0;
    }

    /**
     * The write order must stay the same as the read order in MessageModel(Parcel).
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.rowId);
        parcel.writeInt(this.messageId);
        parcel.writeInt(this.userId);
        parcel.writeInt(this.friendId);
        parcel.writeInt(this.type);
        parcel.writeInt(this.status);
        parcel.writeInt(this.messageState);
        parcel.writeInt(this.deliveryStatus);
        parcel.writeInt(this.groupId);
        parcel.writeString(this.content);
        parcel.writeString(this.timestamp);
        parcel.writeString(this.senderName);
        parcel.writeString(this.imagePath);
        // The public flags are parcelled too, after the strings.
        parcel.writeInt(this.isPrivate ? 1 : 0);
        parcel.writeInt(this.sent ? 1 : 0);
    }
}
