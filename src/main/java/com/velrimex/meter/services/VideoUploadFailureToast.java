/*
 * Shows the server reply's "message" string as a short toast. The thread running it needs a Looper
 * for Toast.makeText, and a reply without that key only prints the JSONException.
 */
package com.velrimex.meter.services;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class VideoUploadFailureToast implements Runnable {
	final VideoUploadService videoUploadService;
	private final JSONObject response;

	VideoUploadFailureToast(VideoUploadService service, JSONObject jsonObject) {
		super();
		videoUploadService = service;
		response = jsonObject;
	}

	public void run() {
		try {
			Toast.makeText(videoUploadService.getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
