package jp.co.belvevo.android.zucksmeasure.task;

import android.content.Context;

/**
 * Entry point of the measurement: one instance, which starts a MeasureTask unless one is still
 * running. The context should be an Activity, since the task may open a URL with it.
 */
public class b {
	private static final b instance = new b();
	private MeasureTask task;

	public static b a() {
		return instance;
	}

	public synchronized void a(Context context, String pcId, String secret) {
		if (task == null || !task.isAlive()) {
			task = new MeasureTask(context, pcId, secret);
			task.start();
		}
	}
}
