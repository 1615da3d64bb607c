/*
 * Passes the input field's current text to StatusActivity.saveStatus, then dismisses
 * addStatusDialog; empty text is passed on unchecked.
 */
package com.velrimex.meter;

import android.view.View;
import android.widget.EditText;

class StatusSubmitClickListener implements View.OnClickListener {
    final StatusActivity activity;
    private final EditText input;

    StatusSubmitClickListener(StatusActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        StatusActivity.saveStatus(this.activity, this.input.getText().toString());
        this.activity.addStatusDialog.dismiss();
    }
}
