/*
 * Fetches the user's sticker list from the chat server and hands the reply text to
 * StickerManageServices.parseStickerList, and only logs when there is no network. In every case it
 * ends by posting a StickerServiceStopTask to the service's handler, so stopSelf runs on that
 * handler's thread rather than on this worker thread.
 */
package com.velrimex.meter.services;

import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.util.AppLog;
import com.velrimex.meter.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class StickerListFetchTask implements Runnable {
	final StickerManageServices stickerManageServices;

	StickerListFetchTask(StickerManageServices services) {
		super();
		stickerManageServices = services;
	}

	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", (new StringBuilder(String
				.valueOf(stickerManageServices.userDetail.getUserId()))).toString()));
		if (CommonUtils.isNetworkAvailable(stickerManageServices
				.getApplicationContext())) {
			try {
				String response = (new HttpPoster())
						.post("https://chat-server.example/getstickerlist.php", params);
				// A null reply skips parsing, and exceptions from posting or parsing are printed;
				// both still reach the stop below.
				if (response != null)
					stickerManageServices.parseStickerList(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AppLog.log("StickerManageServices", "No Internet Connecitons");

		}
		stickerManageServices.handler.post(new StickerServiceStopTask(this));
	}
}
