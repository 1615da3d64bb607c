/*
 * Sends a local broadcast with action "send_message" that carries the message model as extra
 * "data"; LocalBroadcastManager delivers it only to receivers registered in this app's process.
 */
package com.velrimex.meter.services;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.velrimex.meter.models.MessageModel;

class VideoMessageBroadcastTask implements Runnable {
	final VideoUploadService videoUploadService;
	private final MessageModel messageModel;

	VideoMessageBroadcastTask(VideoUploadService service, MessageModel model) {
		super();
		videoUploadService = service;
		messageModel = model;
	}

	public void run() {
		Intent intent = new Intent("send_message");
		intent.putExtra("data", messageModel);
		LocalBroadcastManager.getInstance(videoUploadService.getApplicationContext()).sendBroadcast(intent);
	}
}
