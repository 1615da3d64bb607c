/*
 * Loads the conversation between the current user and the other user into the chat screen's
 * message list. It opens the database if needed, reads a chat cursor, wraps it in a ChatAdapter
 * attached to messageList, and closes the database.
 */
package com.velrimex.meter;

import android.database.Cursor;

import com.velrimex.meter.adapters.ChatAdapter;

class LoadChatMessagesRunnable implements Runnable {
    final ChatActivity activity;

    LoadChatMessagesRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Opening only when closed keeps an already open handle as it is.
        if (!this.activity.database.isOpen()) {
            this.activity.database.openDatabase();
        }
        // Type 1 is used unless otherUser is a group, which gives 2; the value goes straight to
        // getChatCursor.
        int conversationType = 1;
        if (this.activity.otherUser.isGroup()) {
            conversationType = 2;
        }
        Cursor chatCursor = this.activity.database.getChatCursor(this.activity.currentUser.getUserId(), this.activity.otherUser.getUserId(), conversationType);
        this.activity.chatAdapter = new ChatAdapter(this.activity, chatCursor, this.activity.currentUser, this.activity.otherUser, this.activity.database);
        this.activity.messageList.setAdapter(this.activity.chatAdapter);
        this.activity.database.close();
    }
}
