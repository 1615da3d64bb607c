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
        // An existing chat list instance is brought forward and the activities above it are
        // closed.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(i);
    }
}
