/*
 * Click handler that closes SettingActivity's popupDialog; the dialog must exist before this
 * listener fires.
 */
package com.velrimex.meter;

import android.view.View;

class CloseTermsClickListener implements View.OnClickListener {
    final SettingActivity activity;

    CloseTermsClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.popupDialog.dismiss();
    }
}
