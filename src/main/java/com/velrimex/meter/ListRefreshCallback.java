/*
 * Load-more callback for the activity's list that fetches the next page of whatever is shown. With
 * the timeline not visible, it starts GetAllUsersTask with the stored static search settings while
 * canLoadMoreUsers holds. With the timeline visible, it replaces timelineTask with a new
 * LoadTimelineTask for the current user. That needs canLoadMoreTimeline, a network connection and
 * no timeline task already running.
 */
package com.velrimex.meter;

import android.os.AsyncTask;
import android.view.View;

import com.costum.android.widget.LoadMoreListView.OnLoadMoreListener;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.CommonUtils;

class ListRefreshCallback implements OnLoadMoreListener {
    final RecentChatList list;
    private final UserDetail userDetail;

    ListRefreshCallback(final RecentChatList list, final UserDetail userDetail) {
        this.list = list;
        this.userDetail = userDetail;
    }

    @Override
    public void onLoadMore() {
        // The list shows users unless the timeline is showing.
        if (list.timelineView.getVisibility() != View.VISIBLE) {
            if (list.canLoadMoreUsers) {
                new GetAllUsersTask(list, RecentChatList.searchMode, RecentChatList.searchAgeFrom, RecentChatList.searchAgeTo, RecentChatList.searchGender, false).execute(new String[0]);
            }
        }
        // This test is the exact complement of the first one, so each call starts at most one kind
        // of load.
        if (list.timelineView.getVisibility() == View.VISIBLE) {
            if (list.canLoadMoreTimeline) {
                if (CommonUtils.isNetworkAvailable(list.getApplicationContext())) {
                    // Only start a new load when none is running
                    if (list.timelineTask.getStatus() != AsyncTask.Status.RUNNING) {
                        // The new task is stored back in timelineTask so the next call's RUNNING
                        // check sees it.
                        list.timelineTask = new LoadTimelineTask(list, Integer.toString(userDetail.getUserId()), false);
                        list.timelineTask.execute(new String[0]);
                    }
                } else {
                    CommonUtils.showNoInternetToast(list.getApplicationContext());
                }
            }
        }
    }
}
