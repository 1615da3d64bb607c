package com.velrimex.meter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.velrimex.meter.models.MessageModel;
import com.velrimex.meter.models.UserDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local database: users, messages, groups and their members, blocked users and
 * statuses. UserDetail fields follow the storage scheme of UserPrefs (image in email, status in
 * occupation, phone number in address, phone code in city, email in phone, gender in country,
 * dob in region, blood type in birthday, work in mobile).
 *
 * All stores share one helper per application, and every method opens the database itself, so
 * open() is optional. close() only marks this store closed and leaves the shared connection open,
 * because cursors handed to adapters and worker threads may still be using it.
 */
public class BlockedUserStore {

	private static FreshImDatabaseHelper sharedHelper;
	private static Context sharedContext;

	private final FreshImDatabaseHelper helper;
	private boolean opened;

	public BlockedUserStore(Context context) {
		synchronized (BlockedUserStore.class) {
			if (sharedContext != context.getApplicationContext()) {
				sharedContext = context.getApplicationContext();
				sharedHelper = new FreshImDatabaseHelper(sharedContext);
			}
			helper = sharedHelper;
		}
	}

	private SQLiteDatabase database() {
		return helper.getWritableDatabase();
	}

	public void open() {
		database();
		opened = true;
	}

	public void openForWrite() {
		open();
	}

	public void openDatabase() {
		open();
	}

	public boolean isOpen() {
		return opened;
	}

	public void close() {
		opened = false;
	}

	public void beginTransaction() {
		database().beginTransaction();
	}

	/**
	 * Commits the open transaction of this thread; does nothing when there is none.
	 */
	public void endTransaction() {
		SQLiteDatabase db = database();
		if (db.inTransaction()) {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	public boolean isTransactionOpen() {
		return database().inTransaction();
	}

	/**
	 * Updates the rows matching where, or inserts values when there is none, in one transaction.
	 * Returns the rowid of the row written.
	 */
	private int upsert(String table, ContentValues values, String where, String... args) {
		SQLiteDatabase db = database();
		db.beginTransaction();
		try {
			long rowId;
			if (db.update(table, values, where, args) == 0) {
				rowId = db.insertOrThrow(table, null, values);
			} else {
				rowId = DatabaseUtils.longForQuery(db, "SELECT rowid FROM " + table + " WHERE "
						+ where, args);
			}
			db.setTransactionSuccessful();
			return (int) rowId;
		} finally {
			db.endTransaction();
		}
	}

	private static String notNull(String value) {
		return value == null ? "" : value;
	}

	// Users (i_user)

	public UserDetail findUserDetail(int userId) {
		List<UserDetail> users = readUsers(database().query("i_user", null, "_id=?",
				new String[] { String.valueOf(userId) }, null, null, null));
		return users.isEmpty() ? null : users.get(0);
	}

	public void insertUserDetail(UserDetail user) {
		saveUser(user);
	}

	/**
	 * Stores a user once per user id. A group (isGroup) is stored as a group instead.
	 */
	public void saveUser(UserDetail user) {
		if (user.isGroup()) {
			insertGroup(user);
			return;
		}
		ContentValues values = new ContentValues();
		values.put("_id", user.getUserId());
		values.put("display_name", notNull(user.getName()));
		values.put("image", notNull(user.getEmail()));
		values.put("phone_no", notNull(user.getAddress()));
		values.put("phone_code", notNull(user.getCity()));
		values.put("key_email", user.getPhone());
		values.put("status", notNull(user.getOccupation()));
		values.put("key_sex", user.getCountry());
		values.put("key_dob", user.getRegion());
		values.put("key_bloodgroup", user.getBirthday());
		values.put("key_work", user.getMobile());
		upsert("i_user", values, "_id=?", String.valueOf(user.getUserId()));
	}

	public void deleteUser(UserDetail user) {
		database().delete("i_user", "_id=?", new String[] { String.valueOf(user.getUserId()) });
	}

	/**
	 * Points the user's last_message at a message row; returns the number of users updated.
	 */
	public int updateUserMessage(int messageRowId, int userId) {
		ContentValues values = new ContentValues();
		values.put("last_message", messageRowId);
		return database().update("i_user", values, "_id=?",
				new String[] { String.valueOf(userId) });
	}

	public int getUpdateResult(int messageRowId, int userId) {
		return updateUserMessage(messageRowId, userId);
	}

	/**
	 * The stored users (friends), by name.
	 */
	public List<UserDetail> getUsers() {
		return readUsers(database().query("i_user", null, null, null, null, null,
				"display_name"));
	}

	/**
	 * Users with a last message, newest first; the text of that message is in getIndustry().
	 */
	public List<UserDetail> getRecentChats() {
		return readUsers(database().rawQuery("SELECT i_user.*, message.message AS last_text"
				+ " FROM i_user JOIN message ON message._id = i_user.last_message"
				+ " ORDER BY i_user.last_message DESC", null));
	}

	// Groups (group_master) and members (group_user)

	/**
	 * Stores a group once per group id: id in userId, name, image in email, admin id in points.
	 */
	public void insertGroup(UserDetail group) {
		ContentValues values = new ContentValues();
		values.put("group_id", group.getUserId());
		values.put("group_name", notNull(group.getName()));
		values.put("group_image", notNull(group.getEmail()));
		values.put("admin_id", group.getPoints());
		values.put("created_time", String.valueOf(System.currentTimeMillis()));
		values.put("status", notNull(group.getOccupation()));
		upsert("group_master", values, "group_id=?", String.valueOf(group.getUserId()));
	}

	/**
	 * The stored groups, by name, each with isGroup() true.
	 */
	public List<UserDetail> getGroups() {
		List<UserDetail> groups = readUsers(database().rawQuery("SELECT group_id AS _id,"
				+ " group_name AS display_name, group_image AS image, status, admin_id"
				+ " FROM group_master ORDER BY group_name", null));
		for (UserDetail group : groups) {
			group.setVerified(true);
		}
		return groups;
	}

	/**
	 * Stores a member of the group getCoins() once per group and user.
	 */
	public void saveMember(UserDetail member) {
		ContentValues values = new ContentValues();
		values.put("group_id", member.getCoins());
		values.put("user_id", member.getUserId());
		values.put("display_name", notNull(member.getName()));
		values.put("phone_no", notNull(member.getAddress()));
		values.put("phone_code", notNull(member.getCity()));
		values.put("image", notNull(member.getEmail()));
		values.put("status", notNull(member.getOccupation()));
		upsert("group_user", values, "group_id=? AND user_id=?",
				String.valueOf(member.getCoins()), String.valueOf(member.getUserId()));
	}

	public List<UserDetail> getGroupMembers(int groupId) {
		return readUsers(database().rawQuery("SELECT user_id AS _id, display_name, image,"
				+ " phone_no, phone_code, status, group_id FROM group_user WHERE group_id=?"
				+ " ORDER BY display_name", new String[] { String.valueOf(groupId) }));
	}

	public void deleteGroupMembers(int groupId) {
		database().delete("group_user", "group_id=?", new String[] { String.valueOf(groupId) });
	}

	public void clearGroup(int groupId) {
		deleteGroupMembers(groupId);
	}

	/**
	 * Reads and closes a cursor of user rows. Columns a query does not return stay unset; a bare
	 * image file name is turned into its URL.
	 */
	private static List<UserDetail> readUsers(Cursor cursor) {
		List<UserDetail> users = new ArrayList<UserDetail>();
		try {
			while (cursor.moveToNext()) {
				UserDetail user = new UserDetail();
				user.setUserId(cursor.getInt(cursor.getColumnIndex("_id")));
				user.setName(text(cursor, "display_name"));
				user.setEmail(text(cursor, "image"));
				user.setEmail(user.getImageUrl());
				user.setAddress(text(cursor, "phone_no"));
				user.setCity(text(cursor, "phone_code"));
				user.setPhone(text(cursor, "key_email"));
				user.setOccupation(text(cursor, "status"));
				user.setCountry(text(cursor, "key_sex"));
				user.setRegion(text(cursor, "key_dob"));
				user.setBirthday(text(cursor, "key_bloodgroup"));
				user.setMobile(text(cursor, "key_work"));
				user.setIndustry(text(cursor, "last_text"));
				if (cursor.getColumnIndex("admin_id") >= 0) {
					user.setPoints(cursor.getInt(cursor.getColumnIndex("admin_id")));
				}
				if (cursor.getColumnIndex("group_id") >= 0) {
					user.setCoins(cursor.getInt(cursor.getColumnIndex("group_id")));
				}
				users.add(user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	private static String text(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}

	// Messages (message)

	/**
	 * Stores a message and returns its row id. A message with a server id is stored once per
	 * server id, so the server's echo of a sent message replaces the earlier copy.
	 */
	public int insertMessage(MessageModel message) {
		ContentValues values = new ContentValues();
		values.put("message", notNull(message.getContent()));
		values.put("message_type", message.getType());
		values.put("user_id", message.getUserId());
		values.put("friend_id", message.getFriendId());
		values.put("who", message.getStatus());
		values.put("time", notNull(message.getTimestamp()));
		values.put("key_status", message.getMessageState());
		values.put("delivery_time", String.valueOf(message.getDeliveryStatus()));
		values.put("display_name", message.getSenderName());
		if (message.getMessageId() > 0) {
			values.put("message_id", message.getMessageId());
			return upsert("message", values, "message_id=?",
					String.valueOf(message.getMessageId()));
		}
		return (int) database().insertOrThrow("message", null, values);
	}

	/**
	 * Stores a sent message the server confirmed with its id; a refused send's reply has none, and
	 * nothing is stored.
	 */
	public void save(MessageModel message) {
		if (message.getMessageId() > 0) {
			insertMessage(message);
		}
	}

	/**
	 * Deletes the local rows the server has not confirmed yet (no message id), before the
	 * confirmed copy is stored. Sent images stay: ImageUploadingServices sends them and no copy
	 * comes back.
	 */
	public void clearMessages() {
		database().delete("message", "(message_id IS NULL OR message_id=?) AND message_type<>?",
				new String[] { "0", "2" });
	}

	/**
	 * The messages of one conversation, oldest first. conversationType 1 is the one-to-one chat
	 * between me and other, 2 the group chat of group other. Like (44) and footprint (55)
	 * notices are left out; the chat list has no row for them.
	 */
	public Cursor getChatCursor(int me, int other, int conversationType) {
		if (conversationType == 2) {
			return database().query("message", null,
					"who=? AND friend_id=? AND message_type NOT IN (?,?)",
					new String[] { "2", String.valueOf(other), "44", "55" }, null, null, "_id");
		}
		return database().query("message", null,
				"who<>? AND ((user_id=? AND friend_id=?) OR (user_id=? AND friend_id=?))"
						+ " AND message_type NOT IN (?,?)",
				new String[] { "2", String.valueOf(me), String.valueOf(other),
						String.valueOf(other), String.valueOf(me), "44", "55" },
				null, null, "_id");
	}

	// Stickers (table_sticker)

	/**
	 * Stores a sticker of the sticker list once per image name.
	 */
	public void saveSticker(String image, String ext, String category, String timestamp) {
		ContentValues values = new ContentValues();
		values.put("image", image);
		values.put("ext", ext);
		values.put("category", category);
		values.put("timestamp", timestamp);
		upsert("table_sticker", values, "image=?", image);
	}

	// Blocked users (block_user_master)

	public boolean isBlocked(int userId) {
		return DatabaseUtils.queryNumEntries(database(), "block_user_master", "block_user_id=?",
				new String[] { String.valueOf(userId) }) > 0;
	}

	public boolean isUserBlocked(int userId) {
		return isBlocked(userId);
	}

	public void block(int userId) {
		if (!isBlocked(userId)) {
			ContentValues values = new ContentValues();
			values.put("block_user_id", userId);
			database().insert("block_user_master", null, values);
		}
	}

	public void insertBlockedUser(int userId) {
		block(userId);
	}

	public void unblock(int userId) {
		database().delete("block_user_master", "block_user_id=?",
				new String[] { String.valueOf(userId) });
	}

	// Statuses (status_table)

	/**
	 * Adds a status text; a text already stored is kept once.
	 */
	public void addStatus(String status) {
		ContentValues values = new ContentValues();
		values.put("status_text", status);
		database().insertWithOnConflict("status_table", null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	public List<String> getStatuses() {
		List<String> statuses = new ArrayList<String>();
		Cursor cursor = database().query("status_table", new String[] { "status_text" }, null,
				null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				statuses.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return statuses;
	}
}
