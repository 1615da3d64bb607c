package com.velrimex.meter.register;

import android.util.Base64;

import com.velrimex.meter.messaging.HttpPoster;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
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
			File file = new File(photoPath);
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
			String uid = fragment.userDetail.getUserId() + "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("content", Base64.encodeToString(data, Base64.DEFAULT)));
			params.add(new BasicNameValuePair("name", uid + "_" + System.currentTimeMillis() + ".mp4"));
			params.add(new BasicNameValuePair("uid", uid));
			return new HttpPoster().post("https://chat-server.example/upload_image.php", params) != null ? "0" : "1";
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "1";
		}
	}
}
