/*
 * Persists the current user's details in the default shared preferences and rebuilds a UserDetail
 * from them. saveUser writes every field and commits, setUserPref delegates to it, getUser reads
 * the same keys back, and two boolean flags report registration steps.
 */
package com.velrimex.meter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velrimex.meter.models.UserDetail;

public class UserPrefs {

    private SharedPreferences prefs;

    public UserPrefs(Context context){
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public UserDetail getUser(){
       UserDetail user = new UserDetail();
        // -1 marks that no user id has been stored; unset string fields come back null.
        user.setUserId(prefs.getInt("user_id", -1));
        user.setName(prefs.getString("user_name",null));
        // Each field is read from the same key saveUser writes it to, so a save followed by
        // getUser returns the saved values; change both methods together.
        user.setEmail(prefs.getString("user_image",null));
        user.setOccupation(prefs.getString("user_status",null));
        user.setPhone(prefs.getString("user_email",null));
        user.setAddress(prefs.getString("phone_no",null));
        user.setCity(prefs.getString("phone_code",null));
        user.setRegion(prefs.getString("dob",null));
        user.setCountry(prefs.getString("sex",null));
        user.setBirthday(prefs.getString("blood_group",null));
        user.setMobile(prefs.getString("work",null));
        user.setGender(prefs.getString("location",null));
        return user;
    }

    public void saveUser(UserDetail user){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("user_id",user.getUserId());
        editor.putString("user_name",user.getName());
        editor.putString("user_image",user.getEmail());
        editor.putString("phone_no",user.getAddress());
        editor.putString("phone_code",user.getCity());
        editor.putString("user_status",user.getOccupation());
        editor.putString("user_email",user.getPhone());
        editor.putString("dob",user.getRegion());
        editor.putString("sex",user.getCountry());
        editor.putString("blood_group",user.getBirthday());
        editor.putString("work",user.getMobile());
        editor.putString("location",user.getGender());
        // commit blocks until the values are written, so a getUser right after sees them.
        editor.commit();
    }

    /**
     * Stores the given user as the current user, the same as saveUser.
     */
    public void setUserPref(UserDetail user){
        saveUser(user);
    }

    public boolean isRegisterTwo(){
        // Both flags default to false when never stored.
        return prefs.getBoolean("register_two",false);
    }
    
    public boolean isRegisterThree(){
        return prefs.getBoolean("register_three",false);
    }
}
