package com.velrimex.meter.services;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.messaging.NoMessageConnectionToastTask;
import com.velrimex.meter.messaging.ServerResponse;
import com.velrimex.meter.models.MessageModel;
import com.velrimex.meter.util.AppLog;
import com.velrimex.meter.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ImageUploadThread extends Thread {

	final ImageUploadingServices imageUploadingServices;
	private MessageModel message;

	public ImageUploadThread(ImageUploadingServices services,
			MessageModel model) {
		super();
		imageUploadingServices = services;
		message = model;
	}

	public void run() {
		Bitmap bm = CommonUtils.loadBitmap(message.getImagePath());
		bm = CommonUtils.scaleBitmap(300, 300, bm);
		String encodedImage = CommonUtils.encodeBitmapToBase64(bm);
		String filename = (new StringBuilder(String.valueOf(message.getSenderId()))).append("_")
				.append(System.currentTimeMillis()).append(".jpg")
				.toString();
		HttpPoster httpPoster = new HttpPoster();
		String response = null;
		List<NameValuePair> listNVPR = new ArrayList<NameValuePair>();
		listNVPR.add(new BasicNameValuePair("content", encodedImage));
		listNVPR.add(new BasicNameValuePair("name", filename));
		if (CommonUtils.isNetworkAvailable(imageUploadingServices
				.getApplicationContext())) {
			try {
				response = httpPoster.post("https://chat-server.example/upload_image.php",
						listNVPR);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					response = httpPoster.post(
							"https://chat-server.example/upload_image.php", listNVPR);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
			if (response != null) {
				listNVPR.add(new BasicNameValuePair("id", (new StringBuilder(
						String.valueOf(message.getSenderId()))).toString()));
				listNVPR.add(new BasicNameValuePair("friend_id",
						(new StringBuilder(String.valueOf(message.getFriendId())))
								.toString()));
				listNVPR.add(new BasicNameValuePair("message", filename));
				listNVPR.add(new BasicNameValuePair("type", "2"));
				try {
					String msgResponse;
					if (message.isPrivate)
					{
						msgResponse = (new HttpPoster())
								.post("https://chat-server.example/message.php", listNVPR);
					}
					else
					{
						msgResponse = (new HttpPoster())
								.post("https://chat-server.example/message_group.php", listNVPR);
					}
					AppLog.log("ImageUploadingServices",
							(new StringBuilder("Send MEssage Response :: "))
									.append(msgResponse).toString());
					final ServerResponse mResponse = new ServerResponse(msgResponse, true);
					AppLog.log("ImageUploadingServices",
							(new StringBuilder("Message Send :: "))
									.append(mResponse.getResult().getMessage())
									.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				new Handler(Looper.getMainLooper())
						.post(new NoMessageConnectionToastTask(imageUploadingServices));
			}
			imageUploadingServices.startNextUpload();
		} else {
			AppLog.log("ImageUploadingServices",
					"MyImageUplodingThread :: No Intenet Connections");
		}
	}
}
