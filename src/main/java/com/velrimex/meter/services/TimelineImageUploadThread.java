/*
 * Uploads one timeline photo. It loads the image, passes it through CommonUtils.scaleBitmap with
 * 300 by 300, Base64-encodes it, and posts it with a generated name and the sender's id. An
 * exception on the first post triggers one retry with the same parameters. The reply is only
 * logged. After the attempt TimelineImageUploadingServices starts its next upload; with no network
 * nothing is posted and no next upload starts.
 */
package com.velrimex.meter.services;

import android.graphics.Bitmap;
import android.util.Log;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.models.MessageModel;
import com.velrimex.meter.util.AppLog;
import com.velrimex.meter.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class TimelineImageUploadThread extends Thread {

	final TimelineImageUploadingServices timelineImageUploadingServices;
	private MessageModel message;

	public TimelineImageUploadThread(TimelineImageUploadingServices services, MessageModel model) {
		super();
		timelineImageUploadingServices = services;
		message = model;
	}

	public void run() {
		Bitmap bm = CommonUtils.loadBitmap(message.getImagePath());
		bm = CommonUtils.scaleBitmap(300, 300, bm);
		String encodedImage = CommonUtils.encodeBitmapToBase64(bm);
		// E.g. sender 7 at 1000 ms gives "7_1000.jpg".
		String filename = (new StringBuilder(String.valueOf(message.getSenderId()))).append("_")
				.append(System.currentTimeMillis()).append(".jpg")
				.toString();
		HttpPoster httpPoster = new HttpPoster();
		String response = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content", encodedImage));
		params.add(new BasicNameValuePair("name", filename));
		params.add(new BasicNameValuePair("id", (new StringBuilder(String
				.valueOf(message.getSenderId()))).toString()));
		if (CommonUtils
				.isNetworkAvailable(timelineImageUploadingServices
						.getApplicationContext())) {
			try {
				response = httpPoster.post("https://chat-server.example/upload_image.php", params);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					response = httpPoster.post("https://chat-server.example/upload_image.php", params);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
			// Null when both attempts threw; either way the next upload still starts below.
			if(response != null)
			{
				Log.v("Timeline Photo Upload Response String", ""+response);
			}
			timelineImageUploadingServices.startNextUpload();
		} else {
			AppLog.log("TimelineImageUploadingServices", "MyImageUplodingThread :: No Intenet Connections");
		}
	}
}
