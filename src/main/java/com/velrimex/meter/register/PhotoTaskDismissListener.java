/*
 * Button handler for the photo task's no-data alert; a press just closes the dialog.
 */
package com.velrimex.meter.register;

import android.content.DialogInterface;

class PhotoTaskDismissListener implements DialogInterface.OnClickListener
{
	final PhotoTimelineTask task;

	PhotoTaskDismissListener(PhotoTimelineTask task)
	{
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
