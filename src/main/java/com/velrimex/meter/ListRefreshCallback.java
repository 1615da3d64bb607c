package com.velrimex.meter;

import android.os.AsyncTask;
import android.view.View;

import com.costum.android.widget.a;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.CommonUtils;

/**
 * Paging callback that loads the next page for whichever of the user grid and the timeline is
 * visible.
 */
class ListRefreshCallback implements a {
    final RecentChatList list;
    private final UserDetail userDetail;

    ListRefreshCallback(final RecentChatList list, final UserDetail userDetail) {
        this.list = list;
        this.userDetail = userDetail;
    }

    @Override
    public void a() {
        // Both checks are independent; if both views were visible, both loads would start.
        if (list.userGridView.getVisibility() == View.VISIBLE) {
            if (RecentChatList.hasMoreUsers) {
                // Unlike the timeline branch, no network or running-task check guards this load.
                new GetAllUsersTask(list, RecentChatList.searchMode, false).execute();
            }
        }
        if (list.timelineView.getVisibility() == View.VISIBLE) {
            if (RecentChatList.hasMoreTimeline) {
                if (CommonUtils.isNetworkAvailable(list.getApplicationContext())) {
                    // Only start a new load when none is running
                    if (list.timelineTask.getStatus() != AsyncTask.Status.RUNNING) {
                        // A fresh task is needed because an AsyncTask can run only once.
                        list.timelineTask = new LoadTimelineTask(list, Integer.toString(userDetail.getUserId()), false);
                        list.timelineTask.execute();
                    }
                } else {
                    CommonUtils.showNoInternetToast(list.getApplicationContext());
                }
            }
        }
    }
}
