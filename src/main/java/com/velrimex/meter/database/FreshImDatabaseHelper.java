/*
 * Defines the local SQLite schema for chat data through Android's SQLiteOpenHelper: users,
 * messages, groups, group members, stickers, status texts and blocked users. The framework opens
 * the file by name and version, calls onCreate when the file is new and onUpgrade when the stored
 * version is lower than DATABASE_VERSION. The column-name constants are shared by the CREATE
 * strings. onUpgrade adds columns and then reruns onCreate, which works on an existing file only
 * because every CREATE statement uses IF NOT EXISTS.
 */
package com.velrimex.meter.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Package-private, so only classes in this package can construct it; the SQLiteDatabase itself
 * comes from the inherited getReadableDatabase or getWritableDatabase calls.
 */
class FreshImDatabaseHelper extends SQLiteOpenHelper {



    /**
     * Database general information
     * */
    static final String DATABASE_NAME = "FreshImV4Database";
    /**
     * The framework compares this against the version stored in the file; raising it, for example
     * from 2 to 3, makes the next open call onUpgrade(db, 2, 3).
     */
    private static final int DATABASE_VERSION = 2;

    private static final String TABLE_NAME_USER = "i_user";
    private static final String TABLE_NAME_MESSAGE = "message";
    private static final String TABLE_GROUP_MASTER = "group_master";
    private static final String TABLE_GROUP_USER = "group_user";
    private static final String TABLE_STATUS = "status_table";
    private static final String TABLE_NAME_BLOCK_USER = "block_user_master";

    /**
     * Shared by the i_user, message and group_user tables; in i_user it is only INTEGER NOT NULL,
     * so the schema itself does not reject two users with the same _id.
     */
    private static final String KEY_PRIMARYCOL = "_id";
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_PHONE = "phone_no";
    private static final String KEY_PHONE_CODE = "phone_code";
    private static final String KEY_EMAIL = "key_email";
    private static final String KEY_USER_STATUS = "status";
    private static final String KEY_LAST_MESSAGE = "last_message";
    private static final String KEY_SEX = "key_sex";
    private static final String KEY_DOB = "key_dob";
    private static final String KEY_BLOODGROUP = "key_bloodgroup";
    private static final String KEY_WORK = "key_work";
    private static final String KEY_USER_IMAGE = "image";

    private static final String MESSAGE_ID = "message_id";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_MESSAGE_DATE = "message_date";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_FRIEND_ID = "friend_id";
    private static final String KEY_WHO = "who";
    private static final String KEY_TIME = "time";
    private static final String KEY_STATUS = "key_status";
    private static final String KEY_MESSAGE_TYPE = "message_type";
    private static final String KEY_DELIVERY_TIME = "delivery_time";

    private static final String KEY_GROUP_ID = "group_id";
    private static final String KEY_GROUP_NAME = "group_name";
    private static final String KEY_GROUP_IMAGE = "group_image";
    private static final String KEY_ADMIN_ID = "admin_id";
    private static final String KEY_CREATED_TIME = "created_time";

    /**
     * Same column text as KEY_PRIMARYCOL, used here as the status table's primary key.
     */
    private static final String KEY_STATUS_ID = "_id";
    private static final String KEY_STATUS_TEXT = "status_text";

    private static final String KEY_BLOCK_ID = "block_id";
    private static final String BLOCK_USER_ID = "block_user_id";






    /**
     * Email, sex, dob, bloodgroup, work and last_message are nullable; every other column is NOT
     * NULL, so an insert that omits one of them fails. The image column is written as a literal
     * with the same text as KEY_USER_IMAGE.
     */
    private static final String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_USER + " ( "
            + KEY_PRIMARYCOL
            + " INTEGER NOT NULL,"+ KEY_DISPLAY_NAME +" text not null , " +
            "image text not null , "  + KEY_PHONE + " text not null," + KEY_PHONE_CODE + " text not null,"
            + KEY_EMAIL + " text ,"
            + KEY_USER_STATUS + " text not null , " + KEY_LAST_MESSAGE + " INTEGER, "
          +" "+ KEY_SEX + " text ,"+ KEY_DOB + " text ,"+ KEY_BLOODGROUP + " text ,"+ KEY_WORK + " text " +
            ");"
            ;

    /**
     * _id INTEGER PRIMARY KEY aliases the rowid, so SQLite assigns it when an insert omits it;
     * message_id is a separate, nullable column.
     */
    private static final String CREATE_TABLE_MESSAGE_MASTER = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME_MESSAGE
            + " ( "
            + KEY_PRIMARYCOL
            + " INTEGER PRIMARY KEY,"
            + MESSAGE_ID + " INTEGER ,"+KEY_MESSAGE +" text not null , "+
            KEY_MESSAGE_TYPE + " INTEGER NOT NULL ,"+
            KEY_USER_ID +" INTEGER NOT NULL ,"+
            KEY_FRIEND_ID + " INTEGER NOT NULL ,"+
            KEY_WHO +" INTEGER NOT NULL ,"+
            KEY_TIME +" TEXT NOT NULL ,"+
            KEY_STATUS +" INTEGER NOT NULL ,"
            + KEY_DELIVERY_TIME  + " text not null ,"
            +KEY_DISPLAY_NAME+" text  ,"
            +KEY_MESSAGE_DATE+" text "
            + ");\t";


    /**
     * group_id is the primary key, so inserting a second row with the same group_id fails with a
     * constraint error.
     */
    private static final String CREATE_TABLE_GROUP_MASTER = "CREATE TABLE IF NOT EXISTS "
            + TABLE_GROUP_MASTER
            + " ( "
            + KEY_GROUP_ID
            + " INTEGER PRIMARY KEY,"
            + KEY_GROUP_NAME + " text not null , "+ KEY_GROUP_IMAGE +" text not null , " +
            KEY_ADMIN_ID+ " INTEGER NOT NULL," + KEY_CREATED_TIME+ " text NOT NULL," + KEY_USER_STATUS + " text not null , "
            + KEY_LAST_MESSAGE + " INTEGER"
            + ");"
            ;

    /**
     * Holds one row per member of a group; no unique constraint joins group_id and user_id, so the
     * same member can be stored twice.
     */
    private static final String CREATE_TABLE_GROUP_USER = "CREATE TABLE IF NOT EXISTS "
            + TABLE_GROUP_USER
            + " ( "
            + KEY_PRIMARYCOL + " INTEGER PRIMARY KEY,"
            + KEY_GROUP_ID + " INTEGER NOT NULL,"
            + KEY_USER_ID + " INTEGER NOT NULL ,"
            + KEY_DISPLAY_NAME + " TEXT NOT NULL ,"
            + KEY_PHONE + " text NOT NULL,"
            + KEY_PHONE_CODE + " text NOT NULL,"
            + KEY_USER_IMAGE + " TEXT NOT NULL ,"
            + KEY_USER_STATUS
            + " TEXT NOT NULL  "
            + ");"
            ;
    /**
     * Column names are literals here rather than shared constants, so callers must use these exact
     * names.
     */
    private static final String CREATE_TABLE_STICKER = "CREATE TABLE IF NOT EXISTS table_sticker(_id INTEGER PRIMARY KEY, image TEXT, ext TEXT, category TEXT, timestamp Text  )";
    /**
     * UNIQUE on status_text means inserting a text that already exists raises a constraint
     * conflict, unless the caller picks another conflict algorithm.
     */
    private static final String CREATE_STATUS_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_STATUS
            + " ("

            + KEY_STATUS_ID + " INTEGER PRIMARY KEY ,"
            + KEY_STATUS_TEXT + " TEXT UNIQUE);"
            ;

    private static final String CREATE_BLOCK_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_BLOCK_USER + " ( "
            + KEY_BLOCK_ID + " INTEGER PRIMARY KEY,"
            + BLOCK_USER_ID + " INTEGER NOT NULL"
            + ");";

    public FreshImDatabaseHelper(Context context) {
        // A null cursor factory means the default cursors are used; no file is opened or created
        // until a database is first requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Method is called during creation of the database
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

        // Only five of the seven statements are logged; the sticker and block-table statements are
        // not.
        Log.i("DBAdapter","TABLE_NAME_USER ::"+CREATE_TABLE_USER);
        Log.i("DBAdapter","TABLE_MESSAGE_MASTER :: "+CREATE_TABLE_MESSAGE_MASTER);
        Log.i("DBAdapter", "TABLE_GROUP_MASTER :: "+CREATE_TABLE_GROUP_MASTER);
        Log.i("DBAdapter", "TABLE_GROUP_MASTER ::"+CREATE_TABLE_GROUP_USER);
        Log.i("DBAdapter","CREATE_STATUS_TABLE :: "+CREATE_STATUS_TABLE);

        // No foreign keys link these tables, so the order of creation has no effect.
        database.execSQL(CREATE_TABLE_USER);
        database.execSQL(CREATE_TABLE_MESSAGE_MASTER);
            database.execSQL(CREATE_TABLE_GROUP_MASTER);
            database.execSQL(CREATE_TABLE_GROUP_USER);
            database.execSQL(CREATE_TABLE_STICKER);
            database.execSQL(CREATE_STATUS_TABLE);
            database.execSQL(CREATE_BLOCK_TABLE);

    }

    /**
     * Method is called during an upgrade of the database,
     * e.g. if you increase the database version
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {
        // The framework only calls onUpgrade when the new version is higher, so under those calls
        // this check always holds.
        if (newVersion > oldVersion) {
            Log.w("DBAdapter",
                    "Upgrading database from version " + oldVersion + " to "
                            + newVersion + ", which will destroy all old data");
            // ADD COLUMN with a DEFAULT gives every existing row that default value.
            database.execSQL("ALTER TABLE "+TABLE_NAME_USER+" ADD COLUMN " + KEY_BLOODGROUP
                    + " text " + "DEFAULT A");

            database.execSQL("ALTER TABLE "+TABLE_NAME_USER+" ADD COLUMN " + KEY_WORK
                    + " text " + "DEFAULT SELF");

            // Running this again inside onCreate below does nothing, because of IF NOT EXISTS.
            database.execSQL(CREATE_BLOCK_TABLE);

        }
        // Runs on every upgrade: existing tables are left as they are, and any table missing from
        // the older file, such as the sticker or status table, is created.
        onCreate(database);


    }


}
