/*
 * Cancel handler for the LoadTimelineTask loading dialog: on cancel it shows the timeout toast and
 * calls finish() on the task's RecentChatList, closing that screen.
 */
package com.velrimex.meter;

import android.content.DialogInterface;
import android.widget.Toast;

class LoadTimelineCancelListener implements DialogInterface.OnCancelListener {
    final LoadTimelineTask task;

    LoadTimelineCancelListener(LoadTimelineTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        Toast.makeText(task.chatList.getBaseContext(), task.chatList.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
        // kill shit
        task.chatList.finish();
    }
}
