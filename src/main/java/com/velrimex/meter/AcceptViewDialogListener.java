/*
 * Dialog button handler that closes the dialog and, if the network is up, sends a push of type
 * "22" to the user named by the activity's "friend_id" extra. The message is userDetail's name
 * followed by the accepted-to-view string; with no network it only shows a toast.
 */
package com.velrimex.meter;

import android.content.DialogInterface;

import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.CommonUtils;

class AcceptViewDialogListener implements DialogInterface.OnClickListener {
    final RecentChatList list;
    private final UserDetail userDetail;

    AcceptViewDialogListener(final RecentChatList list, final UserDetail userDetail) {
        this.list = list;
        this.userDetail = userDetail;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        if (CommonUtils.isNetworkAvailable(list.getApplicationContext())) {
            // The extras bundle must hold "friend_id", or the lookup fails before any push is
            // sent.
            new SendPushTask(list, list.getIntent().getExtras().getString("friend_id"), userDetail.getName() + list.getResources().getString(R.string.has_accepted_to_view_him_detail), "22").execute(new String[0]);
        } else {
            CommonUtils.showNoInternetToast(list.getApplicationContext());
        }
    }
}
