/*
 * Button handler for the timeline task's not-found alert; a press only closes the dialog.
 */
package com.velrimex.meter.register;

import android.content.DialogInterface;

class TimelineTaskDismissListener implements DialogInterface.OnClickListener
{
	final TimelineLoadTask task;

	TimelineTaskDismissListener(TimelineLoadTask task)
	{
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
