/*
 * Creates MessageModel objects from parcels for Android's Parcelable machinery: createFromParcel
 * and newArray forward to the two helpers, which call the MessageModel(Parcel) constructor or
 * allocate a typed array of the requested size.
 */
package com.velrimex.meter.models;

import android.os.Parcel;
import android.os.Parcelable;

class MessageModelCreator implements Parcelable.Creator {
    MessageModelCreator() {
    }

    public MessageModel createMessageModel(Parcel p) {
        return new MessageModel(p);
    }

    public MessageModel[] newMessageModelArray(int size) {
        return new MessageModel[size];
    }

    @Override
    public MessageModel createFromParcel(Parcel p) {
        return this.createMessageModel(p);
    }

    @Override
    public MessageModel[] newArray(int size) {
        return this.newMessageModelArray(size);
    }
}
