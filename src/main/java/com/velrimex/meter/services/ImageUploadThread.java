/*
 * Uploads one chat image, then sends a message that names the uploaded file. It passes the image
 * through CommonUtils.scaleBitmap with 300 by 300 and Base64-encodes it. It posts the result under
 * a name built from the sender id and the current time, retrying once on an exception. A non-null
 * upload reply leads to a message post to the private or group endpoint, while a null reply shows
 * a no-connection toast on the main thread. After either branch ImageUploadingServices starts its
 * next upload; with no network nothing is posted and no next upload starts.
 */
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
		// E.g. sender 42 at 1000 ms gives "42_1000.jpg"; the same name goes into the upload and
		// into the message body.
		String filename = (new StringBuilder(String.valueOf(message.getSenderId()))).append("_")
				.append(System.currentTimeMillis()).append(".jpg")
				.toString();
		HttpPoster httpPoster = new HttpPoster();
		String response = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content", encodedImage));
		params.add(new BasicNameValuePair("name", filename));
		if (CommonUtils.isNetworkAvailable(imageUploadingServices
				.getApplicationContext())) {
			try {
				response = httpPoster.post("https://chat-server.example/upload_image.php",
						params);
			} catch (Exception e) {
				e.printStackTrace();
				// A second attempt with the same parameters; if it also throws, response stays
				// null and the toast branch runs.
				try {
					response = httpPoster.post(
							"https://chat-server.example/upload_image.php", params);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
			if (response != null) {
				// These are appended to the same list, so the message post also carries the
				// content and name fields from the upload.
				params.add(new BasicNameValuePair("id", (new StringBuilder(
						String.valueOf(message.getSenderId()))).toString()));
				params.add(new BasicNameValuePair("friend_id",
						(new StringBuilder(String.valueOf(message.getFriendId())))
								.toString()));
				params.add(new BasicNameValuePair("message", filename));
				params.add(new BasicNameValuePair("type", "2"));
				try {
					String msgResponse;
					// Private messages go to message.php, all others to message_group.php.
					if (message.isPrivate)
					{
						msgResponse = (new HttpPoster())
								.post("https://chat-server.example/message.php", params);
					}
					else
					{
						msgResponse = (new HttpPoster())
								.post("https://chat-server.example/message_group.php", params);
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
				// Posted to the main looper so the toast task runs on the UI thread rather than on
				// this worker thread.
				new Handler(Looper.getMainLooper())
						.post(new NoMessageConnectionToastTask(imageUploadingServices));
			}
			// Reached after success or failure of either post.
			imageUploadingServices.startNextUpload();
		} else {
			AppLog.log("ImageUploadingServices",
					"MyImageUplodingThread :: No Intenet Connections");
		}
	}
}
