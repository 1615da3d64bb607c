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
        if (list.canLoadMoreUsers) {
            new GetAllUsersTask(list, RecentChatList.searchMode, RecentChatList.searchAgeFrom, RecentChatList.searchAgeTo, RecentChatList.searchGender, false).execute(new String[0]);
        } else {
            list.userGridView.a(false, null);
        }
    }
}
