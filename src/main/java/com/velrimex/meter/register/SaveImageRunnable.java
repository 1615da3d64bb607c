/*
 * Writes the fragment's current bitmap as a JPEG to a per-user file in an app folder on external
 * storage, replacing any earlier file.
 */
package com.velrimex.meter.register;

import android.graphics.Bitmap;
import android.os.Environment;

import com.velrimex.meter.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveImageRunnable implements Runnable
{
	final MyProfileFragment fragment;

	SaveImageRunnable(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		// File to save profile image

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting; the whole encoded image is held in memory
		// before writing.
		fragment.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		// For user 42 the path is the external storage root, then "Fresh IM", then "42.jpg".
		File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Fresh IM" + File.separator + fragment.userDetail.getUserId() + ".jpg");

		// The folder must exist before createNewFile, which throws when the parent directory is
		// missing.
		fragment.createAppFolder();

		if(file.exists())
			file.delete();

		try
		{
			file.createNewFile();
			FileOutputStream fos;
			fos = new FileOutputStream(file);
			try
			{
				fos.write(bos.toByteArray());
			}
			finally
			{
				// Closed in finally so a failed write does not leave the stream open.
				fos.close();
			}

			AppLog.log("RegisterStepThree", "***** IMAGE PATH *****");
			AppLog.log("RegisterStepThree", "Path is :: " + file.getAbsolutePath());
			AppLog.log("RegisterStepThree", "***** IMAGE PATH *****");
		}
		catch(IOException e)
		{
			// Failures are only printed; the caller gets no signal.
			e.printStackTrace();
		}
	}
}
