package com.velrimex.meter;

/**
 * Grid paging callback that fetches more users or tells the grid paging is finished.
 */
class LoadMoreListener implements com.paging.gridview.h {
    final RecentChatList list;

    LoadMoreListener(final RecentChatList list) {
        this.list = list;
    }

    @Override
    public void a() {
        if (RecentChatList.hasMoreUsers) {
            new GetAllUsersTask(list, RecentChatList.searchMode, false).execute();
        } else {
            list.pagingGridView.a(false, null);
        }
    }
}
