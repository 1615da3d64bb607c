/*
 * Sends a profile edit without location to the edit-profile endpoint on a worker thread that
 * ServerRequests.edit starts. Null fields are dropped from the post while id is always included,
 * and bloodType is sent as blood_type. On a reply the profile it carries is saved to UserPrefs,
 * then EditProfileCallback is posted to the owner's handler so the listener runs on the handler's
 * thread. When an activity and listener are set, any exception instead posts a callback holding a
 * ServerResponse built from a null body.
 */
package com.velrimex.meter.messaging;

import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.AppLog;
import com.velrimex.meter.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class EditProfileTask implements Runnable {
    final ServerRequests owner;
    private final String id;
    private final String name;
    private final String status;
    private final String image;
    private final String code;
    private final String mobile;
    private final String sex;
    private final String dob;
    private final String bloodType;
    private final String work;
    private final String flag;

    EditProfileTask(ServerRequests owner, final String id, final String name, final String status, final String image, final String code, final String mobile, final String sex, final String dob, final String bloodType, final String work, final String flag) {
        this.owner = owner;
        this.id = id;
        this.name = name;
        this.status = status;
        this.image = image;
        this.code = code;
        this.mobile = mobile;
        this.sex = sex;
        this.dob = dob;
        this.bloodType = bloodType;
        this.work = work;
        this.flag = flag;
    }

    @Override
    public void run() {

        // For example, edit with only id and status set posts exactly the keys id and status.
        final List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("id", this.id));

        if (name != null)
            nameValuePairs.add(new BasicNameValuePair("name", this.name));

        if (status != null)
            nameValuePairs.add(new BasicNameValuePair("status", this.status));

        if (image != null)
            nameValuePairs.add(new BasicNameValuePair("image", this.image));

        if (code != null)
            nameValuePairs.add(new BasicNameValuePair("code", this.code));

        if (mobile != null)
            nameValuePairs.add(new BasicNameValuePair("mobile", this.mobile));

        if (sex != null)
            nameValuePairs.add(new BasicNameValuePair("sex", this.sex));

        if (dob != null)
            nameValuePairs.add(new BasicNameValuePair("dob", this.dob));

        if (bloodType != null)
            nameValuePairs.add(new BasicNameValuePair("blood_type", this.bloodType));

        if (work != null)
            nameValuePairs.add(new BasicNameValuePair("work", this.work));

        if (flag != null)
            nameValuePairs.add(new BasicNameValuePair("flag", this.flag));

        try {
            String responseString = new HttpPoster().post("https://api.example/edit_profile.php",
                    nameValuePairs);
            AppLog.log("Edit Profile Response", "" + responseString);
            ServerResponse response = new ServerResponse(responseString, true);
            // If this returns null, the next line throws and the catch hands the listener a failed
            // response.
            UserDetail userDetail = response.getProfile();
            AppLog.log("TAG", "Image Name :: " + userDetail.getImage());
            // Saving happens before the callback is posted, so the listener sees UserPrefs already
            // holding the new profile.
            new UserPrefs(owner.activity).setUserPref(userDetail);
            AppLog.log("TAG", "EditProfile :: " + nameValuePairs.toString());
            // Activity and listener are checked on this worker thread; EditProfileCallback does
            // not check the listener again.
            if(owner.activity!=null && owner.listener!=null)
                owner.handler.post(new EditProfileCallback(this, response));

        } catch (Exception e) {
            e.printStackTrace();
            // With either one missing, the failure is only printed.
            if(owner.activity!=null && owner.listener!=null)
                owner.handler.post(new EditProfileCallback(this, new ServerResponse(null, true)));
        }
    }
}
