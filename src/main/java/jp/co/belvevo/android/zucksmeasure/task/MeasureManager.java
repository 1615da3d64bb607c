package jp.co.belvevo.android.zucksmeasure.task;

import android.content.Context;

/**
 * Entry point of the measurement: one instance, which starts a MeasureTask unless one is still
 * running. The context should be an Activity, since the task may open a URL with it.
 */
public class MeasureManager {
	private static final MeasureManager instance = new MeasureManager();
	private MeasureTask task;

	public static MeasureManager getInstance() {
		return instance;
	}

	/**
	 * synchronized so that two quick calls cannot both see no live task and start two.
	 */
	public synchronized void start(Context context, String pcId, String secret) {
		if (task == null || !task.isAlive()) {
			task = new MeasureTask(context, pcId, secret);
			task.start();
		}
	}
}
