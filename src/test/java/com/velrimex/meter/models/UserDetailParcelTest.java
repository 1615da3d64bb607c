package com.velrimex.meter.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDetailParcelTest {

    private static Object throughParcel(Parcelable value, Parcelable.Creator creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Object copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void aUserBuiltLikeTheListParsersKeepsImageLocationAndGenderApartThroughAParcel() {
        // the setter calls of GetAllUsersTask's row parsing, in its order
        UserDetail user = new UserDetail();
        user.setId(7);
        user.setName("Hanako");
        user.setStatus("hello");
        user.setLocation("35.68,139.76");
        user.setCountry("Female");
        user.setDob("1990-05-20");
        user.setName("Hanako");
        user.setCountry("Female");
        user.setImage("hanako.jpg");
        user.setAddress("09012345678");
        user.setPhoneCode("81");
        user.setPhone("hanako@example.com");
        user.setBloodType("A");
        user.setWork("DESIGNER");
        user.setCount(0);

        UserDetail copy = (UserDetail) throughParcel(user, UserDetail.CREATOR);

        assertEquals(7, copy.getId());
        assertEquals("35.68,139.76", copy.getGender());
        assertEquals("Female", copy.getCountry());
        assertEquals("hanako.jpg", copy.getImage());
        assertEquals("http://app.example/images/hanako.jpg", copy.getImageUrl());
        assertEquals("hanako@example.com", copy.getPhone());
        assertEquals("09012345678", copy.getAddress());
        assertEquals("81", copy.getCity());
        assertEquals("1990-05-20", copy.getRegion());
        assertEquals("A", copy.getBirthday());
        assertEquals("DESIGNER", copy.getMobile());
        assertEquals("hello", copy.getStatus());
    }

    @Test
    public void aGroupAndAMessageSurviveAParcel() {
        UserDetail group = new UserDetail();
        group.setImage("http://app-server.example/images/club.jpg");
        group.setAdminId(3);
        group.setVerified(true);
        UserDetail groupCopy = (UserDetail) throughParcel(group, UserDetail.CREATOR);
        assertTrue(groupCopy.isGroup());
        assertEquals(3, groupCopy.getPoints());
        assertEquals("http://app-server.example/images/club.jpg", groupCopy.getImageUrl());

        MessageModel message = new MessageModel();
        message.setUserId(1);
        message.setFriendId(50);
        message.setContent("clip.mp4");
        message.setType(3);
        message.setStatus(2);
        message.setImagePath("/sdcard/clip.mp4");
        message.isPrivate = true;
        MessageModel copy = (MessageModel) throughParcel(message, MessageModel.CREATOR);
        assertEquals(1, copy.getSenderId());
        assertEquals(50, copy.getReceiverId());
        assertEquals("clip.mp4", copy.getMessage());
        assertEquals(3, copy.getMessageType());
        assertEquals(2, copy.getStatus());
        assertEquals("/sdcard/clip.mp4", copy.getImagePath());
        assertTrue(copy.isPrivate);
    }
}
