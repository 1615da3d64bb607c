/*
 * Holds the context and the fields ReferrerUploadTask fills in, and sendReferrer starts that task;
 * the task reads the referrer from the "reffer" default preference.
 */
package com.velrimex.meter.other;

import android.content.Context;

import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.UserPrefs;

public class ReferrerSender {
    Context context;
    UserDetail userDetail;
    public UserPrefs repository;

    public String gcmId;

    public void sendReferrer(Context context, String referrer) {

        this.context = context;

        try {
            new ReferrerUploadTask(this).execute();
        } catch (Exception e) {

        }
    }
}
