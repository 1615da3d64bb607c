/*
 * Keeps the static RecentChatList.searchGender in step with the search dialog's radio group, so
 * later user searches read the chosen gender.
 */
package com.velrimex.meter;

import android.widget.RadioGroup;

class GenderRadioListener implements RadioGroup.OnCheckedChangeListener {
    final RecentChatList list;

    GenderRadioListener(final RecentChatList list) {
        this.list = list;
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // Any checked id other than the male button, including a cleared group, sets "Female".
        if (checkedId == R.id.rb_male_popupSearch) {
            RecentChatList.searchGender = "Male";
        } else {
            RecentChatList.searchGender = "Female";
        }
    }
}
