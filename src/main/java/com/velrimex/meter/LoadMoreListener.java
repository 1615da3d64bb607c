/*
 * Paging callback for the user grid. While canLoadMoreUsers is set, it requests the next page of
 * users with the stored static search settings; otherwise it tells the grid to finish loading with
 * no new items.
 */
package com.velrimex.meter;

class LoadMoreListener implements com.paging.gridview.PagingGridView.Pagingable {
    final RecentChatList list;

    LoadMoreListener(final RecentChatList list) {
        this.list = list;
    }

    @Override
    public void onLoadMoreItems() {
        if (list.canLoadMoreUsers) {
            new GetAllUsersTask(list, RecentChatList.searchMode, RecentChatList.searchAgeFrom, RecentChatList.searchAgeTo, RecentChatList.searchGender, false).execute(new String[0]);
        } else {
            list.userGridView.onFinishLoading(false, null);
        }
    }
}
