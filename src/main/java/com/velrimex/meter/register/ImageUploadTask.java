/*
 * Uploads a photo file to the user's timeline off the UI thread: the image is loaded, scaled with
 * 500 by 500, Base64 encoded and posted along with a file name and the user id. The background
 * step reduces every outcome to "0" for success or "1" for failure, and onPostExecute hands that
 * to showResult on the UI thread. On success it closes the fragment's chatMenuDialog and, when the
 * network is up and no photo load is running, starts a new PhotoTimelineTask so the grid is
 * reloaded. A non-cancelable progress dialog covers the whole upload.
 */
package com.velrimex.meter.register;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.velrimex.meter.R;
import com.velrimex.meter.messaging.HttpPoster;
import com.velrimex.meter.messaging.ServerResponse;
import com.velrimex.meter.util.AppLog;
import com.velrimex.meter.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ImageUploadTask extends AsyncTask<String, Void, String>
{
	final MyProfileFragment fragment;
	/**
	 * Created in onPreExecute and dismissed at the end of showResult.
	 */
	ProgressDialog progressDialog;
	/**
	 * Path of the local image file; loadBitmap reads it in the background step.
	 */
	String photoPath;

	public ImageUploadTask(MyProfileFragment fragment, String photoPath)
	{
		this.fragment = fragment;
		this.photoPath = photoPath;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// Create ProgressDialog

		progressDialog = new ProgressDialog(fragment.getActivity());
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setTitle(fragment.getResources().getString(R.string.uploading));
		progressDialog.setMessage(fragment.getResources().getString(R.string.alert_please_wait));
		// Not cancelable, so the user waits until showResult closes it.
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	protected String uploadImage(String... args)
	{
		String uploadResponse;
		String img;
		Bitmap bm = CommonUtils.loadBitmap(photoPath);

		Bitmap scaledBitmap = CommonUtils.scaleBitmap(500, 500, bm);
		img = CommonUtils.encodeBitmapToBase64(scaledBitmap);

		Long tsLong = System.currentTimeMillis();
		// For example user 42 at time 12345 gives "42_12345.jpg".
		String fileName = fragment.userDetail.getUserId() + "_" + tsLong + ".jpg";

		// Building Parameters

		HttpPoster httpPoster = new HttpPoster();
		List<NameValuePair> nameValuePairs;
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("content", img));
		nameValuePairs.add(new BasicNameValuePair("name", fileName));
		nameValuePairs.add(new BasicNameValuePair("uid", fragment.userDetail.getUserId() + ""));

		if(CommonUtils.isNetworkAvailable(fragment.getActivity()))
		{
			// A failed post is retried once; if the retry also throws, the response is null and
			// the upload counts as failed.
			try
			{
				uploadResponse = httpPoster.post("https://api.chat.example/upload_timeline_image.php", nameValuePairs);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				try
				{
					uploadResponse = httpPoster.post("https://api.chat.example/upload_timeline_image.php", nameValuePairs);
				}
				catch(Exception e2)
				{
					e2.printStackTrace();
					uploadResponse = null;
				}
			}

			// Only a reply with "success" true counts as success.
			if(new ServerResponse(uploadResponse, true).success)
			{
				Log.v("Timeline Photo Upload Response String", uploadResponse + "");
				// The raw reply is replaced by a status code, "0" here, so showResult only ever
				// sees "0" or "1".
				uploadResponse = "0";
			}
			else
			{
				Log.v("Timeline Photo Upload Response String", uploadResponse + "");
				uploadResponse = "1";
			}
		}
		else
		{
			// With no network nothing is posted and the result is "1".
			uploadResponse = "1";
			AppLog.log("RegisterStepThree", "MyImageUplodingThread :: No Intenet Connections");
		}
		return uploadResponse;
	}

	protected void showResult(String result)
	{
		// result is never null, since uploadImage returns only "0" or "1".
		if(result.equals("0"))
		{
			CommonUtils.showToast(fragment.getResources().getString(R.string.file_successfully_uploaded), fragment.getActivity());
			fragment.chatMenuDialog.dismiss();

			if(CommonUtils.isNetworkAvailable(fragment.getActivity()))
			{
				// fragment.photosTask must be non-null here; a load already running is left alone
				// instead of starting a second one.
				if(fragment.photosTask.getStatus() != Status.RUNNING)
				{
					// An AsyncTask instance runs only once, so each reload needs a fresh task.
					fragment.photosTask = new PhotoTimelineTask(fragment, Integer.toString(fragment.userDetail.getUserId()));
					fragment.photosTask.execute();
				}
			}
			else
				CommonUtils.showNoInternetToast(fragment.getActivity());
		}
		else
			CommonUtils.showToast(fragment.getResources().getString(R.string.error_occurred_while_uploading), fragment.getActivity());

		// Dismissed on both outcomes, after the toasts.
		if(progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	protected String doInBackground(String... params)
	{
		return uploadImage(params);
	}

	@Override
	protected void onPostExecute(String result)
	{
		showResult(result);
	}
}
