/*
 * Activity with no layout that marks measurement as done in the status table and then finishes at
 * once. The database is closed even if marking throws.
 */
package jp.co.belvevo.android.zucksmeasure.util;

import android.app.Activity;
import android.os.Bundle;

import jp.co.belvevo.android.zucksmeasure.storage.MeasureStatus;

public class EmptyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MeasureLog.info("TEST", "=========Empty onCreate()========");

		MeasureStatus mdb = new MeasureStatus(this);
		try {
			mdb.open();
			mdb.markMeasured();
		} finally {
			if (mdb != null) {
				mdb.close();
			}
		}

		finish();
	}
}
