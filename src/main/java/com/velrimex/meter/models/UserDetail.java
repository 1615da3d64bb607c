/*
 * Carries one user's or group's profile between components through Android's Parcel format. The
 * Parcel constructor and writeToParcel must read and write the twenty fields in the same order,
 * and UserDetailCreator, exposed as CREATOR, calls that constructor when the framework unparcels.
 * Besides the direct getters and setters, a second set of server-named accessors such as
 * setStatus, setImage or isGroup reuse existing fields, so two names can overwrite one value.
 */
package com.velrimex.meter.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDetail implements Parcelable {
    /**
     * The Parcelable framework looks this up by its exact public static name and rebuilds
     * instances through the Parcel constructor below.
     */
    public static final Creator CREATOR = new UserDetailCreator();
    /**
     * Also read and written as the server id through getId and setId; ReferrerUploadTask treats -1
     * as no user.
     */
    private int userId;
    private int level;
    private String name;
    private String email;
    private String phone;
    private String address;
    private String city;
    private String region;
    private String country;
    private String mobile;
    private String birthday;
    private String gender;
    private String occupation;
    private String industry;
    private String note;
    private boolean subscribed;
    private boolean verified;
    private int points;
    private int coins;
    private boolean active;

    /**
     * Leaves ints at 0, booleans false and strings null until setters run.
     */
    public UserDetail() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: two ints, thirteen strings,
     * then five ints; moving, adding or removing one read shifts every later field.
     */
    public UserDetail(Parcel parcel) {
        this.userId = parcel.readInt();
        this.level = parcel.readInt();
        this.name = parcel.readString();
        this.email = parcel.readString();
        this.phone = parcel.readString();
        this.address = parcel.readString();
        this.city = parcel.readString();
        this.region = parcel.readString();
        this.country = parcel.readString();
        this.mobile = parcel.readString();
        this.birthday = parcel.readString();
        this.gender = parcel.readString();
        this.occupation = parcel.readString();
        this.industry = parcel.readString();
        this.note = parcel.readString();
        // Booleans come back from ints, and only the value 1 counts as true, matching the 1/0
        // written by writeToParcel.
        this.subscribed = parcel.readInt() == 1;
        this.verified = parcel.readInt() == 1;
        this.points = parcel.readInt();
        this.coins = parcel.readInt();
        this.active = parcel.readInt() == 1;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getLevel() {
        return this.level;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return this.name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return this.email;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return this.address;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return this.city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return this.region;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return this.country;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getGender() {
        return this.gender;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getOccupation() {
        return this.occupation;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getIndustry() {
        return this.industry;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return this.phone;
    }

    public boolean isSubscribed() {
        return this.subscribed;
    }

    public int getPoints() {
        return this.points;
    }

    public boolean isVerified() {
        return this.verified;
    }

    public int getCoins() {
        return this.coins;
    }

    public boolean isActive() {
        return this.active;
    }

    /*
     * Server field names mapped onto the storage scheme that UserPrefs and the database use:
     * image is kept in email, status in occupation, phone_code in city, dob in region, work in
     * mobile, blood_type in birthday, location in gender, the unread count in level, the group
     * admin id in points and the group flag in verified.
     */
    public void setId(int id) {
        // Shares userId with setUserId, so the two setters are interchangeable.
        this.userId = id;
    }

    public int getId() {
        return this.userId;
    }

    /**
     * Writes the same field as setOccupation, so whichever of the two runs last wins.
     */
    public void setStatus(String status) {
        this.occupation = status;
    }

    public String getStatus() {
        return this.occupation;
    }

    /**
     * Writes gender rather than a separate field; there is no matching getter, so getGender
     * returns the location.
     */
    public void setLocation(String location) {
        this.gender = location;
    }

    public void setImage(String image) {
        this.email = image;
    }

    public String getImage() {
        return this.email;
    }

    /**
     * The stored image as a loadable URL: a bare file name gets the images prefix.
     */
    public String getImageUrl() {
        // Null, empty or already absolute values (anything containing "://") are returned
        // unchanged, so a full address stored by setImage is not prefixed twice.
        if (this.email == null || this.email.length() == 0 || this.email.contains("://")) {
            return this.email;
        }
        // A bare name such as "a.png" becomes the fixed images prefix followed by "a.png"; spaces
        // or other special characters in the name are not encoded.
        return "http://app.example/images/" + this.email;
    }

    public void setPhoneCode(String phoneCode) {
        this.city = phoneCode;
    }

    public void setDob(String dob) {
        this.region = dob;
    }

    public void setWork(String work) {
        this.mobile = work;
    }

    public void setBloodType(String bloodType) {
        this.birthday = bloodType;
    }

    /**
     * Stores into points, so setPoints and setAdminId share one value and getPoints reads back the
     * admin id.
     */
    public void setAdminId(int adminId) {
        this.points = adminId;
    }

    public void setUnreadCount(int count) {
        this.level = count;
    }

    /**
     * Same effect as setUnreadCount: both overwrite level, which setLevel and getLevel also use.
     */
    public void setCount(int count) {
        this.level = count;
    }

    /**
     * Reads verified, so setVerified(true) is what marks an entry as a group.
     */
    public boolean isGroup() {
        return this.verified;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the name only, which is null when no name was set.
     */
    public String toString() {
        return this.name;
    }

    /**
     * Must mirror the Parcel constructor's read order field for field; any change here needs the
     * same change there.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        // Starts as 1 and drops to 0 below when inactive, the same 1/0 encoding the ternaries use
        // for subscribed and verified.
        int activeValue = 1;
        parcel.writeInt(this.userId);
        parcel.writeInt(this.level);
        parcel.writeString(this.name);
        parcel.writeString(this.email);
        parcel.writeString(this.phone);
        parcel.writeString(this.address);
        parcel.writeString(this.city);
        parcel.writeString(this.region);
        parcel.writeString(this.country);
        parcel.writeString(this.mobile);
        parcel.writeString(this.birthday);
        parcel.writeString(this.gender);
        parcel.writeString(this.occupation);
        parcel.writeString(this.industry);
        parcel.writeString(this.note);
        parcel.writeInt(this.subscribed ? 1 : 0);
        parcel.writeInt(this.verified ? 1 : 0);
        parcel.writeInt(this.points);
        parcel.writeInt(this.coins);
        if (!this.active) {
            activeValue = 0;
        }
        parcel.writeInt(activeValue);
    }
}
