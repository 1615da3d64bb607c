/*
 * Runs VideoUploadService.sendVideoMessage for one message on this new thread once start is
 * called, keeping that work off the caller's thread.
 */
package com.velrimex.meter.services;

import com.velrimex.meter.models.MessageModel;

class VideoMessageUploadThread extends Thread {
	final VideoUploadService videoUploadService;
	private MessageModel messageModel;

	public VideoMessageUploadThread(VideoUploadService service, MessageModel model) {
		super();
		videoUploadService = service;
		messageModel = model;
	}
	public void run() {
		videoUploadService.sendVideoMessage(messageModel);
	}
}
