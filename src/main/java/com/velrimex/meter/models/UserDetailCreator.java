/*
 * Parcelable creator registered as UserDetail.CREATOR: createFromParcel builds a UserDetail
 * through its Parcel constructor and newArray allocates an array of the requested size, both via
 * small helper methods.
 */
package com.velrimex.meter.models;

import android.os.Parcel;
import android.os.Parcelable;

class UserDetailCreator implements Parcelable.Creator {
    UserDetailCreator() {
    }

    public UserDetail createUserDetail(Parcel p) {
        return new UserDetail(p);
    }

    public UserDetail[] newUserDetailArray(int size) {
        return new UserDetail[size];
    }

    @Override
    public UserDetail createFromParcel(Parcel p) {
        return createUserDetail(p);
    }

    @Override
    public UserDetail[] newArray(int size) {
        return newUserDetailArray(size);
    }
}
