/*
 * Records whether measurement has finished as a single row in measure_status. markMeasured inserts
 * id 1 with status 1 and the current time, and isMeasured reads that row back. open must be called
 * before either method.
 */
package jp.co.belvevo.android.zucksmeasure.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Date;

import jp.co.belvevo.android.zucksmeasure.util.MeasureUtil;

public class MeasureStatus extends MeasureDatabase {
	
	public MeasureStatus(Context context) {
		super(context);
	}
	
	
	public boolean isMeasured() {
		
		boolean isMeasured = false;
		
		String column = null;
		column = "status";
		
		Cursor cursor = null;
		cursor = getDatabase().query("measure_status", new String[]{column},null, null, null, null, null);
		if (cursor.moveToFirst()) {
			// Only the first row is read, and only a status of exactly 1 counts as measured; an
			// empty table gives false.
			isMeasured = (cursor.getInt(cursor.getColumnIndex("status")) == 1);
		}
		
		cursor.close();

		return isMeasured;
	}
	
	public void markMeasured() {
	
		String column = null;
		column = "status";
		
		Cursor cursor = null;
		cursor = getDatabase().query("measure_status", new String[]{column},null, null, null, null, null);
		// Any existing row, whatever its status, stops the insert and logs code 1002, so this
		// method never adds a second row.
		if (cursor.getCount() > 0) {
			MeasureUtil.logMessage(this.context, "jp.zo.belvevo.android.zucksmeasure", "1002");
			cursor.close();
			return;
		}
		cursor.close();
		
		ContentValues cv = new ContentValues();
		cv.put("id", 1);
		cv.put("status", 1);
		cv.put("timestamp", (new Date()).getTime());
		
		getDatabase().insert("measure_status", null, cv);
	
	}
	
	
}
