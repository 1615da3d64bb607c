/*
 * Defines the measurement database: it names the file, fixes the schema version at 1, and creates
 * the measure_status table with id, status and timestamp columns.
 */
package jp.co.belvevo.android.zucksmeasure.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 測定用データベース定義ヘルパークラスです。
 */
class MeasureDbHelper extends SQLiteOpenHelper {
	
	/** 使用箇所参照用領域 */
	@SuppressWarnings("unused")
	final MeasureDatabase _locater;

	
	public MeasureDbHelper(final MeasureDatabase measureDatabase, final Context context) {
		
		// Version 1 with an empty onUpgrade means an existing file keeps the schema it was created
		// with, even if onCreate later changes.
		super(context, "belvevo_measure_sdk.sqlite", null, 1);
		
		this._locater = measureDatabase;
		
	}
	
	@Override
	public void onCreate(final SQLiteDatabase db) {
		
		db.execSQL("create table measure_status(id int primary key,status int,timestamp bigint)");
		
	}
	
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		
	}

}
