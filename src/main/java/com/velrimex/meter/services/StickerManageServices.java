package com.velrimex.meter.services;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.UserPrefs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the sticker list, stores each sticker in table_sticker and its file, when missing, in
 * Fresh IM/sticker on external storage (where the chat draws stickers from), then stops.
 */
public class StickerManageServices extends Service {

	UserDetail userDetail;
	Handler handler;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		userDetail = new UserPrefs(this).getUser();
		handler = new StickerManageHandler(this);
		new Thread(new StickerListFetchTask(this)).start();
		return START_NOT_STICKY;
	}

	/**
	 * Reads {"details":[{"image","ext","category","timestamp"}]}; a file is served at
	 * images/<image>.<ext>.
	 */
	void parseStickerList(String response) throws Exception {
		JSONArray stickers = new JSONObject(response).getJSONArray("details");
		File dir = new File(Environment.getExternalStorageDirectory(), "Fresh IM/sticker");
		dir.mkdirs();
		BlockedUserStore store = new BlockedUserStore(this);
		for (int i = 0; i < stickers.length(); i++) {
			JSONObject sticker = stickers.getJSONObject(i);
			// getName keeps only the last path part, e.g. image "a/b" with ext "png" gives
			// "b.png", so every file lands directly in dir.
			String name = new File(sticker.getString("image") + "." + sticker.getString("ext")).getName();
			// The row is stored before the file is fetched, so it is kept even when that download
			// then fails.
			store.saveSticker(sticker.getString("image"), sticker.getString("ext"),
					sticker.getString("category"), sticker.getString("timestamp"));
			File file = new File(dir, name);
			// Existing files are never fetched again, even if the server's copy changed.
			if (!file.exists()) {
				try (InputStream in = new URL("http://chat-server.example/images/" + name).openStream()) {
					// A failed download throws out of the loop, so the remaining stickers are
					// skipped.
					Files.copy(in, file.toPath());
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
