package com.velrimex.meter;

import android.content.Intent;

/**
 * Replaces this screen with the recent chats list.
 */
class OpenRecentChatsRunnable implements Runnable {
    final SelectGroupUserList activity;

    OpenRecentChatsRunnable(SelectGroupUserList activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent i = new Intent(this.activity, RecentChatList.class);
        this.activity.finish();
        // This value is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing chat list instance is
        // brought forward and the activities above it are closed.
        i.setFlags(67108864);
        this.activity.startActivity(i);
    }
}
