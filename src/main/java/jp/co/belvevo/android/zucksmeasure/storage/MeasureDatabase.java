/*
 * Base class for the storage classes, which share one writable SQLite handle. A subclass calls
 * open, runs its queries through getDatabase, and then calls close.
 */
package jp.co.belvevo.android.zucksmeasure.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 測定に利用するDBアクセスの共通ベースクラスです。
 */
public class MeasureDatabase {

	/** コンテキスト */
	protected Context context;

	/** SQLiteDatabaseインスタンス */
	private SQLiteDatabase database;


	/**
	 * コンストラクタです。
	 * @param context コンテキスト
	 */
	public MeasureDatabase(final Context context) {

		this.context = context;
		
	}
	
	/**
	 * SQLiteDatabaseをオープンします。
	 */
	public void open() {
		
		// Until open runs, database stays null and getDatabase returns null, so open must come
		// before any query.
		this.database = new MeasureDbHelper(this, context).getWritableDatabase();
		
	}
	
	/**
	 * SQLiteDatabaseをクローズします。
	 */
	public void close() {
		
		if (database != null) {
			database.close();
		}

	}
	
	/**
	 * SQLiteDatabaseを取得します。
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase getDatabase() {
		
		return database;
		
	}
	
}
