/*
 * Downloads one image by file name from the chat server into the app's images folder on external
 * storage, reporting progress to a ResultReceiver. It first checks that the name resolves inside
 * that folder. It then streams the body in 1024-byte chunks and sends a progress percentage after
 * each chunk. Whatever happens, it finishes by sending progress 100 and stopping DownloadService.
 */
package com.velrimex.meter.services;

import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import com.velrimex.meter.util.AppLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class ImageDownloadTask implements Runnable {
	final DownloadService downloadService;
	private final String fileName;
	private final ResultReceiver receiver;

	ImageDownloadTask(DownloadService service, String name, ResultReceiver resultReceiver) {
		super();
		downloadService = service;
		fileName = name;
		receiver = resultReceiver;
	}

	public void run() {
		try {
			File imagesDir = new File((new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsoluteFile())))
					.append(File.separator).append("Fresh IM").append(File.separator).append("images").toString());
			// A name such as "../x.jpg" resolves outside the folder, so the IOException below
			// skips the download but still reaches the final progress and stopSelf.
			if (!isInside(imagesDir, new File(imagesDir, fileName))) {
				throw new IOException((new StringBuilder("Invalid file name :: ")).append(fileName).toString());
			}
			URL url = new URL((new StringBuilder("http://chat-server.example/images/"))
					.append(fileName).toString());
			URLConnection urlConnection = url.openConnection();
			urlConnection.connect();
			// Used only as the denominator of the progress percentage.
			int contentLength = urlConnection.getContentLength();
			AppLog.log("DownloadService", "**********************OKAY******************");
			InputStream inputStream = new BufferedInputStream(url.openStream());
			String path = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsoluteFile())))
					.append(File.separator).append("Fresh IM").append(File.separator).append("images")
					.append(File.separator).append(fileName).toString();
			AppLog.log("DownloadService", (new StringBuilder("Path :: ")).append(path)
					.toString());
			OutputStream outputStream = new FileOutputStream(path);
			byte buffer[] = new byte[1024];
			long total = 0;
			do {
				int read;
				if ((read = inputStream.read(buffer)) == -1) {
					outputStream.flush();
					outputStream.close();
					inputStream.close();
					break;
				}
				total += read;
				Bundle bundle = new Bundle();
				// Percentage of bytes received so far, e.g. 512 of 2048 bytes gives 100*512/2048 =
				// 25; the long multiplication keeps 100*total from overflowing int.
				bundle.putInt("progress", (int) ((100L * total) / contentLength));
				receiver.send(8344, bundle);
				outputStream.write(buffer, 0, read);
			} while (true);
		} catch (IOException e) {
			AppLog.log("DownloadService", "********* EXCEPTION *****");
			e.printStackTrace();
		}
		// Sent after a finished download and after a caught IOException alike, so the receiver
		// always sees 100 last.
		Bundle doneBundle = new Bundle();
		doneBundle.putInt("progress", 100);
		receiver.send(8344, doneBundle);
		downloadService.stopSelf();
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links; the appended separator
	 * makes both the folder itself and a sibling such as "images2" fail.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}
}
