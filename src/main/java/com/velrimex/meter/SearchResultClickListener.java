/*
 * Item click handler for the search results that passes the tapped user's UserDetail to
 * UserDetailActivity under the "friend_detail" extra. Unlike the friend list handler it ignores
 * timeline visibility, and the cast needs every userAdapter item to be a UserDetail.
 */
package com.velrimex.meter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velrimex.meter.models.UserDetail;

/**
 * Opens the detail screen of the tapped search result; the position indexes userAdapter
 * directly.
 */
class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final RecentChatList list;

    SearchResultClickListener(final RecentChatList list) {
        this.list = list;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Intent intent = new Intent(list, UserDetailActivity.class);
        intent.putExtra("friend_detail", (UserDetail) list.userAdapter.getItem(position));
        list.startActivity(intent);
    }
}
