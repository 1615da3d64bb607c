package com.velrimex.meter.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.models.MessageModel;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Uploads the video of the MessageModel in the "data" extra (its getImagePath()) to the image
 * store; then hands the model, its content now the uploaded file name, back to the chat through
 * the "send_message" broadcast, or shows the server's refusal.
 */
public class VideoUploadService extends Service {

	private Handler handler;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Created here, on the main thread, so the posted toasts and broadcast run there.
		handler = new Handler();
		new VideoMessageUploadThread(this, (MessageModel) intent.getParcelableExtra("data")).start();
		return START_NOT_STICKY;
	}

	void sendVideoMessage(MessageModel model) {
		try {
			File file = new File(model.getImagePath());
			// Keeps the source extension, e.g. clip.mp4 from sender 42 gives 42_<millis>.mp4; a
			// name without a dot is appended whole.
			String name = model.getSenderId() + "_" + System.currentTimeMillis()
					+ file.getName().substring(Math.max(0, file.getName().lastIndexOf('.')));
			// Any exception from reading, posting or parsing is only logged, and no toast is
			// shown.
			JSONObject json = new JSONObject(upload(file, name));
			if (json.optBoolean("success")) {
				// Set before the broadcast is posted, so the chat sends the uploaded name instead
				// of the local path.
				model.setContent(name);
				handler.post(new VideoUploadSuccessToast(this, json));
				handler.post(new VideoMessageBroadcastTask(this, model));
			} else {
				handler.post(new VideoUploadFailureToast(this, json));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on success, refusal and exception alike.
		stopSelf();
	}

	/**
	 * Posts the file, Base64-encoded, to upload_image.php under this name, with the extra
	 * parameters; returns the reply, or null on a status other than 200.
	 */
	public static String upload(File file, String name, NameValuePair... extra) throws Exception {
		// The whole file is read into memory and then Base64-encoded at about 4/3 its size, e.g. 3
		// MB becomes about 4 MB.
		byte[] data = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(data);
		}
		// Copied into a new list because the Arrays.asList view cannot grow; the extra parameters
		// come first.
		List<NameValuePair> params = new ArrayList<NameValuePair>(Arrays.asList(extra));
		params.add(new BasicNameValuePair("content", Base64.encodeToString(data, Base64.DEFAULT)));
		params.add(new BasicNameValuePair("name", name));
		return new HttpPoster().post("https://chat-server.example/upload_image.php", params);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
