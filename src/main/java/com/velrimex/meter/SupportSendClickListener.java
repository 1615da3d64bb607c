/*
 * Starts SendSupportTask for the Support screen when its text field is non-empty and a network is
 * available; a missing network shows the no-internet toast.
 */
package com.velrimex.meter;

import android.view.View;

import com.velrimex.meter.util.CommonUtils;

class SupportSendClickListener implements View.OnClickListener {
    final Support activity;

    SupportSendClickListener(Support activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only an exactly empty string is skipped, silently; a message of spaces is still sent.
        if (!this.activity.supportTextField.getText().toString().equals("")) {
            if (CommonUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
                new SendSupportTask(this.activity).execute(new String[0]);
            } else CommonUtils.showNoInternetToast(this.activity.getApplicationContext());
        }
    }
}
