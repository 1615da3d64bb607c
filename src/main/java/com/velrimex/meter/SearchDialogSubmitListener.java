/*
 * Submit handler for the search dialog that checks the two age fields. When they pass, it stores
 * the range in RecentChatList's static search settings, turns searchMode on and starts a fresh
 * GetAllUsersTask. Checks run in order, and the first failure shows its toast and leaves the
 * dialog open. The stored settings are what later load-more calls reuse.
 */
package com.velrimex.meter;

import android.view.View;
import android.widget.EditText;

import com.velrimex.meter.util.CommonUtils;

class SearchDialogSubmitListener implements View.OnClickListener {
    final RecentChatList list;
    private final EditText ageMin;
    private final EditText ageMax;

    SearchDialogSubmitListener(final RecentChatList list, final EditText ageMin, final EditText ageMax) {
        this.list = list;
        this.ageMin = ageMin;
        this.ageMax = ageMax;
    }

    @Override
    public void onClick(final View v) {
        // Both fields empty: search without an age range
        if (ageMin.getText().toString().equals("") && ageMax.getText().toString().equals("")) {
            list.searchDialog.dismiss();
            // A single space stands for an open bound in the stored range.
            RecentChatList.searchAgeFrom = " ";
            RecentChatList.searchAgeTo = " ";
            RecentChatList.searchMode = true;
            new GetAllUsersTask(list, true, RecentChatList.searchAgeFrom, RecentChatList.searchAgeTo, RecentChatList.searchGender, true).execute(new String[0]);
        } else if (ageMin.getText().toString().equals("")) {
            CommonUtils.showToast(list.getResources().getString(R.string.age_validation1), list.getApplicationContext());
        } else if (Double.parseDouble(ageMin.getText().toString()) < 17) {
            CommonUtils.showToast(list.getResources().getString(R.string.age_validation2), list.getApplicationContext());
        } else if (ageMax.getText().toString().equals("")) {
            CommonUtils.showToast(list.getResources().getString(R.string.age_validation3), list.getApplicationContext());
        } else if (Double.parseDouble(ageMax.getText().toString()) > 99) {
            CommonUtils.showToast(list.getResources().getString(R.string.age_validation4), list.getApplicationContext());
        } else if (Double.parseDouble(ageMax.getText().toString()) < Double.parseDouble(ageMin.getText().toString())) {
            CommonUtils.showToast(list.getResources().getString(R.string.age_validation5), list.getApplicationContext());
        } else {
            if (CommonUtils.isNetworkAvailable(list.getApplicationContext())) {
                list.searchDialog.dismiss();
                // The raw text is stored, not the parsed number, so "20.0" goes to the search as
                // typed.
                RecentChatList.searchAgeFrom = ageMin.getText().toString();
                RecentChatList.searchAgeTo = ageMax.getText().toString();
                RecentChatList.searchMode = true;
                new GetAllUsersTask(list, true, RecentChatList.searchAgeFrom, RecentChatList.searchAgeTo, RecentChatList.searchGender, true).execute(new String[0]);
            } else {
                CommonUtils.showNoInternetToast(list.getApplicationContext());
            }
        }
    }
}
