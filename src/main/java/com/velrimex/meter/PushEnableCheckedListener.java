/*
 * Stores push_enable as "0" when the switch is checked and "1" when unchecked; only the local
 * value changes, with no network check and no server request.
 */
package com.velrimex.meter;

import android.widget.CompoundButton;

import com.velrimex.meter.other.MeterStorage;

class PushEnableCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    PushEnableCheckedListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        if (isChecked) MeterStorage.putValue(this.activity.getApplicationContext(), "push_enable", "0");
        else MeterStorage.putValue(this.activity.getApplicationContext(), "push_enable", "1");
    }
}
