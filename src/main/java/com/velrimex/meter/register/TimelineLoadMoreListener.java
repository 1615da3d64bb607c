/*
 * Called when the timeline list asks for more rows. If the static canLoadMore flag is set and the
 * network is up, it starts a new TimelineLoadTask for the profile's user id, unless the current
 * one is still running; when offline it shows a no-internet toast.
 */
package com.velrimex.meter.register;

import android.os.AsyncTask;

class TimelineLoadMoreListener implements com.costum.android.widget.LoadMoreListView.OnLoadMoreListener {

	TimelineLoadMoreListener(final MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	final MyProfileFragment fragment;

	@Override
	public void onLoadMore() {
		if (MyProfileFragment.canLoadMore) {
			if (com.velrimex.meter.util.CommonUtils.isNetworkAvailable(fragment.getActivity())) {
				// timelineTask must already exist; an AsyncTask runs only once, so every load gets
				// a new instance, and a running one blocks a second load.
				if (fragment.timelineTask.getStatus() != AsyncTask.Status.RUNNING) {
					fragment.timelineTask = new TimelineLoadTask(fragment, Integer.toString(fragment.userDetail
							.getUserId()), false);
					fragment.timelineTask.execute();
				}
			} else {
				com.velrimex.meter.util.CommonUtils.showNoInternetToast(fragment.getActivity());
			}
		}
	}
}
