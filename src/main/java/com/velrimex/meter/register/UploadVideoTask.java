package com.velrimex.meter.register;

import com.velrimex.meter.messaging.ServerResponse;
import com.velrimex.meter.services.VideoUploadService;

import java.io.File;

import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the picked video as Base64 to the own timeline, with the same dialog, toasts and photo
 * reload as a picture upload; it returns "0" or "1".
 */
class UploadVideoTask extends ImageUploadTask
{
	public UploadVideoTask(MyProfileFragment fragment, String videoPath)
	{
		super(fragment, videoPath);
	}

	@Override
	protected String uploadImage(String... args)
	{
		try
		{
			String uid = fragment.userDetail.getUserId() + "";
			// The file is named uid_millis.mp4, e.g. user 42 gives 42_<millis>.mp4; success
			// returns "0", and any failure or exception returns "1".
			return new ServerResponse(VideoUploadService.upload(new File(photoPath), uid + "_" + System.currentTimeMillis() + ".mp4",
					new BasicNameValuePair("uid", uid)), true).success ? "0" : "1";
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "1";
		}
	}
}
