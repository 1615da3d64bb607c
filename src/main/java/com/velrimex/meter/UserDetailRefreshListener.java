/*
 * Handles load-more requests from the list on UserDetailActivity by starting a fresh TimelineTask
 * for the friend's id, while the static canLoadMore flag allows it and a network is available.
 */
package com.velrimex.meter;

import android.os.AsyncTask;

import com.costum.android.widget.LoadMoreListView.OnLoadMoreListener;
import com.velrimex.meter.util.CommonUtils;

class UserDetailRefreshListener implements OnLoadMoreListener {
    final UserDetailActivity activity;

    UserDetailRefreshListener(UserDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // Pages are asked for only while canLoadMore is set.
        if (UserDetailActivity.canLoadMore) {
            if (CommonUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
                // A new task is made only when the current one is not running, so a request during
                // a load starts nothing; timelineTask must be non-null here. A finished task is
                // replaced because an AsyncTask can run only once.
                if (this.activity.timelineTask.getStatus() != AsyncTask.Status.RUNNING) {
                    this.activity.timelineTask = new TimelineTask(this.activity, Integer.toString(this.activity.friendDetail.getUserId()), false);
                    this.activity.timelineTask.execute(new String[0]);
                }
            } else CommonUtils.showNoInternetToast(this.activity.getApplicationContext());
        }
    }
}
