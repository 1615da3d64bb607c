/*
 * Reacts to the location switch in SettingActivity. With a network available, it stores
 * location_enable and sends blockLocation with the user's id and the same flag. Without one, it
 * shows the no-internet toast and neither stores nor sends anything.
 */
package com.velrimex.meter;

import android.widget.CompoundButton;

import com.velrimex.meter.messaging.ServerRequests;
import com.velrimex.meter.other.MeterStorage;
import com.velrimex.meter.util.CommonUtils;

class LocationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    LocationToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        ServerRequests requests = new ServerRequests(this.activity);
        // Checked maps to "0" and unchecked to "1", both in the stored value and in the request.
        if (isChecked) {
            if (CommonUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
                MeterStorage.putValue(this.activity.getApplicationContext(), "location_enable", "0");
                // The id is sent as a decimal string, e.g. 42 becomes "42"; the local value is
                // written before the request is made.
                requests.blockLocation(this.activity.userDetail.getUserId() + "", "0");
            }
            else CommonUtils.showNoInternetToast(this.activity.getApplicationContext());
        } else if (CommonUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
            MeterStorage.putValue(this.activity.getApplicationContext(), "location_enable", "1");
            requests.blockLocation(this.activity.userDetail.getUserId() + "", "1");
        } else CommonUtils.showNoInternetToast(this.activity.getApplicationContext());
    }
}
