package com.velrimex.meter.services;

import com.velrimex.meter.models.MessageModel;

/**
 * The queue of ImageUploadingServices for timeline photos: each is uploaded with its sender's id.
 */
public class TimelineImageUploadingServices extends ImageUploadingServices {

	@Override
	Thread upload(MessageModel model) {
		// Only the upload thread differs; queueing and stopping are inherited.
		return new TimelineImageUploadThread(this, model);
	}
}
