/*
 * Click handler whose only effect is closing the activity's shared search dialog,
 * RecentChatList.searchDialog.
 */
package com.velrimex.meter;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final RecentChatList list;

    DismissDialogListener(final RecentChatList list) {
        this.list = list;
    }

    @Override
    public void onClick(final View v) {
        list.searchDialog.dismiss();
    }
}
