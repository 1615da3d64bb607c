package com.velrimex.meter.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.velrimex.meter.models.MessageModel;
import com.velrimex.meter.models.UserDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlockedUserStoreTest {

    /**
     * message()'s third argument goes to setStatus and matches getChatCursor's last argument: 1
     * for one-to-one chats, 2 for chats with GROUP.
     */
    private static final int ME = 1;
    private static final int FRIEND = 2;
    private static final int STRANGER = 3;
    private static final int GROUP = 50;

    private BlockedUserStore store;

    @Before
    public void setUp() {
        store = new BlockedUserStore(RuntimeEnvironment.getApplication());
    }

    private static MessageModel message(int from, int to, int who, String text) {
        MessageModel model = new MessageModel();
        model.setUserId(from);
        model.setFriendId(to);
        model.setStatus(who);
        model.setType(1);
        model.setContent(text);
        model.setTimestamp("1700000000000");
        return model;
    }

    private static List<String> texts(Cursor cursor) {
        List<String> texts = new ArrayList<String>();
        // The cursor is rewound first, so one already moved (as after moveToLast) is read from its
        // start.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            texts.add(cursor.getString(cursor.getColumnIndexOrThrow("message")));
        }
        // The cursor is closed here and must not be used after texts().
        cursor.close();
        return texts;
    }

    @Test
    public void messagesAreReadBackThroughTheCursorOfTheirConversation() {
        store.open();
        store.insertMessage(message(ME, FRIEND, 1, "hi"));
        store.insertMessage(message(FRIEND, ME, 1, "hello"));
        store.insertMessage(message(STRANGER, ME, 1, "other chat"));
        store.insertMessage(message(ME, GROUP, 2, "to the group"));
        MessageModel fromMember = message(STRANGER, GROUP, 2, "from a member");
        fromMember.setSenderName("Taro");
        store.insertMessage(fromMember);
        MessageModel like = message(FRIEND, ME, 1, "like");
        // Type 44 rows are left out of the chat cursor, as the assertion below shows.
        like.setType(44);
        store.insertMessage(like);
        store.close();

        // the adapter reads these columns; opening the cursor after close() must still work
        Cursor chat = store.getChatCursor(ME, FRIEND, 1);
        for (String column : new String[] { "_id", "message_id", "message_type", "message", "time",
                "user_id", "friend_id", "display_name" }) {
            assertTrue(column, chat.getColumnIndex(column) >= 0);
        }
        // Both directions appear in insert order. The stranger's message and the type 44 row are
        // excluded.
        assertEquals(Arrays.asList("hi", "hello"), texts(chat));

        Cursor group = store.getChatCursor(ME, GROUP, 2);
        assertTrue(group.moveToLast());
        // Rows in a group chat carry the sender's name in display_name.
        assertEquals("Taro", group.getString(group.getColumnIndexOrThrow("display_name")));
        assertEquals(Arrays.asList("to the group", "from a member"), texts(group));
    }

    @Test
    public void theServerEchoReplacesThePendingCopyOfASentMessage() {
        // No open() is called before these writes.
        store.insertMessage(message(ME, FRIEND, 1, "sent"));
        MessageModel echo = message(ME, FRIEND, 1, "sent");
        echo.setMessageId(900);
        // SendMessageTask saves the echo, then UserUpdateTask clears pending rows and inserts it
        store.save(echo);
        // Clearing before the re-insert leaves a single row, the one with message id 900.
        store.clearMessages();
        store.insertMessage(echo);

        Cursor chat = store.getChatCursor(ME, FRIEND, 1);
        assertTrue(chat.moveToFirst());
        assertEquals(900, chat.getInt(chat.getColumnIndexOrThrow("message_id")));
        assertEquals(Arrays.asList("sent"), texts(chat));
    }

    @Test
    public void aUserSavedTwiceStaysOneUserAndItsImageIsAUrl() {
        UserDetail user = new UserDetail();
        user.setUserId(FRIEND);
        user.setName("Hanako");
        user.setEmail("hanako.jpg");
        store.saveUser(user);
        user.setName("Hanako S.");
        // Saving the same id a second time updates the row, so the later name wins.
        store.insertUserDetail(user);

        List<UserDetail> users = store.getUsers();
        assertEquals(1, users.size());
        assertEquals("Hanako S.", users.get(0).getName());
        assertEquals("http://app.example/images/hanako.jpg", users.get(0).getEmail());
        assertNull(store.findUserDetail(STRANGER));

        int row = store.insertMessage(message(FRIEND, ME, 1, "latest"));
        // One row is updated. The recent-chat entry then carries the message text in
        // getIndustry().
        assertEquals(1, store.updateUserMessage(row, FRIEND));
        assertEquals("latest", store.getRecentChats().get(0).getIndustry());
    }

    @Test
    public void groupsAndMembersAreStoredOnce() {
        UserDetail group = new UserDetail();
        group.setUserId(GROUP);
        group.setName("Club");
        // An image that is already a full URL is returned unchanged, not prefixed.
        group.setImage("http://app-server.example/images/club.jpg");
        store.insertGroup(group);
        group.setVerified(true);
        group.setAdminId(FRIEND);
        // Saving the group again keeps it a group. Its admin id is read back through getPoints().
        store.saveUser(group);

        List<UserDetail> groups = store.getGroups();
        assertEquals(1, groups.size());
        assertTrue(groups.get(0).isGroup());
        assertEquals(FRIEND, groups.get(0).getPoints());
        assertEquals("http://app-server.example/images/club.jpg", groups.get(0).getEmail());
        assertTrue(store.getUsers().isEmpty());

        UserDetail member = new UserDetail();
        member.setUserId(FRIEND);
        // The member's group id travels in the coins field.
        member.setCoins(GROUP);
        member.setName("Hanako");
        // Ending the transaction twice must leave none open. The duplicate saveMember stores one
        // member.
        store.beginTransaction();
        store.saveMember(member);
        store.saveMember(member);
        store.endTransaction();
        store.endTransaction();
        assertFalse(store.isTransactionOpen());
        assertEquals(1, store.getGroupMembers(GROUP).size());
        store.clearGroup(GROUP);
        assertTrue(store.getGroupMembers(GROUP).isEmpty());
    }

    @Test
    public void statusesAreKeptWithoutDuplicates() {
        store.addStatus("趣味の話がしたい");
        store.addStatus("暇です");
        store.addStatus("趣味の話がしたい");

        // The repeated status is dropped, and first-insert order is kept.
        assertEquals(Arrays.asList("趣味の話がしたい", "暇です"), store.getStatuses());
    }
}
